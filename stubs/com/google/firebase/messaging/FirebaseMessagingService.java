// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the served AAR hands a RemoteMessage,
// the app takes its own PushMessage. Delivers FCM's two intents to the app's service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PushMessage;

public abstract class FirebaseMessagingService extends Service {
    public abstract void onMessageReceived(PushMessage msg);

    public abstract void onNewToken(String token);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) onMessageReceived(new PushMessage(intent.getExtras()));
        else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) onNewToken(intent.getStringExtra("token"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
