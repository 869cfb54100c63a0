/*
 * Non-cancelable full-width dialog that shows a stored security notice, with its texts, icon and
 * title read from AppPreferences. The constructor builds the window and cancels the app's
 * notification with id 20121. onCreate fills the views and picks the icon and title from the
 * stored notice type. Any dismissal records the notice as no longer to be shown.
 */
package unnamed;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bms.main.R;

public class SecurityCenterDialog extends Dialog {
    public Context        context;
    public TextView        title;
    public TextView        contentText;
    public TextView        contentText2;
    public ImageView       icon;
    public Button         okButton;
    public AppPreferences prefs;

    /**
     * The layout is set before getWindow().setLayout, so the window is already attached when it is
     * sized to full width and content height.
     */
    public SecurityCenterDialog(Context paramContext) {
        super(paramContext, R.style.CutstomDialog);
        this.context = paramContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so it closes only through a
        // call to dismiss.
        setCancelable(false);
        setContentView(R.layout.dialog_security_center_info);
        Window localWindow = getWindow();
        localWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.prefs = AppPreferences.getInstance(this.context);
        ((NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20121);

    }

    @Override
    public void dismiss() {
        // The flag is written before super.dismiss, so every dismissal path, including one started
        // by the OK button listener, clears showSecurityNotify.
        this.prefs.putBoolean("showSecurityNotify", false);
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        icon = ((ImageView)findViewById(R.id.iv_dialog_security_center_info_icon));
        this.title = ((TextView)findViewById(R.id.tv_dialog_security_center_info_title));

        this.contentText = ((TextView)findViewById(R.id.tv_dialog_security_center_info_content_info));
        // Both content fields fall back to an empty string when nothing is stored.
        this.contentText.setText(this.prefs.getSecurityNotifyTitle(""));

        this.contentText2 = ((TextView)findViewById(R.id.tv_dialog_security_center_info_content_info_2));
        this.contentText2.setText(this.prefs.getString("showSecurityNotifyContent", ""));

        // 1 = information, 2 = advice, anything else = alert
        switch (this.prefs.getSecurityNotifyType(1)) {
            // With no stored type the fallback 1 selects the first icon and title. The default
            // branch and case 3 set the same drawable and string, so a stored 0 or 7 looks exactly
            // like 3.
            default:
                icon.setImageDrawable(context.getDrawable(R.drawable.security_canhbao_icon));
                title.setText(context.getString(R.string.security_canhbao_title));
            break;
            case 1:
                icon.setImageDrawable(context.getDrawable(R.drawable.security_thongbao_icon));
                title.setText(context.getString(R.string.sercurity_thongbao_title));
            break;
            case 2:
                icon.setImageDrawable(context.getDrawable(R.drawable.security_khuyencao_icon));
                title.setText(context.getString(R.string.security_khuyencao_title));
            break;
            case 3:
                icon.setImageDrawable(context.getDrawable(R.drawable.security_canhbao_icon));
                title.setText(context.getString(R.string.security_canhbao_title));
            break;
        }

        this.okButton = ((Button)findViewById(R.id.b_dialog_security_center_info_button_ok_ll_ok));
        // The listener receives this dialog, so it can act on the dialog, for example by calling
        // dismiss.
        this.okButton.setOnClickListener(new SecurityDialogClickListener(this));
    }
}
