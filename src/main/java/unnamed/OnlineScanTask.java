/*
 * Checks one app against an online scan service on a background thread. The constructor seeds
 * result with code -2. run resolves the scan address once into AppConfig, posts the ScanRequest
 * fields as a form through sendScanRequest, and turns the returned status string into a new
 * ScanResult2 for the same package. Callers read the public result field, which keeps -2 until run
 * replaces it.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class OnlineScanTask extends Thread {

    public ScanResult2 result;
    public ScanRequest request;
    public Context context;

    public OnlineScanTask(Context context, ScanRequest request) {
        this.result = new ScanResult2(-2, request.packageName);
        this.request = request;
        this.context = context;
    }

    /**
     * Returns the value of the first entry whose key is "result", compared without regard to case,
     * from the parsed body of an HTTP 200 reply. A different status, an empty or result-less body,
     * or any exception yields null.
     */
    public static String sendScanRequest(Context context, ScanRequest check, String onlineScanUrl) {
        try {
            // A fresh cookie store and context are made on each call, so no cookies carry over
            // between requests.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("package_name", check.packageName));
            String[] signature = check.signatures;
            // Signature and permission are sent only when present, and an empty signature array
            // leaves that field out.
            if (signature != null && signature.length > 0) {
                params.add(new BasicNameValuePair("signature", check.getSignature()));
            }
            if (check.permission != null) {
                params.add(new BasicNameValuePair("permission", new String(check.permission)));
            }
            if (check.suffix != null) {
                params.add(new BasicNameValuePair("", check.suffix));
            }
            // The boolean flag goes out as the digit 1 or 0.
            params.add(new BasicNameValuePair("ggplayflag", String.valueOf(check.ggPlayFlag ? 1 : 0)));

            // The outgoing fields are logged only when the virus-log setting is on, with false as
            // its default.
            if (AppPreferences.getInstance(context).isBuildVirusLog(false)) {
                BmsUtils.writeLog("Scan Online POST: \n" + "package_name : " + check.packageName + "\n" + "signature : " + check.getSignature() + "\n" + "permission : "
                        + new String(check.permission) + "" + check.suffix + "\n" + "ggplayflag : " + String.valueOf(check.ggPlayFlag ? 1 : 0));
            }
            // The hidden address comes out empty or relative: it is resolved against the
            // server_address setting, as BmsUtils.postRequest does.
            if (!onlineScanUrl.startsWith("http")) {
                onlineScanUrl = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                        .getString(BmsUtils.SERVER_ADDRESS_KEY, "") + onlineScanUrl;
            }
            HttpPost request = new HttpPost(onlineScanUrl);
            // Parameters are form-encoded as UTF-8, matching the content type header set below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            request.setEntity(entity);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request, httpContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                List<KeyValue2> localContentValue2 = ScanUtils.parseKeyValueList(BmsUtils.readStreamToString(response.getEntity().getContent()));
                if (localContentValue2.size() == 0) {
                    return null;
                }
                for (int i = 0; i < localContentValue2.size(); i++) {
                    KeyValue2 val = localContentValue2.get(i);
                    if ("result".equalsIgnoreCase(val.key)) {
                        String statusRs = val.value;
                        return statusRs;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public void run() {
        super.run();

        try {
            // The address is computed on first use and cached in the shared AppConfig field for
            // later tasks.
            if (AppConfig.onlineScanUrl == null) {
                AppConfig.onlineScanUrl = AppCompatDelegateImpl.j.f("");
            }
            String status = sendScanRequest(context, request, AppConfig.onlineScanUrl);

            // A status other than the five listed leaves result untouched, so it keeps the -2 from
            // the constructor. A null status, meaning no usable reply, gives -1.
            if (status != null) {
                if (status.equals("000")) {
                    result = new ScanResult2(0, request.packageName);
                }else if (status.equals("100")) {
                    result = new ScanResult2(6, request.packageName);
                } else if (status.equals("200")) {
                    result = new ScanResult2(3, request.packageName);
                } else if (status.equals("300")) {
                    result = new ScanResult2(5, request.packageName);
                } else if (status.equals("400")) {
                    result = new ScanResult2(10, request.packageName);
                }
            } else {
                result = new ScanResult2(-1, request.packageName);
            }
        } catch (Exception e) {
            // Any unexpected failure resets result to the initial -2.
            result = new ScanResult2(-2, request.packageName);
            e.printStackTrace();
        }
    }

    /**
     * Holds what is sent for one package. The field defaults are replaced by the constructor
     * arguments, which may be null.
     */
    public static class ScanRequest {
        public String packageName = "";
        public char[] permission = new char[]{};
        public String suffix = "";
        public String[] signatures = new String[]{};
        public boolean ggPlayFlag = false;

        public ScanRequest(String packageName, char[] permission, String suffix, String[] signatures, boolean ggPlayFlag) {
            this.packageName = packageName;
            this.permission = permission;
            this.suffix = suffix;
            this.signatures = signatures;
            this.ggPlayFlag = ggPlayFlag;
        }

        /**
         * A single signature is returned unchanged. Otherwise every entry is followed by a
         * semicolon, so {"a","b"} gives "a;b;" and an empty array gives an empty string. The array
         * itself must be non-null.
         */
        public String getSignature() {
            StringBuilder b = new StringBuilder();
            if (signatures.length == 1) {
                return signatures[0];
            }

            for (String sign : signatures) {
                b.append(sign).append(";");
            }
            return b.toString();
        }
    }
}
