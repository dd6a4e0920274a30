/*
 * Turns each start into one posted notification, on IntentService's worker thread, one intent at a
 * time. The static factory builds the explicit intent that the receiver passes on. onHandleIntent
 * then builds the tap action, posts the notification and lets go of the wake lock. Notification id
 * 1 is fixed, so a later post replaces an earlier one that is still showing.
 */
package me.beldeza.setdpi;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Started by RebootReceiver on the first boot after a DPI change: posts notification 1, whose tap
 * opens MainActivity with "restore" = 1, then releases the receiver's wake lock.
 */
public class NotificationService extends IntentService {
    public NotificationService() {
        super("NotificationService");
    }

    public static Intent createIntentStartNotificationService(Context context) {
        return new Intent(context, NotificationService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent restore = new Intent(this, MainActivity.class).putExtra("restore", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every post and
        // refreshes its extras instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, restore, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("DPI changed")
                .setContentText("Tap to restore the default DPI.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, builder.build());
        // Comes after notify so the device is kept awake until the notification has been posted.
        RebootReceiver.completeWakefulIntent(intent);
    }
}
