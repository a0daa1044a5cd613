package de.welnedor.library.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Catches every crash and starts the Debugger.
 * If the Debugger is not installed the user gets not informed.
 * With this a team knows immediately about every runtime crash.
 */
public class CrashTracer {

    private static String myVersion;
    private static Thread.UncaughtExceptionHandler installedHandler;
    private static Thread.UncaughtExceptionHandler handlerBefore;

    /**
     * Attach immediately the CrashTracer on every crash.<br>
     * Call this method in your Activitys onCreate()
     * @param activity the Activity to catch
     */
    public static void init(final Activity activity) {

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Builds e.g. "1.2 (build45)" from versionName 1.2 and versionCode 45; kept static so
            // the handler can read it later.
            myVersion = pInfo.versionName + " (build" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException nnfe) {
            myVersion = "<NOT FOUND>";
        }
        // Captured before replacing it, so the previous default handler still runs after the
        // report is sent. A handler set by an earlier init is replaced, not chained, so a
        // recreated activity sends one report and the old activity is let go.
        if (Thread.getDefaultUncaughtExceptionHandler() != installedHandler) {
            handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        }
        final Thread.UncaughtExceptionHandler oldHandler = handlerBefore;

        Thread.setDefaultUncaughtExceptionHandler(installedHandler = new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread t, Throwable e) {

                // Only the direct cause's frames are sent; deeper causes are not walked.
                Throwable cause = e.getCause();
                StackTraceElement[] causeTraces = cause == null ? null : cause.getStackTrace();
                
                // Null when that package is not installed; then nothing is sent and the crash goes
                // on as usual.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("de.welnedor.rsdebugger");
                if (intent != null) {
                    intent.putExtra("version", myVersion);
                    intent.putExtra("title", activity.getTitle());
                    intent.putExtra("clazz", e.getClass().getSimpleName());
                    intent.putExtra("message", e.getMessage());
                    intent.putExtra("stackTrace", makeTraces(e.getStackTrace(), causeTraces));
                    activity.startActivity(intent);
                }

                // Finished before handing on, so the crashed activity does not stay on screen.
                activity.finish();

                if (oldHandler != null) {
                    oldHandler.uncaughtException(t, e);
                } else {
                    // With no earlier handler the process ends here with status 0.
                    System.exit(0);
                }
            }
        });
    }

    private static String makeTraces(StackTraceElement[] mainTrace, StackTraceElement[] causeTrace) {

        StringBuilder result = new StringBuilder();
        result.append(makeTrace(mainTrace));

        // The cause section and its "---cause---" separator appear only for a non-empty cause
        // trace.
        if (causeTrace != null && causeTrace.length > 0) {
            result.append("---cause---\n");
            result.append(makeTrace(causeTrace));
        }

        return result.toString();
    }

    /**
     * Folds adjacent frames from the same file into one line: Foo.java:12, Foo.java:30, Bar.java:7
     * gives "Foo[12, 30]\nBar[7]\n". Only the first 100 frames are read.
     */
    private static String makeTrace(StackTraceElement[] trace) {

        StringBuilder result = new StringBuilder();
        if (trace.length > 0) {
            String line = noExtension(trace[0].getFileName());
            StringBuilder numbers = newLineNumbersBuilder(trace[0].getLineNumber());

            for (int i = 1; i < 100; i++) {
                if (i < trace.length) {
                    StackTraceElement ste = trace[i];
                    String name = noExtension(ste.getFileName());
                    // Only adjacent frames merge; a file that reappears later starts a new line.
                    if (line.equals(name)) {
                        numbers.append(", ");
                        numbers.append(ste.getLineNumber());
                    } else {
                        result.append(line).append(numbers.append("]\n"));
                        numbers = newLineNumbersBuilder(ste.getLineNumber());
                        line = name;
                    }
                }
            }
            // Writes the group still open when the loop ends.
            result.append(line).append(numbers.append("]\n"));
        }
        return result.toString();
    }

    private static StringBuilder newLineNumbersBuilder(int firstNumber) {
        return new StringBuilder().append("[").append(firstNumber);
    }

    /**
     * Cuts at the last dot: "Main.java" becomes "Main"; a name without a dot stays as is.
     */
    private static String noExtension(String filename) {
        if (filename == null) {
            return "Unknown Source";
        }
        int index = filename.lastIndexOf(".");
        return index > -1 ? filename.substring(0, index) : filename;
    }
    
}
