package unnamed;

import com.braverex.safebox.note.BkavPrivateNoteVoiceImportActivity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and only sends empty message 0 to activity.handler, so the real work
 * happens on the handler's own thread.
 */
public class NoteVoiceImportTimerTask extends TimerTask {
    public final BkavPrivateNoteVoiceImportActivity activity;

    public NoteVoiceImportTimerTask(BkavPrivateNoteVoiceImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
    }
}
