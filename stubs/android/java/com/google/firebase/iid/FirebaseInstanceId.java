/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, not the real one.
 * Firebase cannot be reached here: the push token is made once for this installation (random,
 * UUID-based) and kept for the life of the process (the API gives no Context to store it with;
 * the app saves it itself as FCM_KEY).
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Never null here and new in each process; Firebase keeps the token across restarts and
        // may give null before it is fetched.
        if (token == null) {
            token = "standin-" + UUID.randomUUID();
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return Tasks.forResult(result);
    }
}
