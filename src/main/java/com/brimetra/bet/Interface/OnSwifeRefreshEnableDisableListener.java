package com.brimetra.bet.Interface;

/**
 * Told by the home feed's adapter when pull to refresh must be turned on or off (off while an ad
 * plays).
 */
public interface OnSwifeRefreshEnableDisableListener {

    /**
     * enabled is the new pull-to-refresh state; url comes along with it from the adapter.
     */
    void onActionPerformed(boolean enabled, String url);
}
