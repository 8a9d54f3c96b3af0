/*
 * Shows status messages to the user as long toasts.
 */
package status;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows status messages to the user as toasts.
 */
public class StatusReporter {
    private final Context context;

    public StatusReporter(Context context) {
        this.context = context;
    }

    public void report(String message) {
        // LENGTH_LONG leaves a status message on screen longer than the short toasts used
        // elsewhere.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
