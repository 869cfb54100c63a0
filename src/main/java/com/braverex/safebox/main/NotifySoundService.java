/*
 * Plays one notification sound each time the service is started. onCreate caches the preference
 * store and the ringtone key. onStartCommand reads the chosen tone from the default shared
 * preferences. It then plays either the bundled raw sound through a MediaPlayer or the chosen
 * ringtone through RingtoneManager. Any exception is printed and swallowed, so a failed lookup or
 * playback leaves the event silent.
 */
package com.braverex.safebox.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import unnamed.AppCompatDelegateImpl;
import unnamed.AppPrefs;
import unnamed.RawResources;
import unnamed.StringIds2;

public class NotifySoundService extends Service {
    /**
     * Set on each bundled-sound start, so a later start replaces the reference while an earlier
     * player may still be waiting for its delayed start or still playing.
     */
    public MediaPlayer mediaPlayer;

    public AppPrefs settings;
    /**
     * Resolved once in onCreate and read in the ringtone branch, so onStartCommand relies on the
     * framework having run onCreate first.
     */
    public String rigntoneKey;
    public Ringtone ringtone;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = AppPrefs.getInstance(this);
        rigntoneKey = getString(StringIds2.KEY_RING_TONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String defaultRintoneSelfDefine = "";
            String defaultRintoneDefault = "content://settings/system/notification_sound";

            String tone = sharedPref.getString(getString(StringIds2.KEY_RING_TONE), defaultRintoneSelfDefine);
            // An unset preference (the empty default) and the system notification-sound URI both
            // choose the bundled sound. Any other stored string is treated as a ringtone URI.
            if (tone.equals(defaultRintoneSelfDefine) || tone.equals(defaultRintoneDefault)) {
                // The bundled sound starts 3000 ms later, without holding the main thread.
                mediaPlayer = MediaPlayer.create(getBaseContext(), RawResources.notify);
                // Set before playback and cleared in onCompletion just before release, so the
                // field is null once this player is released.
                AppCompatDelegateImpl.j.A = mediaPlayer;

                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AppCompatDelegateImpl.j.A = null;
                            mp.release();
                        }
                    });

                    // MediaPlayer.create() has already prepared the player, so onPrepared is never called
                    final MediaPlayer player = mediaPlayer;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            player.start();
                        }
                    }, 3000);
                }
            } else {
                settings = AppPrefs.getInstance(this);
                // Reads the same key again, through AppPrefs. When it has no value, the default
                // summary string is parsed as the URI instead.
                String value = settings.getString(rigntoneKey, getString(StringIds2.setting_summary_default));
                Uri alert = Uri.parse(value);
                ringtone = RingtoneManager.getRingtone(this, alert);
                // If RingtoneManager returns no ringtone, this call throws and the catch below
                // swallows it, so nothing plays.
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
