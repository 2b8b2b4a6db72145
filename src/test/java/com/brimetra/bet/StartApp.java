/*
 * Runs SplashActivity through setup and takes the LoginActivity that nextActivity returns. Once
 * that screen's decor view has been laid out, it draws the view into a bitmap and writes it as a
 * PNG under target/screenshots.
 */
package com.brimetra.bet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brimetra.bet.Activities.LoginActivity;
import com.brimetra.bet.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README.md): runs the app's launcher under Robolectric against the backend
 * stand-in and saves a screenshot of the first screen that it opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity first = nextActivity(LoginActivity.class);
        // Bitmap.createBitmap throws on a zero width or height, so the capture waits until layout
        // has given the decor view a size.
        waitUntil(() -> first.getWindow().getDecorView().getWidth() > 0);
        View root = first.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png").getAbsoluteFile();
        // mkdirs creates the screenshots folder when it is missing, because FileOutputStream
        // cannot create parent folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app runs against the backend stand-in at " + server.url()
                + "; screenshot of its first screen: " + file);
    }
}
