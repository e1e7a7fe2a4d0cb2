/*
 * Keeps the live-session notification fresh with a self-rearming one-shot alarm.
 * startIfSessionActive arms an alarm that starts this service. onStartCommand refreshes the
 * notification on a worker thread, arms the next alarm if the conditions still hold, and then
 * stops. cancelTick can remove the pending alarm because it builds the same PendingIntent, with
 * request code 4203 and this component.
 */
package com.dalbeto.mgt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import unnamed.LiveUpdater;
import unnamed.SessionStore;

/** Refreshes the live SSH notification once a minute while sessions are live. */
public final class LiveService extends Service {
  private static PendingIntent tick(Context ctx) {
    return PendingIntent.getService(ctx, 4203, new Intent(ctx, LiveService.class),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /** With a session and live sessions shown, a tick in 60 s starts this service. */
  public static void startIfSessionActive(Context ctx) {
    if (new SessionStore(ctx).read() == null
        || ctx.getSharedPreferences("notify", MODE_PRIVATE).getString("sshLive", "").isEmpty()) return;
    // ELAPSED_REALTIME does not wake the device, so a tick that falls due during sleep fires at
    // the next wake.
    ctx.getSystemService(AlarmManager.class)
        .set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60000, tick(ctx));
  }

  public static void cancelTick(Context ctx) {
    ctx.getSystemService(AlarmManager.class).cancel(tick(ctx));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    final Context app = getApplicationContext();
    new Thread(() -> {
      LiveUpdater.refresh(app);
      startIfSessionActive(app);
      // Passing startId stops the service only if no newer start request arrived while this thread
      // ran.
      stopSelf(startId);
    }).start();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
