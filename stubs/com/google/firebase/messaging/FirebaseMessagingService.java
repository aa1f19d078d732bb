// Stand-in for Firebase's FirebaseMessagingService: an android Service that, when started with the action
// "com.google.firebase.MESSAGING_EVENT", hands the intent's extras to onMessageReceived as a RemoteMessage, and with
// "com.google.firebase.messaging.NEW_TOKEN" hands the "token" extra to onNewToken; not the real library.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start intent is handled on the thread that calls onStartCommand, which on Android is the
 * main thread, and then the service stops itself for that startId. The real
 * FirebaseMessagingService runs onMessageReceived and onNewToken on a background thread. A null
 * intent, or one with any other action, reaches neither hook.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
