/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult, not the real one: the push token
 * of this installation.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
