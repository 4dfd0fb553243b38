// Stand-in for AndroidX AppCompat's AlertDialog (not served here): a framework Dialog showing the
// layout its Builder was given.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AlertDialog extends Dialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            // The layout fills the whole dialog here, whereas AppCompat's AlertDialog places a
            // setView layout inside its own alert frame.
            dialog.setContentView(layoutResId);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
