/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback, not the real one:
 * the callback that CallbackManager hands a login result to.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
