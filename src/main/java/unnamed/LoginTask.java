package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.braverex.setup.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Logs in with the password typed into LoginActivity, hashed the way the activity stores it on
 * success. The handler gets "1" when the server accepts it, "2" when it refuses, "-2" for a
 * device mismatch and "-1" without a reply; the e-mail and second number returned are stored.
 */
public class LoginTask implements Runnable {
    public final LoginActivity activity;

    public LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppPreferences prefs = activity.appPreferences;
        String hash = BmsUtils.md5Hex(StringUtils.encode(StringUtils.createKey("bkis"),
                activity.password, "").getBytes());
        String data = "";
        try {
            data = "username=" + URLEncoder.encode(prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(hash, "utf-8")
                    + "&imei=" + URLEncoder.encode("", "utf-8")
                    + "&api_version=1";
        } catch (UnsupportedEncodingException e) {
            BmsUtils.writeLog(e.getLocalizedMessage());
        }
        if (AppConfig.loginUrl == null) {
            AppConfig.loginUrl = AppCompatDelegateImpl.j.f("");
        }
        String response = BmsUtils.postRequest(activity.getApplicationContext(), AppConfig.loginUrl, data);
        String reply = "-1";
        if (response != null && response.startsWith("result:imei:0")) {
            reply = "-2";
        } else if (response != null) {
            List<KeyValue2> values = LoginActivity.parseResponseFor(activity, response);
            for (KeyValue2 kv : values) {
                if ("email".equalsIgnoreCase(kv.key)) {
                    prefs.putString("BMISEmail", kv.value);
                } else if ("emei".equalsIgnoreCase(kv.key) && kv.value.length() > 0) {
                    prefs.putString("Have2PhoneNumber", kv.value);
                } else if ("result".equalsIgnoreCase(kv.key)) {
                    reply = kv.value.equals("1") ? "1" : "2";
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
