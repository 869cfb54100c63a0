package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.braverex.setting.ChangePassActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a password change from ChangePassActivity: the stored hash as the old password and the
 * new hash. The activity's handler gets "7" when the server accepts it, "0" when it refuses,
 * "-2" for a device mismatch and "-1" without a reply.
 */
public class PassChangeTask implements Runnable {
    public final ChangePassActivity activity;
    public final String newPassHash;

    public PassChangeTask(ChangePassActivity activity, String newPassHash) {
        this.activity = activity;
        this.newPassHash = newPassHash;
    }

    @Override
    public void run() {
        String data = "";
        try {
            data = "username=" + URLEncoder.encode(activity.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&password=" + URLEncoder.encode(activity.prefs.getString("MD5Pass", ""), "utf-8")
                    + "&newpassword=" + URLEncoder.encode(newPassHash, "utf-8")
                    + "&imei=" + URLEncoder.encode("", "utf-8")
                    + "&api_version=1";
        } catch (UnsupportedEncodingException e) {
            BmsUtils.writeLog(e.getLocalizedMessage());
        }
        if (AppConfig.changePasswordUrl == null) {
            AppConfig.changePasswordUrl = AppCompatDelegateImpl.j.f("");
        }
        String response = BmsUtils.postRequest(activity.getApplicationContext(), AppConfig.changePasswordUrl, data);
        String reply = "-1";
        if (response != null && response.length() > 0) {
            if (response.startsWith("result:imei:0")) {
                reply = "-2";
            } else {
                List<KeyValue2> entries = ChangePassActivity.parseEntriesFor(activity, response);
                for (KeyValue2 kv : entries) {
                    if ("result".equalsIgnoreCase(kv.key)) {
                        reply = kv.value.equals("1") ? "7" : "0";
                    }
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
