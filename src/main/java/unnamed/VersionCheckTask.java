/*
 * Background job that posts the value stored under "HavePhoneNumber", the highest rule id, a fixed
 * user type and the language id to the update-check URL. It then passes each "heudb_version:"
 * entry of the reply to HeuristicDbUpdater.
 */
package unnamed;

import android.content.Context;
import android.os.Build;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VersionCheckTask implements Runnable {
    public final SettingsFragment fragment;

    public VersionCheckTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String postData = "";
        try {
            fragment.settings = AppPreferences.getInstance(this.fragment.getActivity());
            String username = fragment.settings.getString("HavePhoneNumber", "");
            String maxRuleUpdated = Integer.toString(fragment.settings.getMaxRuleUpdated(0));
            String userType = "2";
            String languageId = Integer.toString(fragment.settings.getLanguage(0));
            // Each value is URL-encoded as UTF-8 and joined into a key=value&key=value form body;
            // usertype is always "2" and api_version is always 1.
            postData = "username=" + URLEncoder.encode(username, "utf-8") + "&id_spamlaw=" +
                    URLEncoder.encode(maxRuleUpdated, "utf-8") + "&usertype=" +
                    URLEncoder.encode(userType, "utf-8") + "&language_id=" +
                    URLEncoder.encode(languageId, "utf-8") + "&api_version=1";
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, postData stays empty and the request is still sent.
            BmsUtils.writeLog(e.getLocalizedMessage());
        }
        if (AppConfig.updateCheckUrl == null) {
            // The URL is computed on the first run and then cached in the static
            // AppConfig.updateCheckUrl for later runs.
            AppConfig.updateCheckUrl = AppCompatDelegateImpl.j.f("");
        }
        String postRequest = BmsUtils.postRequest(this.fragment.getContext(), AppConfig.updateCheckUrl, postData);
        // A null or empty reply skips all updating.
        if (postRequest != null && postRequest.length() != 0) {
            // The reply is split on "@@": "a@@heudb_version:7" gives two entries, and only the
            // second is passed to update, with its prefix included.
            String[] split = postRequest.split("@@");
            for (String entry : split) {
                if (entry.startsWith("heudb_version:")) {

                    HeuristicDbUpdater updater = null;
                    // Below API level 19, updater stays null, so version entries are skipped.
                    if (Build.VERSION.SDK_INT >= 19) {
                        updater = HeuristicDbUpdater.getInstance((Context) this.fragment.getActivity());
                    }
                    if (updater != null) {
                        updater.update(this.fragment.getActivity(), entry);
                    }
                }
            }
        }
    }
}
