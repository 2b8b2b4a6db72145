package com.brimetra.bet.Utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application object: holds the one Volley request queue that every screen sends through.
 * When the system property "bet.server" gives a server address (e.g. "http://127.0.0.1:8080"),
 * the scheme and host of every backend address (paths with /api/v1/ or /app_media/) are replaced
 * by it; the addresses written in the code stay as they are.
 */
public class AppController extends Application {

    public static final String TAG = "AppController";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Read only when the queue is first built. Setting the property later does not change
            // this queue.
            final String server = System.getProperty("bet.server");
            if (server != null && !server.isEmpty()) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext(),
                        new HurlStack(url -> rewriteUrl(url, server)));
            } else {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together by that tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * "https://host/api/v1/login" with server "http://127.0.0.1:8080" becomes
     * "http://127.0.0.1:8080/api/v1/login"; other addresses are left alone.
     */
    static String rewriteUrl(String url, String server) {
        int hostStart = url.indexOf("://");
        if (hostStart < 0 || (!url.contains("/api/v1/") && !url.contains("/app_media/"))) {
            return url;
        }
        // The search starts past "://" so the scheme's slashes are skipped. The original host and
        // port are dropped, and the path and query are kept.
        int pathStart = url.indexOf('/', hostStart + 3);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(pathStart);
    }
}
