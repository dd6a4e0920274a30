/*
 * Drives MainActivity on a rooted test phone through each way of setting the DPI and each restore
 * path. LAST_METHOD_USED_KEY records the method: 1 is local.prop under data, 2 is build.prop under
 * system, 3 is wm density. Restore picks its action from that value, and with no value it shows a
 * help dialog. File writes are checked as file contents; wm and reboot are checked as lines sent
 * to su.
 */
package me.beldeza.setdpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;

import com.appyvet.materialrangebar.RangeBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class MainScreenTest extends DeviceTest {
    private MainActivity activity;

    /**
     * Fills the DPI field and presses Set, which takes the local.prop way unless the wm switch is
     * on.
     */
    private void submit(String dpi) {
        ((EditText) activity.findViewById(R.id.txtdpi)).setText(dpi);
        activity.findViewById(R.id.setDPI).performClick();
    }

    /**
     * The build.prop way opens a confirmation dialog first; it is answered yes here.
     */
    private void submitBuildProp(String dpi) {
        ((EditText) activity.findViewById(R.id.txtdpi)).setText(dpi);
        find(activity.getWindow().getDecorView(), "Set via build.prop").performClick();
        answer("Are you sure you want to do this?", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void showsCurrentDpi() throws Exception {
        activity = start(new Intent());

        // 160 is the density Robolectric's default mdpi screen reports.
        assertTrue(shows(activity, "Current DPI : 160"));
        assertEquals("160", ((EditText) activity.findViewById(R.id.txtdpi)).getText().toString());
        RangeBar bar = (RangeBar) activity.findViewById(R.id.sndpi);
        // The bar has 20 ticks with the pin on tick 10 for 160. With the next test's step to 170,
        // this gives 10 DPI per tick, from 60 up to 260.
        assertEquals(20, bar.getMax());
        assertEquals(10, bar.getProgress());
    }

    @Test
    public void movingThePinFillsTheField() throws Exception {
        activity = start(new Intent());

        // One key press moves the pin one tick, from 160 to 170, and the listener writes that
        // value into the field.
        activity.findViewById(R.id.sndpi).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals("170", ((EditText) activity.findViewById(R.id.txtdpi)).getText().toString());
    }

    @Test
    public void setsDpiThroughLocalProp() throws Exception {
        activity = start(new Intent());

        submit("200");

        assertEquals("qemu.sf.lcd_density=200", read(new File(data, "local.prop")));
        assertTrue(shows(activity, "DPI set to 200 successfully. Reboot to see the change."));
        // Setting the flag to 1 arms the restore notification on the next boot (see
        // NotificationTest).
        assertEquals(1, pref(MainActivity.FIRST_BOOT_AFTER_DPI_SET));
        assertEquals(1, pref("LAST_METHOD_USED_KEY"));
    }

    @Test
    public void farValueWaitsForTheWarning() throws Exception {
        activity = start(new Intent());

        // An empty field gives only a toast and writes nothing.
        submit("");
        assertEquals("Please enter your desired DPI in the text field.", ShadowToast.getTextOfLatestToast());

        // 300 opens the Warning dialog, and nothing is written while it waits for an answer.
        submit("300");
        dialog("Warning!");
        assertFalse(new File(data, "local.prop").exists());

        // 200 is written at once. A later 300 waits again and leaves 200 in place until the
        // warning is accepted.
        submit("200");
        submit("300");
        assertEquals("qemu.sf.lcd_density=200", read(new File(data, "local.prop")));
        answer("Warning!", DialogInterface.BUTTON_POSITIVE);
        assertEquals("qemu.sf.lcd_density=300", read(new File(data, "local.prop")));
    }

    @Test
    public void setsDpiThroughWmDensityAndReboots() throws Exception {
        activity = start(new Intent());
        ((Switch) activity.findViewById(R.id.wm)).setChecked(true);

        // The wm way asks for a reboot; yes sends wm density 200 and then reboot, in that order.
        submit("200");
        answer("Reboot Needed", DialogInterface.BUTTON_POSITIVE);

        assertEquals(3, pref("LAST_METHOD_USED_KEY"));
        assertTrue(told().containsAll(Arrays.asList("wm density 200", "reboot")));
        assertTrue(told().indexOf("wm density 200") < told().indexOf("reboot"));
    }

    @Test
    public void setsDpiThroughBuildPropWithBackups() throws Exception {
        // build.prop has to exist beforehand. The density line is appended after its last line,
        // and the original is copied both to build.prop.org.bak and to SetDPI/backup.txt on
        // external storage.
        write(new File(system, "build.prop"), "ro.product.model=phone\n");
        activity = start(new Intent());

        submitBuildProp("200");

        assertEquals("ro.product.model=phone\nro.sf.lcd_density=200", read(new File(system, "build.prop")));
        assertEquals("ro.product.model=phone\n", read(new File(system, "build.prop.org.bak")));
        assertEquals("ro.product.model=phone\n", read(new File(Environment.getExternalStorageDirectory(),
                "SetDPI/backup.txt")));
        assertTrue(shows(activity, "DPI set to 200 via build.prop successfully. Reboot to see the change."));
        assertEquals(2, pref("LAST_METHOD_USED_KEY"));
    }

    @Test
    public void buildPropIsNotWrittenWhenItCannotBeRead() throws Exception {
        activity = start(new Intent());

        submitBuildProp("200");

        // With no build.prop to read, none is created and a toast reports the failure.
        assertFalse(new File(system, "build.prop").exists());
        assertEquals("Build.prop file couldn't be accessed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buildPropEntryOnFirstLineIsReplaced() throws Exception {
        // An existing ro.sf.lcd_density line is replaced where it stands, here on the first line,
        // instead of a second one being appended.
        write(new File(system, "build.prop"), "ro.sf.lcd_density=160\nro.product.model=phone\n");
        activity = start(new Intent());

        submitBuildProp("200");

        assertEquals("ro.sf.lcd_density=200\nro.product.model=phone\n", read(new File(system, "build.prop")));
    }

    @Test
    public void restoreButtonUndoesLocalProp() throws Exception {
        // Method 1 is recorded, so restore moves local.prop aside to local.prop.bak rather than
        // deleting it.
        pref("LAST_METHOD_USED_KEY", 1);
        write(new File(data, "local.prop"), "qemu.sf.lcd_density=200");
        activity = start(new Intent());

        // Here R.id.reboot is a button on the screen whose click restores; clicked as a menu item,
        // the same id asks to reboot (see rebootMenuAsksFirst).
        activity.findViewById(R.id.reboot).performClick();

        assertFalse(new File(data, "local.prop").exists());
        assertEquals("qemu.sf.lcd_density=200", read(new File(data, "local.prop.bak")));
        assertTrue(shows(activity, "DPI reset successfully. Reboot to see the change."));
    }

    @Test
    public void restoreMenuPutsBuildPropBackupBack() throws Exception {
        // Method 2: restore copies build.prop.org.bak back over build.prop.
        pref("LAST_METHOD_USED_KEY", 2);
        write(new File(system, "build.prop"), "ro.sf.lcd_density=200\n");
        write(new File(system, "build.prop.org.bak"), "ro.sf.lcd_density=160\n");
        activity = start(new Intent());

        shadowOf(activity).clickMenuItem(R.id.reset);

        assertEquals("ro.sf.lcd_density=160\n", read(new File(system, "build.prop")));
        assertTrue(shows(activity, "DPI reset successfully. Reboot to see the change."));
    }

    @Test
    public void restoreResetsWmDensityAndReboots() throws Exception {
        // Method 3: restore sends wm density reset, and reboot once the dialog is answered yes.
        pref("LAST_METHOD_USED_KEY", 3);
        activity = start(new Intent());

        shadowOf(activity).clickMenuItem(R.id.reset);
        answer("Reboot Needed", DialogInterface.BUTTON_POSITIVE);

        assertTrue(told().containsAll(Arrays.asList("wm density reset", "reboot")));
    }

    @Test
    public void restoreWithoutRecordedMethodPointsToHelp() throws Exception {
        // No method is recorded (0), so restore only shows the help dialog.
        activity = start(new Intent());

        shadowOf(activity).clickMenuItem(R.id.reset);

        dialog("Any problem?");
    }

    @Test
    public void rebootMenuAsksFirst() throws Exception {
        activity = start(new Intent());

        shadowOf(activity).clickMenuItem(R.id.reboot);
        // No sends nothing to su; only the second round, answered yes, sends reboot.
        answer("Reboot Confirmation", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(told().contains("reboot"));

        shadowOf(activity).clickMenuItem(R.id.reboot);
        answer("Reboot Confirmation", DialogInterface.BUTTON_POSITIVE);
        assertTrue(told().contains("reboot"));
    }
}
