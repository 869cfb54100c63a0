/*
 * Sends a form-encoded HTTPS POST off the main thread and keeps the response body as text.
 * doInBackground takes the URL and the body as its first two params, calls executeHttpsPost, and
 * stores the returned text in result, which getResult exposes. Any failure yields an empty string
 * instead of an exception.
 */
package com.braverex.mobile.bms.batman.common;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

@SuppressWarnings("deprecation")
public class ExecuteSecurePost extends AsyncTask<String,Integer, String> {
    public static final String TAG = "ExecuteSecurePost";

    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    /**
     * Set by doInBackground from executeHttpsPost's return value, so it is empty after a failed
     * post and null before any post has run.
     */
    public String result;

    public String executeHttpsPost(String urlStr,String data) {
        HttpsURLConnection urlConnection = null;
        StringBuilder response = new StringBuilder();

        try {

            URL url = new URL(urlStr);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // With null key and trust managers, init falls back to the platform defaults, so
            // server certificates are checked against the system trust store.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null,
                    null,
                    new SecureRandom());
            urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());

            urlConnection.setDoOutput(true);
            // Fixed-length streaming needs the exact byte count, which comes from the same
            // default-charset getBytes as the bytes written below, so the two always agree.
            urlConnection.setFixedLengthStreamingMode(data.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            // Connection attempts give up after 60,000 ms.
            urlConnection.setConnectTimeout(60000);
            // The body must be fully written and closed before getInputStream, which completes the
            // request and waits for the response.
            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            byte[] physicData = data.getBytes();
            out.write(physicData);
            out.flush();
            out.close();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String temp = null;
            // readLine strips line terminators, so a newline is added back after each line; a body
            // of "a\r\nb" becomes "a\nb\n".
            while ((temp = br.readLine()) != null) {
                response.append(temp);
                response.append("\n");
            }
            br.close();
        } catch (MalformedURLException e) {
            LOGGER.error("Error while uploading",e);
            return "";
        } catch (IOException e) {
            LOGGER.error("Error while uploading",e);
            return "";
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Error while uploading",e);
            return "";
        } catch (KeyManagementException e) {
            LOGGER.error("Error while uploading",e);
            return "";
        } catch (Exception e) {
            LOGGER.error("Error while uploading", e);
            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        result = response.toString();
        return response.toString();
    }

    public String getResult() {
        return result;
    }

    @Override
    public String doInBackground(String... params) {
        // params[0] is the URL and params[1] is the form body; passing fewer than two params
        // throws.
        result = executeHttpsPost(params[0], params[1]);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCancelled(String s) {
        super.onCancelled(s);

    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
