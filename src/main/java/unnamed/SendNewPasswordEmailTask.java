package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.braverex.setup.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Asks the server to mail the new password LoginActivity generated to the account's e-mail
 * address. The handler gets "7" when the server accepts it, "0" when it refuses and "-1"
 * without a reply.
 */
public class SendNewPasswordEmailTask implements Runnable {
    public final LoginActivity activity;

    public SendNewPasswordEmailTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppPreferences prefs = activity.appPreferences;
        String data = "";
        try {
            data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(prefs.getString("MD5Pass", ""), "utf-8")
                    + "&new_password=" + URLEncoder.encode(activity.resetPassword, "utf-8")
                    + "&email=" + URLEncoder.encode(prefs.getString("BMISEmail", ""), "utf-8")
                    + "&api_version=1";
        } catch (UnsupportedEncodingException e) {
            BmsUtils.writeLog(e.getLocalizedMessage());
        }
        if (AppConfig.baseUrl == null) {
            AppConfig.baseUrl = AppCompatDelegateImpl.j.f("");
        }
        String response = BmsUtils.postRequest(activity.getApplicationContext(), AppConfig.baseUrl, data);
        String reply = "-1";
        if (response != null && response.length() > 0) {
            reply = "0";
            List<KeyValue2> values = LoginActivity.parseResponseFor(activity, response);
            for (KeyValue2 kv : values) {
                if ("result".equalsIgnoreCase(kv.key) && kv.value.equals("1")) {
                    reply = "7";
                }
            }
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("data", reply);
        message.setData(bundle);
        activity.handler.sendMessage(message);
    }
}
