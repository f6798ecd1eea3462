package app.download;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Tells the user something: logs it under tag and shows the title and message in a toast.
 */
public final class Notifier {

    private Notifier() {
    }

    public static void show(String tag, Context context, String title, String message) {
        Log.i(tag, title + ": " + message);
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
    }
}
