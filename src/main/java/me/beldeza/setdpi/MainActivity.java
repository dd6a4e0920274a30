/*
 * Lets a rooted user change the display density in one of three ways and undo it: writing a
 * qemu.sf.lcd_density line to /data/local.prop, rewriting ro.sf.lcd_density in /system/build.prop,
 * or running wm density. All shell work goes through one static libsuperuser interactive su
 * session opened in onCreate, where commands are queued and run asynchronously. Because of that,
 * the two file methods sleep a second before reading the target file back to check for the new
 * line. Each submit path checks isSuAvailable, rejects empty input, then calls checkStupid, which
 * may show a warning and rerun that submit with doit set. The method used is stored in preferences
 * as 1, 2 or 3 so restoreToDefault can undo the matching change, and a launch counter in the same
 * preferences shows SplashActivity on the first run.
 */
package me.beldeza.setdpi;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.materialrangebar.RangeBar;

import eu.chainfire.libsuperuser.Shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the UI state and root session for density changes; all shell commands pass through
 * sendRootCommand and all preference writes through saveToPrefs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Preference key holding how the density was last changed: 1 for local.prop, 2 for build.prop,
     * 3 for wm density. A missing key reads as 0, which sends restoreToDefault to its default
     * branch.
     */
    private static final String LAST_METHOD_USED_KEY = "LAST_METHOD_USED_KEY";
    /**
     * Launch counter; a stored value of 0 (or no value) is treated as the first run.
     */
    public static final String NUMBER_OF_TIMES_RUN_KEY = "NUMBER_OF_TIMES_RUN_KEY";
    /**
     * Static, so the su session outlives a recreated activity within the same process; reportError
     * sets it to null, and sendRootCommand refuses to run while it is null.
     */
    private static Shell.Interactive rootSession;
    /**
     * Preference key set to 0 on every onCreate and on a restore intent, and set to 1 only after
     * editLocalProp finds its line in /data/local.prop.
     */
    public static final String FIRST_BOOT_AFTER_DPI_SET = "FIRST_BOOT_AFTER_DPI_SET";
    /**
     * Density read in onCreate; it centres the range bar and fills the text field.
     */
    public int curdpi;
    /**
     * Gate checked by every submit path and by restoreToDefault; it is set true once the su
     * session reports it is running and false by reportError.
     */
    public boolean isSuAvailable = false;
    public boolean suCheck = false;
    private int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE;
    /**
     * True only while a checkStupid Yes answer reruns the caller's submit, so the range check
     * passes on that rerun.
     */
    public boolean doit = false;
    private int lastMethodUsed;
    private int howManyTimesBeenRun;
    public int firstBootAfterDpiSet = 0;
    public RangeBar rangebar;
    public SharedPreferences sharedPreferences;

    /**
     * Sets up the screen: starts the root shell, updates the launch counter, shows the current
     * density, ties the range bar to the text field, creates the backup folder, wires the buttons,
     * and handles a restore request passed in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the preferences are read; for a new session this shows a non-cancelable
        // progress dialog until su answers.
        this.openRootShell();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        howManyTimesBeenRun = sharedPreferences.getInt(NUMBER_OF_TIMES_RUN_KEY, 0);
        // On the first run SplashActivity is started on top, while this activity still finishes
        // its own setup.
        if (howManyTimesBeenRun == 0) {
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
        }
        // The counter is written back already incremented, so the splash check sees 1 or more on
        // every later launch.
        howManyTimesBeenRun++;
        // Clears the flag that editLocalProp sets after a verified write.
        saveToPrefs(FIRST_BOOT_AFTER_DPI_SET, 0);
        saveToPrefs(NUMBER_OF_TIMES_RUN_KEY, howManyTimesBeenRun);
        // The 9 is only the fallback if the key were absent; the read follows the commit above, so
        // it logs 0.
        Log.e("me.beldeza.setdpi", "" + sharedPreferences.getInt(FIRST_BOOT_AFTER_DPI_SET, 9));


        final Button restoreToDef = (Button) findViewById(R.id.reboot);
        final EditText txtdpi = (EditText) findViewById(R.id.txtdpi);
        final Button setDPI = (Button) findViewById(R.id.setDPI);
        final Switch usewm = (Switch) findViewById(R.id.wm);

        //---------------------------------------
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        // densityDpi is the density bucket the system reports in dots per inch, e.g. 420 on many
        // phones.
        int dpi = metrics.densityDpi;
        TextView cur_dpi = (TextView) findViewById(R.id.cdpi);
        cur_dpi.setText("Current DPI : " + dpi);
        curdpi = dpi;
        txtdpi.setText(String.valueOf(curdpi));

        rangebar = (RangeBar) findViewById(R.id.sndpi);
        // The bar spans 100 below and above the current density in steps of 10; at 420 that is 320
        // to 520, with the pin starting at 420. This is the same ±100 window that checkStupid
        // accepts without a warning.
        rangebar.setTickEnd(curdpi + 100);
        rangebar.setTickStart(curdpi - 100);
        rangebar.setTickInterval(10f);
        rangebar.setSeekPinByValue(curdpi);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                // The right pin is the single value of the bar; it is copied into the text field
                // and the cursor is moved to its end, so the field is what every submit reads.
                txtdpi.setText(rightPinValue);
                txtdpi.setSelection(txtdpi.getText().length());
                rangeBar.setTemporaryPins(true);
            }
        });

        // #------- DPI Detection Complete

        //Create Folder for backup and ensure it exists.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/SetDPI");
        boolean success = true;
        // mkdir creates only the last folder level; a failure is logged and startup continues.
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (success) {
            Log.e("me.beldeza.setdpi", "folder exists, all good");
        } else {
            Log.e("me.beldeza.setdpi", "folder not created on start");
        }

        // By default the set button writes local.prop; the switch below rebinds it.
        setDPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDPISubmit();
            }
        });
        restoreToDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreToDefault();
            }
        });
        // Each toggle replaces the set button's listener: checked routes it to onWMSubmit,
        // unchecked back to onDPISubmit.
        usewm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    setDPI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onWMSubmit();
                        }
                    });
                } else {
                    setDPI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDPISubmit();
                        }
                    });
                }
            }
        });

        // getExtras is null when the intent carries no extras, and getInt returns 0 for a missing
        // "restore" key, so only an explicit 1 opens the dialog.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getInt("restore") == 1) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
                saveToPrefs(FIRST_BOOT_AFTER_DPI_SET,0);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                restoreToDefault();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE: {
                               //Don't do anything
                            }
                            break;

                        }
                    }
                };
                // Yes calls restoreToDefault; Cancel only closes the dialog.
                AlertDialog.Builder RestoreConfirmDialog = new AlertDialog.Builder(this);
                RestoreConfirmDialog.setMessage("Restore system DPI to the default settings?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).setTitle("Restore Confirmation").show();
            }
        }
    }

    /**
     * Logs the message, then drops the session reference and clears isSuAvailable, so later submit
     * and restore calls show the root toast instead of queuing commands.
     */
    private void reportError(String msg) {
        List<String> msgs = new ArrayList<>();
        msgs.add(msg);
        Log.e("me.beldeza.setdpi", msgs.toString());
        rootSession = null;
        isSuAvailable = false;
    }

    /**
     * Queues all given commands as one batch with code 0 on the su session; they run in order on
     * the session's own thread, and the result arrives later in the callback. The method returns
     * at once, without waiting for them.
     */
    private void sendRootCommand(String[] Commands) {
        if (rootSession == null) {
            // reportError closed the session; the next start of this activity opens a new one.
            Toast.makeText(MainActivity.this, "Root access couldn't be granted, make sure your device is properly rooted.", Toast.LENGTH_LONG).show();
            return;
        }
        rootSession.addCommand(Commands, 0, new Shell.OnCommandResultListener() {
            @Override
            public void onCommandResult(int commandCode, int exitCode, List<String> output) {
                // libsuperuser reports shell failures, such as a watchdog timeout or a dead shell,
                // as negative codes. A command's own non-zero status is zero or higher and is only
                // logged with its output.
                if (exitCode < 0) {
                    reportError("Error executing commands: exitCode " + exitCode);
                } else {
                    Log.e("me.beldeza.setdpi", output.toString());
                }
            }
        });
    }


    /**
     * Opens the su shell once per process. Later calls only queue an empty command on the existing
     * session, which root was granted for, and set isSuAvailable at once. For a new session it
     * turns true only in the open callback, so until su answers, every submit path shows the
     * "root couldn't be granted" toast.
     */
    public void openRootShell() {

        if (rootSession != null) {
            sendRootCommand(new String[]{""});
            isSuAvailable = true;
        } else {


            // Not cancelable, so the user cannot act until the open callback dismisses it.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("Please wait");
            dialog.setMessage("Requesting root privilege...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            // The watchdog is 5 seconds, so a su prompt left unanswered for that long fails the
            // open. STDERR is merged into the output lists that sendRootCommand logs.
            rootSession = new Shell.Builder().
                    useSU().
                    setWantSTDERR(true).
                    setWatchdogTimeout(5).
                    setMinimalLogging(true).
                    open(new Shell.OnCommandResultListener() {

                        @Override
                        public void onCommandResult(int commandCode, int exitCode, List<String> output) {

                            // Dismissed first so the progress dialog never stays over the error
                            // dialog or the screen.
                            dialog.dismiss();

                            // SHELL_RUNNING is the library's code for a successfully opened
                            // session; any other code is a failed or refused su.
                            if (exitCode != Shell.OnCommandResultListener.SHELL_RUNNING) {

                                // Clears the session, then shows a dialog whose only button
                                // finishes the activity.
                                reportError("Error opening root shell: exitCode " + exitCode);

                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("Check if your phone is rooted properly or try manually granting access in Superuser/SuperSu app. Application will now exit.")
                                        .setCancelable(false)
                                        .setTitle("Root Access couldn't be granted.")
                                        .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //Yeah Let's close the Activity
                                                finish();
                                            }
                                        });
                                builder.create().show();

                            } else {

                                // Queues an empty command as a first use of the new session before
                                // the flag is raised.
                                sendRootCommand(new String[]{""});
                                isSuAvailable = true;
                            }
                        }
                    });
        }
    }

    /**
     * commit writes synchronously, so the value is stored before a reboot command queued
     * afterwards can run.
     */
    private void saveToPrefs(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The local.prop path: hides the keyboard, then checks root, empty input and the range in that
     * order before editing. A far value stops at checkStupid's dialog, and its Yes calls this
     * method again.
     */
    public void onDPISubmit() {

        EditText dpiText = (EditText) findViewById(R.id.txtdpi);
        String dpistr = dpiText.getText().toString();

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dpiText.getWindowToken(), 0);

        if (isSuAvailable == true) {
            // matches("") is true only for the empty string. checkStupid's Integer.parseInt throws
            // on any text that is not a plain int.
            if (!dpistr.matches("")) {
                // Warn if the value is far from the current DPI
                if (checkStupid(dpistr, new Runnable() {
                    @Override
                    public void run() {
                        onDPISubmit();
                    }
                })) {
                    // The method number is stored after editLocalProp returns, whatever its
                    // verification result, so a later restore targets local.prop.
                    editLocalProp(dpistr);
                    saveToPrefs(LAST_METHOD_USED_KEY, 1);
                }
            } else {
                Toast.makeText(MainActivity.this, "Please enter your desired DPI in the text field.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(MainActivity.this, "Root access couldn't be granted, make sure your device is properly rooted.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the property line to the app's files folder, moves it to /data/local.prop as root,
     * waits, reads the file back, and shows a Snackbar with a reboot action. The message it shows
     * is also returned. For input 400 the line is qemu.sf.lcd_density=400.
     */
    public String editLocalProp(String dpistr) {
        String dpiString = "qemu.sf.lcd_density=" + dpistr;
        Boolean flag = generateNoteOnSD("local.prop", dpiString);
        if (flag) {
            // Queued in order: remount /data read-write, move the staged file over any existing
            // /data/local.prop, then set its mode.
            sendRootCommand(new String[]{
                    "mount -o remount,rw /data",
                    "mv -f " + new File(getFilesDir(), "local.prop").getAbsolutePath() + " /data/local.prop",
                    "chmod 755 /data/local.prop"});

            try {
                // The root commands run asynchronously, so this one-second pause on the UI thread
                // is the only wait before the read-back; a slower shell makes the check below
                // fail.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            File rootFile = Environment.getDataDirectory();
            File Fileconf = new File(rootFile, "local.prop");

            // A missing file is only logged here; the read below then takes the file-not-found
            // branch.
            if (Fileconf.exists() == false) {
                Log.e("me.beldeza.setdpi", "local.prop not generated D:");
            }
            StringBuilder text = new StringBuilder();
            String toastS = "";
            // requestPermissions only starts the prompt and does not wait for the answer, so the
            // read below runs either way.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            }
            try {
                BufferedReader br = new BufferedReader(new FileReader(Fileconf));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (FileNotFoundException e) {
                Log.e("me.beldeza.setdpi", "File not found " + e.getMessage());
                e.printStackTrace();
                // Setting a message here keeps the generic verification message below from
                // replacing it.
                toastS = "This does not seem to be working! Try using ShellWM method.";
            } catch (IOException e) {
                Log.e("me.beldeza.setdpi", "IO error " + e.getMessage());

                // Asks for storage permission again; the message stays empty, so the generic
                // verification message is shown.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);

                e.printStackTrace();
            }

            String propText = text.toString();

            // Success means the exact line appears somewhere in the file, e.g.
            // qemu.sf.lcd_density=400 when 400 was entered.
            boolean contains = propText.contains(dpiString);

            if (contains) {
                Log.e("me.beldeza.setdpi", "Detected string: " + propText);
                toastS = "DPI set to " + dpistr + " successfully. Reboot to see the change.";
                // The flag is set only on a verified write.
                saveToPrefs(FIRST_BOOT_AFTER_DPI_SET,1);
            } else {
                // Only fills the message when no read error already set one.
                if (toastS == "") {
                    Log.e("me.beldeza.setdpi", "Detected string: " + propText);
                    toastS = "Verification Failed. There's still a chance that it worked, reboot to verify.";
                }
            }

            Snackbar.make(findViewById(android.R.id.content), toastS, Snackbar.LENGTH_LONG)
                    .setAction("REBOOT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reboot runs through the same su session, so it is refused if the
                            // session was cleared.
                            sendRootCommand(new String[]{"reboot"});

                        }
                    })
                    .show();


            return toastS;

        } else {
            // Reached when the staging file could not be written; nothing was sent to the shell.
            return "Storage Permission not granted.";
        }
    }

    /**
     * The build.prop path. It takes the clicked view so the checkStupid rerun can call it with the
     * same argument. After the range check it shows a warning dialog, and only Yes edits the file.
     */
    public void onBuildSubmit(final View v) {
        EditText dpiText = (EditText) findViewById(R.id.txtdpi);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dpiText.getWindowToken(), 0);
        final String dpistr = dpiText.getText().toString();

        if (isSuAvailable == true) {
            if (!dpistr.matches("")) {
                // Warn if the value is far from the current DPI
                if (checkStupid(dpistr, new Runnable() {
                    @Override
                    public void run() {
                        onBuildSubmit(v);
                    }
                })) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Method 2 is stored once editBuildProp returns, whatever its
                                    // result.
                                    editBuildProp(dpistr);
                                    saveToPrefs(LAST_METHOD_USED_KEY,2);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE: {
                                    //don't do anything
                                }
                                break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Warning_Dialog_Alert);
                    builder.setMessage("Warning: Although more compatible, this method edits an important file(namely build.prop) and may cause bootloops or soft bricks, also this is not persistent.").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("Cancel", dialogClickListener).setTitle("Are you sure you want to do this?").show();


                }
            } else {
                Toast.makeText(MainActivity.this, "Please enter your desired DPI in the text field.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(MainActivity.this, "Root access couldn't be granted, make sure your device is properly rooted.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queues the backups, waits, reads /system/build.prop, sets or appends the density line,
     * stages the result in the files folder, copies it over build.prop as root, waits again and
     * reads it back to check. It returns the message shown, or an error text.
     */
    public String editBuildProp(String dpistr) {
        // Makes /system writable and saves build.prop.org.bak, which restoreToDefault case 2
        // copies back, plus a copy under SetDPI on the sdcard.
        sendRootCommand(new String[]{"su",
                "mount -o remount,rw /system",
                "cp /system/build.prop /system/build.prop.org.bak",
                "cp -f /system/build.prop sdcard/SetDPI/backup.txt"});

        try {
            // Gives the queued backup commands a second to run before the file is read.
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        // getRootDirectory is /system, so this is /system/build.prop.
        File rootFile = Environment.getRootDirectory();
        File buildPropTemp = new File(rootFile, "build.prop");
        if (buildPropTemp.exists() == false) {
            Log.e("me.beldeza.setdpi", "build.prop doesn't exists D:");
        }

        // Rebuilds the text line by line with a newline after each line, so the copy always ends
        // in a newline unless it is empty.
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(buildPropTemp));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (FileNotFoundException e) {
            Log.e("me.beldeza.setdpi", "File not found " + e.getMessage());
            e.printStackTrace();
            // Without the text, writing it back would wipe build.prop, so nothing is changed.
            Toast.makeText(MainActivity.this, "Build.prop file couldn't be accessed.", Toast.LENGTH_LONG).show();
            return "Build.prop file couldn't be accessed.";
        } catch (IOException e) {
            Log.e("me.beldeza.setdpi", "IO error " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Build.prop file couldn't be accessed.", Toast.LENGTH_LONG).show();
            return "Build.prop file couldn't be accessed.";
        }

        String builtPropFile = text.toString();
        // Replace the existing density entry, or append one if there is none
        String dpiStr = "ro.sf.lcd_density=" + dpistr;
        String editedBuildProp;

        // Finds any density entry; its position is used only to choose between replacing and
        // appending.
        int index = builtPropFile.indexOf("ro.sf.lcd_density=");
        if (index >= 0) {
            // The pattern needs at least two word characters ending in a digit after the key, so
            // ro.sf.lcd_density=480 matches whole (\w+ takes 48, the group takes 0) and becomes
            // ro.sf.lcd_density=400 for input 400. The dots in the key match any character.
            editedBuildProp = builtPropFile.replaceAll("(ro.sf.lcd_density=)\\w+([0-9])", dpiStr);
        } else {
            Log.e("me.beldeza.setdpi", "Density not found! D:");
            // The text already ends in a newline, so the new entry lands on its own last line,
            // with no newline after it.
            editedBuildProp = builtPropFile + dpiStr;
        }
        // Stages the edited text in the files folder; a false result skips all shell writes.
        Boolean flag = generateNoteOnSD("build.prop", editedBuildProp);

        if (flag) {
            // Overwrites /system/build.prop with the staged copy and sets its mode, in that order.
            sendRootCommand(new String[]{"su",
                    "mount -o remount,rw /system",
                    "cp -f " + new File(getFilesDir(), "build.prop").getAbsolutePath() + " /system/build.prop",
                    "chmod 755 /system/build.prop"});

            try {
                // Same one-second wait as before, here between the copy and the verification read.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            File rootFile1 = Environment.getRootDirectory();
            File Fileconf = new File(rootFile1, "build.prop");

            StringBuilder text1 = new StringBuilder();
            String toastS = "";

            try {
                BufferedReader br = new BufferedReader(new FileReader(Fileconf));
                String line;

                while ((line = br.readLine()) != null) {
                    text1.append(line);
                    text1.append('\n');
                }
                br.close();
            } catch (FileNotFoundException e) {
                Log.e("me.beldeza.setdpi", "File not found " + e.getMessage());
                e.printStackTrace();
                // Shown in place of the generic message, since the check below fails on empty
                // text.
                toastS = "Build.prop file couldn't be accessed, restore to default recommended.";
            } catch (IOException e) {
                Log.e("me.beldeza.setdpi", "IO error " + e.getMessage());
                e.printStackTrace();
                // Left empty so the generic verification message is used.
                toastS = "";
            }

            String myText = text1.toString();
            // Verified when the exact line appears, e.g. ro.sf.lcd_density=400; an unchanged file
            // of a value the pattern could not match also fails here.
            boolean contains = myText.contains(dpiStr);

            if (contains) {
                toastS = "DPI set to " + dpistr + " via build.prop successfully. Reboot to see the change.";
            } else {
                if (toastS == "") {
                    toastS = "There was a problem in the verification process. Restore to default is recommended though there is a chance it worked well.";
                }
            }
            Snackbar.make(findViewById(android.R.id.content), toastS, Snackbar.LENGTH_LONG)
                    .setAction("REBOOT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendRootCommand(new String[]{"reboot"});
                        }
                    })
                    .show();
            return toastS;
        } else {
            // The staging write failed, so build.prop was not touched.
            return "Storage Permission not granted.";
        }
    }


    /**
     * Writes sBody to a file of the given name in the app's internal files folder and returns true
     * only after the write is flushed and closed. FileWriter without the append flag truncates, so
     * an earlier file of the same name is replaced, not extended. Each failure returns false, some
     * after showing a dialog.
     */
    public boolean generateNoteOnSD(String sFileName, String sBody) {
        File root = getFilesDir();

        // Creates the files folder if it is missing; if it still does not exist the user is told
        // to check the storage permission.
        if (!root.exists()) {
            root.mkdir();
            if (!root.exists()) {
                Log.e("me.beldeza.setdpi", "folder not found while generating");

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Please check in device settings if the Storage Permission for this app is granted.")
                        .setCancelable(false)
                        .setTitle("Storage Permission couldn't be granted.")
                        .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //don't do anything
                            }
                        });
                builder.create().show();
                return false;
            }
        }
        try {
            File noteFile = new File(root, sFileName);
            // The file is created first so a failure here can show the permission dialog; a
            // FileWriter error below only logs.
            if (!noteFile.exists()) {
                try {
                    noteFile.createNewFile();
                } catch (FileNotFoundException e) {
                    Log.e("me.beldeza.setdpi", "File not found " + e.getMessage());
                    e.printStackTrace();

                    Log.e("me.beldeza.setdpi", sFileName + " couldn't be generated");

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Please check in device settings if the Storage Permission for this app is granted.")
                            .setCancelable(false)
                            .setTitle("Storage Permission couldn't be granted.")
                            .setNeutralButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //don't do anything
                                }
                            });
                    builder.create().show();
                    return false;
                } catch (IOException e) {
                    Log.e("me.beldeza.setdpi", "IO error " + e.getMessage());
                    e.printStackTrace();
                    return false;
                }
            }
            FileWriter writer = new FileWriter(noteFile);
            writer.append(sBody);
            writer.flush();
            writer.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("me.beldeza.setdpi", "File not found " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("me.beldeza.setdpi", "IO error " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts the device as rooted when findBinary finds a file named su.
     */
    private static boolean isRooted() {
        return findBinary("su");
    }

    /**
     * Checks a fixed list of folders in order and stops at the first one where a file of that name
     * exists; it checks existence only, not whether the file can be run.
     */
    public static boolean findBinary(String binaryName) {
        boolean found = false;
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * About and Help open their screens and return true; reset and reboot act here and then fall
     * through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.about) {
            Intent i = new Intent(this, About.class);
            startActivity(i);
            return true;
        } else if (id == R.id.help) {
            Intent i = new Intent(this, Help.class);
            startActivity(i);
            return true;
        } else if (id == R.id.reset) {
            restoreToDefault();
        } else if (id == R.id.reboot) {
            // Yes queues a reboot on the su session; Cancel only closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            sendRootCommand(new String[]{"reboot"});
                            break;

                        case DialogInterface.BUTTON_NEGATIVE: {
                            //don't do anything
                        }
                        break;
                    }
                }
            };
            AlertDialog.Builder rebootConfirmDialog = new AlertDialog.Builder(this);
            rebootConfirmDialog.setMessage("You sure you want to reboot?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).setTitle("Reboot Confirmation").show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the change recorded under LAST_METHOD_USED_KEY. The key is not cleared here, so
     * restoring twice repeats the same commands. Methods 1 and 2 end with a reboot Snackbar;
     * method 3 asks before resetting and rebooting.
     */
    public void restoreToDefault() {
        if (isSuAvailable) {

            lastMethodUsed=sharedPreferences.getInt(LAST_METHOD_USED_KEY,0);
            switch (lastMethodUsed)
            {
                case 1:
                {   //set via local.prop
                    // Renaming to local.prop.bak takes the file out of /data/local.prop, so the
                    // property line is gone from that path.
                    sendRootCommand(new String[]{"su",
                            "mount -o remount,rw /data",
                            "mv /data/local.prop /data/local.prop.bak"});
                };
                break;
                case 2:
                {   //set via build.prop
                    // The && runs the copy only if the remount succeeded; the backup is the one
                    // editBuildProp made before its edit.
                    sendRootCommand(new String[]{"su",
                            "mount -o remount,rw /system && cp -f /system/build.prop.org.bak /system/build.prop",
                            "chmod 755 /system/build.prop"});
                }
                break;

                case 3:
                {   //set via ShellWM
                    final String [] resetCommand = new String[]{"su","wm density reset"};
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Both batches are queued on the same session, so the reset
                                    // runs before the reboot.
                                    sendRootCommand(resetCommand);
                                    sendRootCommand(new String[]{"reboot"});
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE: {
                                    //do nothing
                                }
                                break;
                            }
                        }
                    };
                    AlertDialog.Builder rebootConfirmDialog = new AlertDialog.Builder(this);
                    rebootConfirmDialog.setMessage("Device will have to reboot to save the setting. Reboot now?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("Cancel", dialogClickListener).setTitle("Reboot Needed").show();
                }
                break;

                default:
                {   //last method not found
                    // No buttons, so the dialog is closed by dismissing it.
                    AlertDialog.Builder lastMethodNotDetected = new AlertDialog.Builder(this);
                    lastMethodNotDetected.setMessage("The app can't detect any previous change in DPI done through this app. If you think there's a problem, please go to the help section and follow the steps to manually restore your device.").setTitle("Any problem?").show();
                }
                break;
            }
            // Cases 1 and 2 only queue file changes that take effect after a reboot, so only they
            // get the reboot Snackbar.
            if (lastMethodUsed == 1 || lastMethodUsed == 2) {
                Snackbar.make(findViewById(android.R.id.content), "DPI reset successfully. Reboot to see the change.", Snackbar.LENGTH_LONG)
                        .setAction("REBOOT", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendRootCommand(new String[]{"reboot"});
                            }
                        })
                        .show();
            }
        } else {
            Toast.makeText(MainActivity.this, "Root access couldn't be granted, make sure your device is properly rooted.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Accepts values within 100 of the current density, bounds included. At 420, anything from 320
     * to 520 returns true at once. 300 or 530 shows the warning dialog and returns false; its Yes
     * runs resubmit, the caller's submit, again, which passes while doit is true.
     */
    public boolean checkStupid(String inputdpi, final Runnable resubmit) {
        // The density is read fresh from the display rather than from curdpi.
        int usersdpi = Integer.parseInt(inputdpi);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        int dpi = metrics.densityDpi;
        // && binds tighter than ||, so a value inside the window or a set doit returns true. At
        // 420, 320 and 520 pass, while 319 and 521 reach the dialog.
        if (usersdpi <= dpi + 100 && usersdpi >= dpi - 100 || doit) {
            return true;
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // doit is true only during the synchronous rerun, whose checkStupid
                            // call then returns true; it is cleared as soon as the rerun returns.
                            doit = true;
                            resubmit.run();
                            doit = false;
                            break;

                        case DialogInterface.BUTTON_NEGATIVE: {
                            doit = false;
                        }
                        break;

                    }
                }
            };
            AlertDialog.Builder stupidCheckDialog = new AlertDialog.Builder(this);
            stupidCheckDialog.setMessage("The DPI value you're trying to set is either way bigger or smaller than the default value. This may result in apps force closing or UI being unusable. You sure you want to do this?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).setTitle("Warning!").show();
            // The dialog is asynchronous, so this submit stops here and a Yes runs it again.
            return false;
        }
    }

    /**
     * The wm density path. After the empty and range checks it asks to reboot, and Yes stores
     * method 3, then queues the density command and the reboot. Unlike the other submits, it does
     * not hide the keyboard.
     */
    public void onWMSubmit() {
        EditText dpiText = (EditText) findViewById(R.id.txtdpi);
        final String dpistr = dpiText.getText().toString();
        if (isSuAvailable) {
            if (dpistr.matches("")) {
                Toast.makeText(MainActivity.this, "Please enter your desired DPI in the text field.", Toast.LENGTH_LONG).show();
                return;
            }
            if (checkStupid(dpistr, new Runnable() {
                @Override
                public void run() {
                    onWMSubmit();
                }
            })) {
                // wm density with a value sets an override density, e.g. wm density 400;
                // restoreToDefault case 3 runs wm density reset.
                final String [] setCommand = new String[]{"su","wm density " + dpistr};
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The method is saved before the commands are queued, so it is
                                // stored before the reboot.
                                saveToPrefs(LAST_METHOD_USED_KEY,3);
                                sendRootCommand(setCommand);
                                sendRootCommand(new String[]{"reboot"});
                                break;

                            case DialogInterface.BUTTON_NEGATIVE: {
                                //do nothing
                            }
                            break;
                        }
                    }
                };
                AlertDialog.Builder rebootConfirmDialog = new AlertDialog.Builder(this);
                rebootConfirmDialog.setMessage("Device will have to reboot to save the setting. Reboot now?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).setTitle("Reboot Needed").show();
                // Clears doit once the dialog is built, as checkStupid's Yes handler also does
                // after the rerun.
                doit = false;
            }

        } else {
            Toast.makeText(MainActivity.this, "Root access couldn't be granted, make sure your device is properly rooted.", Toast.LENGTH_LONG).show();
        }
    }
}
