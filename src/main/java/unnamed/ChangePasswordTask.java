package unnamed;

import android.os.Bundle;
import android.os.Message;


import com.braverex.setting.ChangePassActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ChangePasswordTask implements Runnable 
{
	public final ChangePassActivity activity;

	public ChangePasswordTask(ChangePassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean flag = true;
		//go to server to change password
		String username = activity.prefs.getString("HavePhoneNumber", "");    //1. username = phone number
		String oldPass = activity.prefs.getString("MD5Pass", ""); //2. old pass
		String resetPass = activity.resetPass; //3. new pass
		String userMail = activity.prefs.getString("BMISEmail", ""); //4. usermail

		//5. apiversion
		String apiVersion = "1"; 
		String data = ""; // data for http post

		// build data for http post
		try {
			data += "username=" + URLEncoder.encode(username, "utf-8");
			data += "&password=" + URLEncoder.encode(oldPass, "utf-8");
			data += "&new_password=" + URLEncoder.encode(resetPass, "utf-8");
			data += "&email=" + URLEncoder.encode(userMail, "utf-8");
			data += "&api_version=" + apiVersion;
		} catch (UnsupportedEncodingException e) {
			data = "";
			BmsUtils.writeLog(e.getLocalizedMessage());
		}

		if(AppConfig.baseUrl == null)
			AppConfig.baseUrl = AppCompatDelegateImpl.j.f("");

		//get response from server
		String response = BmsUtils.postRequest(activity.getApplicationContext(), AppConfig.baseUrl, data);

		// decode result
		if ((response == null) || (response.length() == 0)){ 
			flag = false;
		}else{
			List<KeyValue2> entries = ChangePassActivity.parseEntriesFor(activity, response);
			if (entries.isEmpty()) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putCharSequence("data", "0");
                message.setData(bundle);
                activity.handler.sendMessage(message);
			}else{
				flag = true;

				for (int v = 0; v < entries.size(); v++) {
					KeyValue2 key = (KeyValue2) entries.get(v);

					if ("result".equalsIgnoreCase(key.key)) {

						if (key.value.equals("1")) {
							Message message = new Message();
                            Bundle bundle = new Bundle();
							bundle.putCharSequence("data", "7");
                            message.setData(bundle);
                            activity.handler.sendMessage(message);
						}else {
							flag = false;
						}

					} 
				}
			}
		}

		if(!flag){
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putCharSequence("data", "0");
            message.setData(bundle);
            activity.handler.sendMessage(message);
		}
    }
}
