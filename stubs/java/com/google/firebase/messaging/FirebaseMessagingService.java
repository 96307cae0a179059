// A stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// onMessageReceived a push message is handed to. Nothing arrives on its own here; a caller (a test)
// hands the service a RemoteMessage itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each push message; the app's service overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
