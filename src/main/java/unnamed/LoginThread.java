package unnamed;

import android.os.Bundle;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Checks the password typed into a PasswordManager with the account server. The manager's
 * handler gets "1" when the server accepts it, "wrong_pass" when it refuses it and "-1" when
 * there is no usable reply; the e-mail and second number the server returns are stored.
 */
public class LoginThread extends Thread {
    public final PasswordManager manager;

    public LoginThread(PasswordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String data = "";
        try {
            data = "username=" + URLEncoder.encode(manager.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(manager.encodePassword(manager.userKey), "utf-8")
                    + "&imei=" + URLEncoder.encode("", "utf-8")
                    + "&api_version=1";
        } catch (UnsupportedEncodingException e) {
            BmsUtils.writeLog(e.getLocalizedMessage());
        }
        if (AppConfig.loginUrl == null) {
            AppConfig.loginUrl = AppCompatDelegateImpl.j.f("");
        }
        String response = BmsUtils.postRequest(manager.context, AppConfig.loginUrl, data);
        String reply = "-1";
        if (response != null) {
            List<KeyValue2> values = manager.parseResponse(response);
            for (KeyValue2 kv : values) {
                if ("email".equalsIgnoreCase(kv.key)) {
                    manager.prefs.putString("BMISEmail", kv.value);
                } else if ("emei".equalsIgnoreCase(kv.key) && kv.value.length() > 0) {
                    manager.prefs.putString("Have2PhoneNumber", kv.value);
                } else if ("result".equalsIgnoreCase(kv.key)) {
                    reply = kv.value.equals("1") ? "1" : "wrong_pass";
                }
            }
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putCharSequence("data", reply);
        msg.setData(b);
        manager.resultHandler.sendMessage(msg);
    }
}
