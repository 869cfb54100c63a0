package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog builder: a plain AlertDialog builder.
 */
public class DialogBuilder {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
