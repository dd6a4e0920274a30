/*
 * Covers the boot path. With FIRST_BOOT_AFTER_DPI_SET at 1, the boot broadcast makes the receiver
 * start NotificationService. Its notification 1 opens MainActivity with restore = 1, where a
 * Restore Confirmation dialog decides whether the last method is undone. The tests run the service
 * by hand from the intent that the receiver started.
 */
package me.beldeza.setdpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

public class NotificationTest extends DeviceTest {

    /** Boots the phone and gives the service that the receiver started, or null. */
    private Intent boot(int firstBootAfterDpiSet) {
        // Stored before the broadcast, since the boot it sends is what acts on the flag.
        pref(MainActivity.FIRST_BOOT_AFTER_DPI_SET, firstBootAfterDpiSet);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Null when nothing was started; each call takes the intent off Robolectric's list of
        // started services.
        return shadowOf(context).getNextStartedService();
    }

    /** Boots after a DPI change, runs the service the receiver started and gives the tap's intent. */
    private Intent postAndTap() {
        Robolectric.buildIntentService(NotificationService.class, boot(1)).create().handleIntent();
        // Reads the intent inside the notification's PendingIntent, that is, what a tap would
        // start.
        return shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void bootStartsServiceOnlyAfterDpiChange() {
        assertEquals(NotificationService.class.getName(), boot(1).getComponent().getClassName());

        // The flag is still 1 from the boot above, yet the same receiver given a non-boot action
        // starts nothing.
        new RebootReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(context).getNextStartedService());

        // With the flag at 0, a boot starts no service.
        assertNull(boot(0));
    }

    @Test
    public void notificationOpensRestore() {
        Intent tap = postAndTap();

        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("restore", 0));
        // The wake lock that the receiver took has been released by the service.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void restoreFromNotificationAsksFirst() throws Exception {
        // Method 1 is recorded and local.prop exists, so a yes can be seen undoing it.
        pref("LAST_METHOD_USED_KEY", 1);
        write(new File(data, "local.prop"), "qemu.sf.lcd_density=200");

        start(postAndTap());
        // Notification 1 is gone once MainActivity has started from the tap.
        assertNull(shadowOf(notifications()).getNotification(1));
        // No leaves local.prop in place; the second round answers yes and the file is removed.
        answer("Restore Confirmation", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(data, "local.prop").exists());

        start(postAndTap());
        answer("Restore Confirmation", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(data, "local.prop").exists());
    }
}
