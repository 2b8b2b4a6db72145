package com.brimetra.bet.Utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a repeated tap coming within MIN_CLICK_INTERVAL of the last one
 * that counted. The first tap always counts.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private boolean clickedBefore = false;
    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // clickedBefore lets the first tap count even when elapsedRealtime is under 600 ms, as
        // just after boot.
        if (clickedBefore && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        clickedBefore = true;
        // The interval runs from the last tap that counted. Dropped taps do not push it back.
        lastClickTime = now;
        onSingleClick(v);
    }
}
