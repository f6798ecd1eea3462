package app.crash.handler;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs each one under the app's package name, then hands
 * it on to the handler that was installed before, when there was one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler old;
    public final String tag;

    public CrashHandler(Thread.UncaughtExceptionHandler old, Context context) {
        this.old = old;
        this.tag = context.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), throwable);
        if (old != null) {
            old.uncaughtException(thread, throwable);
        }
    }
}
