// Stand-in for Firebase Cloud Messaging (not on Maven Central): only the members this app calls.
// The push host hands a RemoteMessage to onMessageReceived, as FCM would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Binding yields null in this stub, unlike Firebase, whose service returns its own binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
