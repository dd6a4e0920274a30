/*
 * Stand-in: a small replacement of the libsuperuser library, which no reachable registry serves,
 * whose su is a stand-in for a rooted device. It starts no process: it runs the few commands the
 * app sends against the device's folders (Environment's data, root and external storage
 * directories) and logs every line under the tag "su".
 */
package eu.chainfire.libsuperuser;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class Shell {
    public static final String TAG = "su";

    /** Where the device keeps an su binary; the places of MainActivity.findBinary under /system and /data. */
    private static final String[] SU_PLACES = {"/system/bin/", "/system/xbin/", "/data/local/xbin/",
            "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

    public interface OnCommandResultListener {
        int SHELL_RUNNING = 0;
        /** The shell could not be started: the device has no su. */
        int SHELL_START_FAILED = -1;

        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    public static class Builder {
        public Builder useSU() {
            return this;
        }

        public Builder setWantSTDERR(boolean wantSTDERR) {
            return this;
        }

        public Builder setWatchdogTimeout(int seconds) {
            return this;
        }

        public Builder setMinimalLogging(boolean minimalLogging) {
            return this;
        }

        /** The result reaches the listener through the calling thread's Looper, after open returns. */
        public Interactive open(OnCommandResultListener listener) {
            Interactive shell = new Interactive();
            boolean rooted = false;
            for (String place : SU_PLACES) {
                rooted |= device(place + "su").exists();
            }
            shell.post(listener, 0, rooted ? OnCommandResultListener.SHELL_RUNNING
                    : OnCommandResultListener.SHELL_START_FAILED, new ArrayList<String>());
            return shell;
        }
    }

    public static class Interactive {
        private final Handler handler = new Handler(Looper.myLooper());

        private void post(final OnCommandResultListener listener, final int code, final int exitCode,
                          final List<String> output) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCommandResult(code, exitCode, output);
                }
            });
        }

        /** Runs the lines at once, in order; the listener gets the last exit code and what failed. */
        public void addCommand(String[] commands, int code, OnCommandResultListener listener) {
            List<String> output = new ArrayList<>();
            int exitCode = 0;
            for (String line : commands) {
                Log.i(TAG, line);
                for (String part : line.split("&&")) {
                    exitCode = run(part.trim().split("\\s+"), output);
                    if (exitCode != 0) {
                        break;
                    }
                }
            }
            post(listener, code, exitCode, output);
        }

        private int run(String[] args, List<String> output) {
            String name = args[0];
            try {
                if (name.isEmpty() || name.equals("su") || name.equals("mount") || name.equals("reboot")
                        || (name.equals("wm") && args.length == 3 && args[1].equals("density"))) {
                    return 0;
                }
                int first = args.length > 1 && args[1].equals("-f") ? 2 : 1;
                if (name.equals("chmod") && args.length == 3) {
                    if (device(args[2]).exists()) {
                        return 0;
                    }
                    output.add("chmod: " + args[2] + ": No such file or directory");
                    return 1;
                } else if (name.equals("mv") && args.length == first + 2) {
                    Files.move(device(args[first]).toPath(), device(args[first + 1]).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    return 0;
                } else if (name.equals("cp") && args.length == first + 2) {
                    Files.copy(device(args[first]).toPath(), device(args[first + 1]).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    return 0;
                }
            } catch (IOException e) {
                output.add(name + ": " + e);
                return 1;
            }
            output.add(name + ": not found");
            return 127;
        }
    }

    /** Maps a path on the phone to the folder that stands for it here. */
    private static File device(String path) {
        if (path.startsWith("/data/")) {
            return new File(Environment.getDataDirectory(), path.substring(6));
        } else if (path.startsWith("/system/")) {
            return new File(Environment.getRootDirectory(), path.substring(8));
        } else if (path.startsWith("sdcard/") || path.startsWith("/sdcard/")) {
            return new File(Environment.getExternalStorageDirectory(), path.substring(path.indexOf('/') + 1));
        }
        return new File(path);
    }
}
