/*
 * Base of every Robolectric test here. Each test starts from emptied data and system folders and
 * no su session, so files or root left by one test do not reach the next. Subclasses root the
 * phone by placing su under system/xbin and start MainActivity past its intro. They also seed and
 * read default preferences, and look at dialogs, views and the lines logged under the su tag.
 * Helpers that inspect the screen run the main looper first.
 */
package me.beldeza.setdpi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A phone whose /data and /system are folders under target/ (see the pom), rooted on request. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected File data = Environment.getDataDirectory();
    protected File system = Environment.getRootDirectory();

    @Before
    public void newDevice() throws Exception {
        // The session is static in MainActivity, so without this reset a session from one test
        // would outlive it.
        session(null);
        for (File dir : new File[]{data, system}) {
            // Guards the recursive delete: a path without target/device in it fails the test
            // instead of being wiped.
            if (!dir.getPath().contains("target" + File.separator + "device")) {
                throw new IllegalStateException("not a test device folder: " + dir);
            }
            delete(dir);
            dir.mkdirs();
        }
    }

    /** Puts the su session that MainActivity keeps for the process in place. */
    protected static void session(Shell.Interactive shell) throws Exception {
        // setAccessible lets the test write the field whatever its access; the null target works
        // only because the field is static.
        Field session = MainActivity.class.getDeclaredField("rootSession");
        session.setAccessible(true);
        session.set(null, shell);
    }

    /**
     * Depth first, since File.delete fails on a folder that still has entries; listFiles gives
     * null for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    protected void root() throws IOException {
        // The tests treat the phone as rooted once this file exists; its content plays no part, so
        // it is left empty.
        write(new File(system, "xbin/su"), "");
    }

    /** MainActivity started on a rooted phone, after its first run. */
    protected MainActivity start(Intent intent) throws IOException {
        root();
        // A run count of 1 marks the intro as already seen, so MainActivity stays instead of
        // starting SplashActivity.
        pref(MainActivity.NUMBER_OF_TIMES_RUN_KEY, 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected void pref(String key, int value) {
        // commit writes synchronously, so an activity built right after reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    protected int pref(String key) {
        // Gives 0 for a key that was never written, which the tests use as "no method recorded".
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    protected static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks and dialogs has
        // finished before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines the phone's su was told, in order. */
    protected static List<String> told() {
        List<String> lines = new ArrayList<>();
        // One line per entry logged under the tag su, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("su")) {
            lines.add(item.msg);
        }
        return lines;
    }

    protected static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so an older one still showing with this title does
        // not count.
        if (dialog == null || !dialog.isShowing() || find(dialog.getWindow().getDecorView(), title) == null) {
            throw new AssertionError("no dialog " + title);
        }
        return dialog;
    }

    protected static void answer(String title, int button) {
        ((AlertDialog) dialog(title)).getButton(button).performClick();
        idle();
    }

    /** The view showing the text, or null. */
    protected static View find(View view, String text) {
        // Matches by contains, so a title may be given in part; the search is depth first and the
        // first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        // Idles first so text set by posted work is already on screen.
        idle();
        return find(activity.getWindow().getDecorView(), text) != null;
    }
}
