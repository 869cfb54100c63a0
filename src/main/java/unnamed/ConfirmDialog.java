package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: an optional title, an HTML message and either one OK button
 * (callback), two buttons (confirmListener) or two choices and a close button (choiceCallback).
 * Shown from a service (an application context), it opens as an overlay window.
 */
public class ConfirmDialog extends Dialog {

    /** Two-button dialogs: the positive and the negative button. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public interface ChoiceListener extends ConfirmListener {
    }

    /** Positive and negative button, as used by BmsUtils.showConfirmDialog. */
    public interface Listener {
        void onPositive();

        void onNegative();
    }

    /** The OK button of a one-button dialog. */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /** A tap on the message. */
    public interface ClickCallback {
        void onClick();
    }

    public final String title;
    public final String message;
    /** 2 gives the two-button form; any other value one OK button. */
    public final int buttons;
    public String positiveButtonText;
    public String negativeButtonText;
    public ConfirmListener confirmListener;
    public ConfirmCallback callback;
    public ClickCallback clickCallback;
    public DialogListeners.ThreeChoiceCallback choiceCallback;

    public ConfirmDialog(Context context, String message) {
        this(context, "", message, 1);
    }

    public ConfirmDialog(Context context, String message, int buttons) {
        this(context, "", message, buttons);
    }

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, 1);
    }

    public ConfirmDialog(Context context, String title, String message, int buttons) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttons = buttons;
        positiveButtonText = context.getString(android.R.string.ok);
        negativeButtonText = context.getString(android.R.string.cancel);
        if (!(context instanceof Activity) && getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = Math.round(BmsUtils.dpToPx(context, 16));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(Html.fromHtml(title));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, padding);
            root.addView(titleView);
        }

        TextView messageView = new TextView(context);
        messageView.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>")));
        if (clickCallback != null) {
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onClick();
                    dismiss();
                }
            });
        }
        root.addView(messageView);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, padding, 0, 0);
        if (choiceCallback != null) {
            buttonRow.addView(button(positiveButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    choiceCallback.onFirstChoice();
                }
            }));
            buttonRow.addView(button(negativeButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    choiceCallback.onSecondChoice();
                }
            }));
            buttonRow.addView(button(context.getString(android.R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }));
        } else if (buttons == 2) {
            buttonRow.addView(button(negativeButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onCancel();
                    }
                }
            }));
            buttonRow.addView(button(positiveButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            }));
        } else {
            buttonRow.addView(button(positiveButtonText, new DialogDismissListener(this)));
        }
        root.addView(buttonRow);
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
