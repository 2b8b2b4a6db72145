/*
 * Stand-in for com.github.florent37:tutoshowcase's TutoShowcase, not the real one (that library is not
 * served here). show() inflates the given layout into a full-screen, semi-transparent dark overlay on the
 * activity's content view; a tap on the overlay removes it and calls Listener.onDismissed().
 */
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TutoShowcase {

    private static final int OVERLAY_COLOR = 0xCC000000;

    private final Activity activity;
    private final FrameLayout container;
    private Listener listener;

    public interface Listener {
        void onDismissed();
    }

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(OVERLAY_COLOR);
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(@LayoutRes int layoutRes) {
        container.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutRes, container, true);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fitsSystemWindows) {
        container.setFitsSystemWindows(fitsSystemWindows);
        return this;
    }

    /**
     * This stub has no on(...) step, so, unlike the library, which can cut highlighted shapes
     * around chosen views, it only lays the inflated layout over a plain dark overlay.
     */
    public TutoShowcase show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(container);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
