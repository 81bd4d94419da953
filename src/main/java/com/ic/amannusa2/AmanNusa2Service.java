/*
 * Promotes itself to a foreground service on every start command, using a notification that
 * carries only the app name and icon. From Android O on it first creates a low-importance channel,
 * and it asks the system to recreate it if it is killed.
 */
package com.ic.amannusa2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/** The foreground service that AmanNusa2App starts: it only keeps its notification up. */
public class AmanNusa2Service extends Service {
    static final String CHANNEL_ID = "amannusa2";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Channels exist only from API 26; older versions use the builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists does not create a duplicate, so
            // repeating this on every start is harmless. IMPORTANCE_LOW shows the notification
            // without sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher)
                .build();
        // startForeground needs a non-zero id. Reusing 1 on every start updates the same
        // notification instead of adding another.
        startForeground(1, notification);
        // START_STICKY has the system recreate the service after it is killed and call this again
        // with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }
}
