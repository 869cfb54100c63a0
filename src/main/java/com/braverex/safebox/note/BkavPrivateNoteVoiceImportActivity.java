/*
 * Records microphone audio into one fixed temporary 3GP file and shows the elapsed time while
 * recording. A single button toggles the state. Starting builds a MediaRecorder and a one-second
 * fixed-rate Timer. Stopping releases both. recordState tells the next click which branch to run.
 * NoteVoiceImportTimerTask is given this activity, and each message reaching handler adds 1000 ms
 * to the counter and redraws the time label. onDestroy stops a recording still in progress so the
 * recorder and timer do not outlive the screen.
 */
package com.braverex.safebox.note;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import unnamed.BmsUtils;
import unnamed.LayoutIds3;
import unnamed.NoteVoiceImportTimerTask;
import unnamed.ResourceIds5;

public class BkavPrivateNoteVoiceImportActivity extends Activity {

    public ImageView recordButton;
    public MediaRecorder recorder = null;
    public Timer timer;
    public int recordState = 0; // 0: khong dang ghi am; 1: dang ghi am
    /**
     * Counts milliseconds, not seconds: handler adds 1000 per message and formatDuration reads it
     * as milliseconds.
     */
    public int mRecordSeconds = 0;
    public Handler handler;
    public TextView mtime;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(LayoutIds3.note_voicerecord_import);

        BkavPrivateNoteVoiceImportActivity parent = this;

        recordButton = findViewById(ResourceIds5.note_record_image);

        EditText mEditTitleRecord = findViewById(ResourceIds5.et_note_record_title);
        TextView mTitleRecord = findViewById(ResourceIds5.note_record_title);
        mtime = findViewById(ResourceIds5.note_record_time);

        recordButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (recordState == 0) {
                    // Each new recording's displayed time starts again from 00:00:00.
                    mRecordSeconds = 0;
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String fileName = path + "/.bsbtempfile/voicetemp.3gp";
                    // Creates the hidden temp directory when absent, so setOutputFile has a place
                    // to write; every recording overwrites the same voicetemp.3gp.
                    new File(fileName).getParentFile().mkdirs();
                    recorder = new MediaRecorder();
                    // MediaRecorder needs the source, then the output format, then the file and
                    // encoder, all before prepare(); any other order throws IllegalStateException.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setOutputFile(fileName);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    try {
                        recorder.prepare();
                    } catch (IOException e) {
                        // If prepare fails, the recorder is released and dropped and recordState
                        // stays 0, so the next click attempts a fresh start.
                        recorder.release();
                        recorder = null;
                        return;
                    }
                    recorder.start();

                    // A new Timer is built per recording because a cancelled Timer cannot schedule
                    // again; the first tick comes at once, then every 1000 ms.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new NoteVoiceImportTimerTask(parent), 0, 1000);
                    recordState = 1;
                } else {
                    // mRecordSeconds is not reset here, so the label keeps showing the final
                    // length after stopping.
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    timer.cancel();
                    recordState = 0;
                }
            }
        });

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Example: after 65 messages the counter is 65000 and the label reads 00:01:05.
                mRecordSeconds += 1000;
                mtime.setText(formatDuration(mRecordSeconds));
                super.handleMessage(msg);
            }
        };

        super.onCreate(savedInstanceState);
    }

    /**
     * Splits milliseconds into whole hours, minutes left after the hours, and seconds left after
     * the minutes. For 3725000 ms: 1 h, 62 − 60 = 2 min, 3725 − 3720 = 5 s, printed as 01:02:05.
     * Hours are not capped, so 100 h prints as 100.
     */
    public final String formatDuration(long msecond) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(msecond),
                TimeUnit.MILLISECONDS.toMinutes(msecond) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(msecond)),
                TimeUnit.MILLISECONDS.toSeconds(msecond) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(msecond))
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        BmsUtils.finishIfNotActivated(this);
    }

    @Override
    protected void onDestroy() {
        // Same release steps as the button's stop branch, run only while a recording is active.
        if (recordState == 1) {
            recorder.stop();
            recorder.release();
            recorder = null;
            timer.cancel();
            recordState = 0;
        }
        super.onDestroy();
    }

}
