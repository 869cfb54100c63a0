/*
 * Fetches ad definitions for three ad kinds (1 banner, 2 notification, 3 popup) from a server and
 * stores each field in preferences. It also downloads each ad's image to external storage and
 * schedules daily alarms that start the notification and popup services. fetchAds does its work on
 * a new thread: it posts the credentials and the current ad id, clears that kind's stored fields,
 * and parses the "@@"-separated reply through parseDate, parseTime and downloadImage. It then
 * hands off to scheduleNotifyAd or schedulePopupAd. The methods share state through the context
 * and through preference keys named per kind, so a key written by one method must match the exact
 * spelling another method reads.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;


import com.braverex.ads.AdNotifyClickIntentService;
import com.braverex.ads.AdNotifyService;
import com.braverex.ads.AdPopupService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AdManager {
    /**
     * Used for preferences, system services, file paths and pending intents; the fetch thread
     * reads it after the constructor has returned.
     */
    public Context context;
    public AdManager(Context c){
        context = c;
    }

    /**
     * Returns at once, because network, parsing, image download and scheduling all run on a new
     * thread, where any exception is only logged. A type other than 1, 2 or 3 still sends a
     * request, with id_ad 0, but its reply is ignored.
     */
    public void fetchAds(final int typeAd) {//Fetch thong tin quang cao
        Thread fetch_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PreferenceEditor prefs = AppPreferences.getInstance(context);
                    // Builds a form-encoded body, e.g.
                    // username=...&password=...&type_ad=2&id_ad=12&api_version=1 for a
                    // notification ad whose stored id is 12.
                    String parameters = "";
                    String havePhoneNumber = prefs.getString("HavePhoneNumber", "");
                    String pass = prefs.getString("MD5Pass", "");
                    // Gui thong tin di tren web service
                    //cho nay la send di the hien tai app dang dki so nao
                    parameters += "username=" + URLEncoder.encode(havePhoneNumber, "utf-8");
                    parameters += "&password=" + URLEncoder.encode(pass, "utf-8");
                    parameters += "&type_ad=" + URLEncoder.encode(Integer.toString(typeAd), "utf-8");// xem loai quang cao nao

                    // Sends the id already stored for this kind, which is 0 when none has been
                    // fetched yet or after clearAdPrefs.
                    int idAd = 0;
                    if (typeAd == 1) {
                        idAd = prefs.getInt("ad_banner_id", 0);
                    } else if (typeAd == 2) {
                        idAd = prefs.getInt("ad_nofify_id", 0);
                    } else if (typeAd == 3) {
                        idAd = prefs.getInt("ad_popup_id", 0);
                    }

                    parameters += "&id_ad=" + URLEncoder.encode(Integer.toString(idAd), "utf-8");
                    parameters += "&api_version=1";
                    // Resolved lazily on the first call and kept in the static field for later
                    // calls.
                    if (AppConfig.postUrl == null) {
                        AppConfig.postUrl = AppCompatDelegateImpl.j.f("");
                    }
                    String url = AppConfig.postUrl;
                    String response = BmsUtils.postRequest(context, url, parameters);
                    // A reply that is empty or contains result:0, result:2 or result:3 leaves the
                    // stored ad untouched, because clearAdPrefs runs only after this check.
                    if (response == null || 0 == response.length() || response.contains("result:3")|| response.contains("result:2")|| response.contains("result:0")) {
                        return; //neu co loi thi return
                    }

                    // Each part has the form "key:value", and the substring offsets below equal
                    // the prefix lengths; e.g. "ad_id:12" with offset 6 yields "12", and
                    // "frequency:3" with offset 10 yields "3".
                    String[] datas = response.split("@@");
                    if (typeAd == 1) {//neu la banner
                        // Clearing first means any field missing from the reply falls back to its
                        // empty default. If Integer.parseInt throws on a malformed field, the
                        // fields already written stay, the rest stay cleared, and everything after
                        // the loop is skipped.
                        clearAdPrefs(1);
                        for (String data : datas) {
                            if (data.startsWith("ad_id:")) {
                                prefs.putInt("ad_banner_id", Integer.parseInt(data.substring(6)));
                            } else if (data.startsWith("date_start:")) {
                                prefs.putLong("ad_banner_date_start", parseDate(data.substring(11)));
                            } else if (data.startsWith("date_end:")) {
                                prefs.putLong("ad_banner_date_end", parseDate(data.substring(9)));
                            } else if (data.startsWith("time_start:")) {
                                prefs.putLong("ad_banner_time_start", parseTime(data.substring(11)));
                            } else if (data.startsWith("time_end:")) {
                                prefs.putLong("ad_banner_time_end", parseTime(data.substring(9)));
                            } else if (data.startsWith("frequency:")) {// tan suat
                                prefs.putInt("ad_banner_frequency", Integer.parseInt(data.substring(10)));
                            } else if (data.startsWith("title:")) {
                                prefs.putString("ad_banner_title", data.substring(6));
                            } else if (data.startsWith("content:")) {
                                prefs.putString("ad_banner_content", data.substring(8));
                            } else if (data.startsWith("url:")) {
                                prefs.putString("ad_banner_url", data.substring(4));
                            } else if (data.startsWith("id_md5_img:")) {// id link anh
                                // The image download runs synchronously here, so the rest of the
                                // loop waits for it to finish.
                                prefs.putString("ad_banner_image_id", data.substring(11));
                                //down load image
                                downloadImage(data.substring(11), 1);
                            }
                        }
                    } else if (typeAd == 2) {// _ phan notification
                        // Parsed the same way as the banner, under the ad_nofify_ keys.
                        clearAdPrefs(2);
                        for (String data : datas) {
                            if (data.startsWith("ad_id:")) {
                                prefs.putInt("ad_nofify_id", Integer.parseInt(data.substring(6)));
                            } else if (data.startsWith("date_start:")) {
                                prefs.putLong("ad_nofify_date_start", parseDate(data.substring(11)));
                            } else if (data.startsWith("date_end:")) {
                                prefs.putLong("ad_nofify_date_end", parseDate(data.substring(9)));
                            } else if (data.startsWith("time_start:")) {
                                prefs.putLong("ad_nofify_time_start", parseTime(data.substring(11)));
                            } else if (data.startsWith("time_end:")) {
                                prefs.putLong("ad_nofify_time_end", parseTime(data.substring(9)));
                            } else if (data.startsWith("frequency:")) {
                                prefs.putInt("ad_nofify_frequency", Integer.parseInt(data.substring(10)));
                            } else if (data.startsWith("title:")) {
                                prefs.putString("ad_nofify_title", data.substring(6));
                            } else if (data.startsWith("content:")) {
                                prefs.putString("ad_nofify_content", data.substring(8));
                            } else if (data.startsWith("url:")) {
                                prefs.putString("ad_nofify_url", data.substring(4));
                            } else if (data.startsWith("id_md5_img:")) {
                                prefs.putString("ad_nofify_image_id", data.substring(11));
                                //down load image
                                downloadImage(data.substring(11), 2);
                            }
                        }
                        // Runs only after the loop, once every notification field has been
                        // written.
                        scheduleNotifyAd();
                    } else if (typeAd == 3) {// _ phan popup
                        // Popup clearing also resets ad_popup_user_type, which this parse never
                        // sets.
                        clearAdPrefs(3);
                        for (String data : datas) {
                            if (data.startsWith("ad_id:")) {
                                prefs.putInt("ad_popup_id", Integer.parseInt(data.substring(6)));
                            } else if (data.startsWith("date_start:")) {
                                prefs.putLong("ad_popup_date_start", parseDate(data.substring(11)));
                            } else if (data.startsWith("date_end:")) {
                                prefs.putLong("ad_popup_date_end", parseDate(data.substring(9)));
                            } else if (data.startsWith("time_start:")) {
                                prefs.putLong("ad_popup_time_start", parseTime(data.substring(11)));
                            } else if (data.startsWith("time_end:")) {
                                prefs.putLong("ad_popup_time_end", parseTime(data.substring(9)));
                            } else if (data.startsWith("frequency:")) {
                                prefs.putInt("ad_popup_frequency", Integer.parseInt(data.substring(10)));
                            } else if (data.startsWith("title:")) {
                                prefs.putString("ad_popup_title", data.substring(6));
                            } else if (data.startsWith("content:")) {
                                prefs.putString("ad_popup_content", data.substring(8));
                            } else if (data.startsWith("url:")) {
                                prefs.putString("ad_popup_url", data.substring(4));
                            } else if (data.startsWith("id_md5_img:")) {
                                prefs.putString("ad_popup_image_id", data.substring(11));
                                //down load image
                                downloadImage(data.substring(11), 3);
                            }
                        }
                        // Runs only after the loop, once every popup field has been written.
                        schedulePopupAd();
                    }
                } catch (Exception e) {
                    // Only the exception message is logged; no retry happens.
                    BmsUtils.writeLog(e.getLocalizedMessage());
                }

            }
        });
        fetch_thread.start();
    }

    /**
     * Resets every stored field of one ad kind to 0, empty or false, and an unknown type changes
     * nothing. The image file on disk is left in place; only its stored path is emptied.
     */
    public void clearAdPrefs(int type) {
        PreferenceEditor prefs = AppPreferences.getInstance(context);
        if (type == 1) {
            prefs.putInt("ad_banner_id", 0);
            prefs.putLong("ad_banner_date_start", 0);
            prefs.putLong("ad_banner_date_end", 0);
            prefs.putLong("ad_banner_time_start", 0);
            prefs.putLong("ad_banner_time_end", 0);
            prefs.putInt("ad_banner_frequency", 0);
            prefs.putString("ad_banner_title", "");
            prefs.putString("ad_banner_content", "");
            prefs.putString("ad_banner_url", "");
            prefs.putString("ad_banner_image_id", "");
            prefs.putString("ad_banner_image_path", "");
            prefs.putBoolean("ad_banner_is_clicked", false);
        } else if (type == 2) {
            prefs.putInt("ad_nofify_id", 0);
            prefs.putLong("ad_nofify_date_start", 0);
            prefs.putLong("ad_nofify_date_end", 0);
            prefs.putLong("ad_nofify_time_start", 0);
            prefs.putLong("ad_nofify_time_end", 0);
            prefs.putInt("ad_nofify_frequency", 0);
            prefs.putString("ad_nofify_title", "");
            prefs.putString("ad_nofify_content", "");
            prefs.putString("ad_nofify_url", "");
            prefs.putString("ad_nofify_image_id", "");
            prefs.putString("ad_notify_image_path", "");
            prefs.putBoolean("ad_notify_is_clicked", false);
        } else if (type == 3) {
            prefs.putInt("ad_popup_id", 0);
            prefs.putLong("ad_popup_date_start", 0);
            prefs.putLong("ad_popup_date_end", 0);
            prefs.putLong("ad_popup_time_start", 0);
            prefs.putLong("ad_popup_time_end", 0);
            prefs.putInt("ad_popup_frequency", 0);
            prefs.putInt("ad_popup_user_type", 0);
            prefs.putString("ad_popup_title", "");
            prefs.putString("ad_popup_content", "");
            prefs.putString("ad_popup_url", "");
            prefs.putString("ad_popup_image_id", "");
            prefs.putString("ad_popup_image_path", "");
            prefs.putBoolean("ad_popup_is_clicked", false);
        }
    }

    /**
     * Posts the notification ad only when the image file at the stored notify image path exists;
     * otherwise it returns without showing anything. Any failure is printed and swallowed.
     */
    public void showAdNotification() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            File f = new File(prefs.getString("ad_notify_image_path", ""));
            if (f.exists()) {
            	/* Create a new notification builder */
                NotificationBuilder notifyBuilder = new NotificationBuilder(context, null);
            	/* Setting the notification details */
                int smallIcon = AppResources.ic_notify_small;
                notifyBuilder.notification.icon = smallIcon;
                // Built-in fallback texts are used when the title or content key is missing.
                notifyBuilder.setContentTitle(prefs.getString("ad_nofify_title", "Bphone"));
                notifyBuilder.setContentText((CharSequence) prefs.getString("ad_nofify_content", "Bphone mở bán thứ 5 hàng tuần"));

                BigPictureStyle style = new BigPictureStyle();
                // Decodes the same file whose existence was checked above as the large picture.
                style.picture = BitmapFactory.decodeFile(prefs.getString("ad_notify_image_path", ""));
                style.bigContentTitle = NotificationBuilder.formatText(prefs.getString("ad_nofify_title", "Bphone"));
                style.summaryText = NotificationBuilder.formatText(prefs.getString("ad_nofify_content", "Bphone"));
                style.summaryTextSet = true;
                notifyBuilder.setStyle(style);
                
                // Tapping the notification starts AdNotifyClickIntentService, with request code 0.
                Intent intent = new Intent(context, AdNotifyClickIntentService.class);
                PendingIntent startServiceIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                notifyBuilder.contentIntent = startServiceIntent;

                // Auto-cancel removes the notification once it is tapped.
                notifyBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                notifyBuilder.channelId = "bms_notification_channel_01";
                // The channel is created before notify, since on newer Android versions a
                // notification naming a channel that does not exist is not shown.
                BmsUtils.createDefaultChannel(context);
                NotificationManager	mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 73 makes each new ad notification replace the previous one instead
                // of stacking.
                mNotificationManager.notify(73, notifyBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields milliseconds since the epoch at midnight of that day in the default time zone, or 0
     * when the string cannot be parsed.
     */
    public long parseDate(String string) {//chuoi yyyy-MM-dd, tra ve thoi gian tinh bang mili giay
        long dateLong = 0;
        try {
            Locale l = Locale.getDefault();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", l);

            Date date = simpleDateFormat.parse(string);
            dateLong = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * Saves the ad image under ACME/AD on external storage as id plus _bannner.png, _notify.png or
     * _popup.png, then records its absolute path under the kind's image_path key. A file already
     * present is reused without downloading, so the file name acts as a cache key.
     */
    public void downloadImage(String idImage, int type) {// type la kieu quang cao :  banner , notification , popup
        try {
            String idImg = "";
            if (type == 1) {
                idImg = idImage + "_bannner.png";
            } else if (type == 2) {
                idImg = idImage + "_notify.png";
            } else if (type == 3) {
                idImg = idImage + "_popup.png";
            }
            File adFolder = new File(Environment.getExternalStorageDirectory(), "ACME/AD");
            if (!adFolder.exists()) {
                // Creates missing parent folders too; the result is not checked, and a failure
                // surfaces when the files below are written.
                adFolder.mkdirs();
            }
            // An empty .nomedia file keeps the Android media scanner from listing these images in
            // galleries.
            File noMedia = new File(adFolder, ".nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }

            File imgAdFile = new File(adFolder, idImg);
            // Returns without writing anything when the resolved path is not strictly inside the
            // ad folder, e.g. an id containing "../".
            if (!imgAdFile.getCanonicalPath().startsWith(adFolder.getCanonicalPath() + File.separator)) {
                return;
            }
            if (!imgAdFile.exists()) {
                if (AppConfig.imageUrl == null) {
                    AppConfig.imageUrl = AppCompatDelegateImpl.j.f("");
                }
                // Appends the image id as a query parameter to the server URL built from
                // AppConfig.imageUrl.
                URL getUrl = new URL(BmsUtils.serverUrl(context, AppConfig.imageUrl) + "&id=" + idImage);
                URLConnection urlConnection = getUrl.openConnection();
                urlConnection.connect();
                try (InputStream input = new BufferedInputStream(getUrl.openStream());
                     OutputStream outPutStream = new FileOutputStream(imgAdFile)) {
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        outPutStream.write(data, 0, count);
                    }
                    outPutStream.flush();
                } catch (IOException e) {
                    imgAdFile.delete(); // a part of the image is not the image
                    // Deleting matters because an existing file skips the download, so a truncated
                    // image would otherwise be reused on every later call. The rethrow lets the
                    // outer catch skip recording a path.
                    throw e;
                }
                if (imgAdFile.exists()) {
                    PreferenceEditor prefs = AppPreferences.getInstance(context);
                    if (type == 1) {
                        prefs.putString("ad_banner_image_path", imgAdFile.getAbsolutePath());
                    } else if (type == 2) {
                        prefs.putString("ad_notify_image_path", imgAdFile.getAbsolutePath());
                    } else if (type == 3) {
                        prefs.putString("ad_popup_image_path", imgAdFile.getAbsolutePath());
                    }
                }
            } else {
                // For a cached file only the path is recorded again, which restores it after
                // clearAdPrefs emptied it.
                PreferenceEditor prefs = AppPreferences.getInstance(context);
                if (type == 1) {
                    prefs.putString("ad_banner_image_path", imgAdFile.getAbsolutePath());
                } else if (type == 2) {
                    prefs.putString("ad_notify_image_path", imgAdFile.getAbsolutePath());
                } else if (type == 3) {
                    prefs.putString("ad_popup_image_path", imgAdFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts "h:m:s" to milliseconds since midnight, e.g. "09:30:00" gives 9*3600 + 30*60 =
     * 34200 s, so 34200000 ms. Fewer than three parts or a non-number returns 0. The largest
     * value, 23:59:59, gives 86399000, which fits the int cast.
     */
    public long parseTime(String string) {//chuoi gio:phut:giay, tra ve so mili giay
        String[] times = string.split(":");
        long time = 0;
        try {
            time = (Integer.parseInt(times[0]) * 60 * 60) + (Integer.parseInt(times[1]) * 60) + (Integer.parseInt(times[2]));
            time = (int) time * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return time;
    }

    /**
     * Sets one daily repeating alarm that starts AdNotifyService, but only when an ad id, a
     * frequency above 0 and a current date window all exist. The frequency is checked here but not
     * used for the interval.
     */
    public void scheduleNotifyAd() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int idAd = prefs.getInt("ad_nofify_id", 0);
            // Positive once the current time is past midnight of date_start.
            long hiendat = new Date().getTime() - prefs.getLong("ad_nofify_date_start", 0);
            // Adding one day to date_end's midnight keeps the ad active through the whole end day.
            long conlai = (prefs.getLong("ad_nofify_date_end", 0) + 24 * 60 * 60 * 1000) - new Date().getTime();
            int freq = prefs.getInt("ad_nofify_frequency", 0);
            if (idAd > 0 && hiendat > 0 && conlai > 0 && freq > 0) {
                Intent intent = new Intent(context, AdNotifyService.class);
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Random rand = new Random();
                // Picks a random time of day in [time_start, time_end] inclusive, e.g. 09:00 to
                // 11:00 gives an offset between 32400000 and 39600000 ms; when both are 0 the
                // bound is 1 and the offset is midnight. If time_end is before time_start the
                // bound is not positive, nextInt throws, and the empty catch leaves no alarm set.
                long timeOfDayOfAlarm = rand.nextInt((int) (prefs.getLong("ad_nofify_time_end", 0) - prefs.getLong("ad_nofify_time_start", 0) + 1)) + prefs.getLong("ad_nofify_time_start", 0);
                long fisrtTimeInMilisecond = timeOfDayOfAlarm + prefs.getLong("ad_nofify_date_start", 0);
                Long systemTimeInMilisecond = Calendar.getInstance().getTimeInMillis();
                // Moves the first trigger forward by whole days until it is no longer in the past.
                // For example, a 10:15 trigger on the start day, checked three days later at noon,
                // needs four additions and lands on the next day's 10:15.
                while (fisrtTimeInMilisecond < systemTimeInMilisecond) { // the first alarm is the next one to come
                    fisrtTimeInMilisecond += AlarmManager.INTERVAL_DAY;
                }
                // RTC_WAKEUP wakes the device, and setting again with an equal PendingIntent
                // replaces the earlier alarm for this service instead of adding a second one.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fisrtTimeInMilisecond, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same rules as scheduleNotifyAd, using the popup keys and starting
     * AdPopupService. Both use request code 0 but target different services, so their alarms do
     * not replace each other.
     */
    public void schedulePopupAd() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int idAd = prefs.getInt("ad_popup_id", 0);
            long hiendat = new Date().getTime() - prefs.getLong("ad_popup_date_start", 0);
            long conlai = (prefs.getLong("ad_popup_date_end", 0) + 24 * 60 * 60 * 1000) - new Date().getTime();
            int freq = prefs.getInt("ad_popup_frequency", 0);
            if (idAd > 0 && hiendat > 0 && conlai > 0 && freq > 0) {
                Intent intent = new Intent(context, AdPopupService.class);
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Random rand = new Random();
                long timeOfDayOfAlarm = rand.nextInt((int) (prefs.getLong("ad_popup_time_end", 0) - prefs.getLong("ad_popup_time_start", 0) + 1)) + prefs.getLong("ad_popup_time_start", 0);
                long fisrtTimeInMilisecond = timeOfDayOfAlarm + prefs.getLong("ad_popup_date_start", 0);
                Long systemTimeInMilisecond = Calendar.getInstance().getTimeInMillis();
                while (fisrtTimeInMilisecond < systemTimeInMilisecond) { // the first alarm is the next one to come
                    fisrtTimeInMilisecond += AlarmManager.INTERVAL_DAY;
                }
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fisrtTimeInMilisecond, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
        }
    }
}
