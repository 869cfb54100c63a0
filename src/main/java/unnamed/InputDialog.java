package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog asking for one line of text. OK hands the field to listener, and the dialog closes
 * unless the listener returns true (keep it open); buttons 2 adds a cancel button.
 */
public class InputDialog extends Dialog {

    /**
     * Told of OK (returns true to keep the dialog open, as for a wrong entry) and of Cancel.
     */
    public interface OnInputListener {
        boolean onPressOKButton(EditText editText);

        default void onPressCancelButton(EditText editText) {
        }
    }

    public final String title;
    public final int inputType;
    public final int buttons;
    public OnInputListener listener;
    public EditText editText;

    public InputDialog(Context context, String title, int inputType, int buttons) {
        super(context);
        this.title = title;
        this.inputType = inputType;
        this.buttons = buttons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(BmsUtils.dpToPx(context, 16));
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);

        editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        root.addView(editText);

        LinearLayout buttonRow = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText(context.getString(android.R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onPressOKButton(editText)) {
                    dismiss();
                }
            }
        });
        buttonRow.addView(ok);
        if (buttons == 2) {
            Button cancel = new Button(context);
            cancel.setText(context.getString(android.R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPressCancelButton(editText);
                    }
                    dismiss();
                }
            });
            buttonRow.addView(cancel);
        }
        root.addView(buttonRow);
        setContentView(root);
    }
}
