package unnamed;

import android.view.View;
import android.widget.Toast;

import bms.main.R;

/**
 * The cleaner page's round button: it scans, and once a scan has found junk it cleans it and adds
 * the freed bytes to today's and the total count.
 */
public class ScanClickListener implements View.OnClickListener {
    public final CleanerFragment fragment;

    public ScanClickListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean scanned = fragment.scanIdle && fragment.scanReady;
        if (!scanned || fragment.sizeTask.found.size() + fragment.scanner.found.size() == 0) {
            fragment.startScan();
            return;
        }
        fragment.scanEnabled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final double freed = fragment.sizeTask.clean() + fragment.scanner.clean();
                CleanerFragment.addCleanedBytes(fragment.activity.getApplicationContext(), freed);
                CleanerFragment.refreshTotalSize(fragment);
                CleanerFragment.runOnUiOf(fragment, new Runnable() {
                    @Override
                    public void run() {
                        fragment.scanEnabled = true;
                        fragment.scanText.setText(fragment.getStringSafe(R.string.scan));
                        Toast.makeText(fragment.activity, fragment.getStringSafe(R.string.cleaned) + " "
                                + AppCompatDelegateImpl.j.a(freed), Toast.LENGTH_LONG).show();
                        fragment.onResume();
                    }
                });
            }
        }).start();
    }
}
