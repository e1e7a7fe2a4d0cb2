package com.dalbeto.mgt;

import android.content.Context;
import android.os.BaseBundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import unnamed.BackgroundTask;
import unnamed.PushMessage;
import unnamed.SessionStore;
import unnamed.StringMap;

/** FCM message and registration-token intake. A data message is flattened to a string map and
 *  handed to [NotifyJob.processEvent]; a new token is handed on from a background thread. */
public final class PushService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(PushMessage msg) {
        // msg.data is built on first use and kept on the message, so the bundle scan runs at most
        // once per message.
        if (msg.data == null) {
            // Build the data map from the message bundle once. Only String values are kept, and
            // FCM's own delivery keys (google.*, gcm.*, from, message_type, collapse_key) are left out.
            BaseBundle b = msg.bundle;
            StringMap merged = new StringMap(0);
            for (String k : b.keySet()) {
                if (k.startsWith("google.") || k.startsWith("gcm.") || k.equals("from")
                        || k.equals("message_type") || k.equals("collapse_key")) continue;
                Object v = b.get(k);
                if (v instanceof String) merged.put(k, (String) v);
            }
            msg.data = merged;
        }
        Map<String, String> s = new HashMap<>(msg.data);
        // Nothing to do for an empty message, with notifications disabled, or without a session.
        if (s.isEmpty() || !NotifyJob.isNotifyEnabled(this)
                || new SessionStore(this, "session", true).read() == null) return;
        try {
            // Every value goes in as a JSON string, so numbers and flags sent by the server arrive
            // as text.
            org.json.JSONObject event = new org.json.JSONObject();
            for (Map.Entry<String, String> e : s.entrySet()) event.put(e.getKey(), e.getValue());
            NotifyJob.processEvent(getApplicationContext(), event);
        } catch (Exception ignored) {
            // Best-effort: a failed delivery is dropped.
        }
    }

    @Override
    public final void onNewToken(String token) {
        // Passing the application context keeps this service instance out of the background
        // thread.
        final Context app = getApplicationContext();
        // The token is handed off on a new thread, so onNewToken returns at once.
        new Thread(new BackgroundTask(app, 14, token)).start();
    }
}
