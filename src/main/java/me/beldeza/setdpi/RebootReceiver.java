/*
 * Listens for device boot and checks a stored preference flag that marks the first boot after a
 * DPI change. Only when that flag equals 1 does it start the notification service as a wakeful
 * service; otherwise it logs the value it found. Broadcasts with any other action are ignored.
 */
package me.beldeza.setdpi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class RebootReceiver extends WakefulBroadcastReceiver {
    public RebootReceiver() {
    }
    private SharedPreferences sharedPreferences;
    private int mId;

    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Filters out any other intent delivered to this receiver.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Intent i = NotificationService.createIntentStartNotificationService(context);
            // Only start the notification service on the first boot after a DPI change
            if (sharedPreferences.getInt(MainActivity.FIRST_BOOT_AFTER_DPI_SET, 0) == 1) {
                Log.e("me.beldeza.setdpi", "Sent broadcast");
                // startWakefulService holds a wake lock until completeWakefulIntent is called for
                // this intent.
                startWakefulService(context, i);
            } else
                Log.e("me.beldeza.setdpi", "Got value " + sharedPreferences.getInt(MainActivity.FIRST_BOOT_AFTER_DPI_SET, 0));
        }
    }
}
