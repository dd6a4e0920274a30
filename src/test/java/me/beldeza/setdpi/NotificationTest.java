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

    /** Boots after a DPI change, runs the service the receiver started and gives the tap's intent. */
    private Intent postAndTap() {
        pref(MainActivity.FIRST_BOOT_AFTER_DPI_SET, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Robolectric.buildIntentService(NotificationService.class, shadowOf(context).getNextStartedService())
                .create().handleIntent();
        return shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void bootStartsServiceOnlyAfterDpiChange() {
        pref(MainActivity.FIRST_BOOT_AFTER_DPI_SET, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(NotificationService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());

        new RebootReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(context).getNextStartedService());

        pref(MainActivity.FIRST_BOOT_AFTER_DPI_SET, 0);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void notificationOpensRestore() {
        Intent tap = postAndTap();

        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("restore", 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void restoreFromNotificationAsksFirst() throws Exception {
        pref("LAST_METHOD_USED_KEY", 1);
        write(new File(data, "local.prop"), "qemu.sf.lcd_density=200");

        start(postAndTap());
        assertNull(shadowOf(notifications()).getNotification(1));
        answer("Restore Confirmation", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(data, "local.prop").exists());

        start(postAndTap());
        answer("Restore Confirmation", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(data, "local.prop").exists());
    }
}
