package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog with a title, one check box per option and an OK button (and a cancel button when
 * buttons is 2). OK hands the ticks, in option order, to listener and closes the dialog.
 */
public class MessageDialog extends Dialog {

    /** Told of OK with the state of each option. */
    public interface Listener {
        void onConfirm(boolean[] options);
    }

    /** A two-way prompt: continue or skip. */
    public interface ConfirmListener {
        void onContinue();

        void onSkip();
    }

    /** A one-button message. */
    public interface ClickCallback {
        void onClick();
    }

    public final String title;
    public final List<String> options;
    public final boolean[] checked;
    public final int buttons;
    public final String okText;
    public Listener listener;

    public MessageDialog(Context context, String title, List<String> options, boolean[] checked,
                         int buttons, String okText) {
        super(context);
        this.title = title;
        this.options = options;
        this.checked = checked;
        this.buttons = buttons;
        this.okText = okText;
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
        titleView.setText(Html.fromHtml(title));
        root.addView(titleView);

        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            CheckBox box = new CheckBox(context);
            box.setText(Html.fromHtml(options.get(i)));
            box.setChecked(checked[i]);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    checked[index] = isChecked;
                }
            });
            root.addView(box);
        }

        LinearLayout buttonRow = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new DismissClickListener(this));
        buttonRow.addView(ok);
        if (buttons == 2) {
            Button cancel = new Button(context);
            cancel.setText(context.getString(android.R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonRow.addView(cancel);
        }
        root.addView(buttonRow);
        setContentView(root);
    }
}
