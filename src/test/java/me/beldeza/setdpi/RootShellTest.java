/*
 * Checks how MainActivity gets and keeps root. The launcher entry starts it with su available and
 * no dialog left open. Without su it shows a dialog and finishes. A session whose commands fail
 * makes later actions show a toast that root is unavailable. A recreated activity keeps using the
 * stored session.
 */
package me.beldeza.setdpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;

public class RootShellTest extends DeviceTest {

    @Test
    public void launcherStartsMainActivityWithRoot() throws Exception {
        // Resolved from the launcher entry, so this also checks that MainActivity is the activity
        // the launcher opens.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = start(launch);

        assertTrue(activity.isSuAvailable);
        // Some dialog was shown while starting, since getLatestDialog would otherwise be null, and
        // it is no longer open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startWithoutRootExplainsAndFinishes() {
        // root() is not called, so no su file exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        answer("Root Access couldn't be granted.", DialogInterface.BUTTON_NEUTRAL);

        assertFalse(activity.isSuAvailable);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedCommandMakesRootUnavailable() throws Exception {
        MainActivity activity = start(new Intent());
        // A session whose commands all fail as libsuperuser reports a watchdog timeout.
        session(new Shell.Interactive() {
            @Override
            public void addCommand(String[] commands, int code, Shell.OnCommandResultListener listener) {
                listener.onCommandResult(code, -1, new ArrayList<String>());
            }
        });
        ((EditText) activity.findViewById(R.id.txtdpi)).setText("200");

        activity.findViewById(R.id.setDPI).performClick();
        activity.findViewById(R.id.setDPI).performClick();
        assertEquals("Root access couldn't be granted, make sure your device is properly rooted.",
                ShadowToast.getTextOfLatestToast());

        // Cleared so the next check proves that the reboot path raises its own toast and does not
        // see the one left by Set.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.reboot);
        answer("Reboot Confirmation", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Root access couldn't be granted, make sure your device is properly rooted.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedActivityKeepsRootSession() throws Exception {
        // The same steps as start(), but the controller is kept so the activity can be recreated.
        root();
        pref(MainActivity.NUMBER_OF_TIMES_RUN_KEY, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The new instance finds the static session left by the first, and it writes local.prop
        // with it.
        MainActivity again = controller.recreate().get();
        ((EditText) again.findViewById(R.id.txtdpi)).setText("200");
        again.findViewById(R.id.setDPI).performClick();

        assertEquals("qemu.sf.lcd_density=200", read(new File(data, "local.prop")));
    }
}
