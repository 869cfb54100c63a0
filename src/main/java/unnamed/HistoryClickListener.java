package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.antivirus.ScanDiary;

/**
 * The history button of the scan page opens the scan diary.
 */
public class HistoryClickListener implements View.OnClickListener {
    public final ScanSettingsFragment fragment;

    public HistoryClickListener(ScanSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), ScanDiary.class));
    }
}
