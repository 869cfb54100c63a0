/*
 * On click, calls BmsUtils.copyAssetFile with the fragment's context, sourcePath and targetPath,
 * then opens BackupPrivateActivity; the copy call returns before the activity is started.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.safebox.backup.BackupPrivateActivity;

public class BackupClickListener implements View.OnClickListener {
    public final BackupFragment2 fragment;

    public BackupClickListener(BackupFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.copyAssetFile(fragment.getContext(), fragment.sourcePath, fragment.targetPath);
        Intent intent = new Intent(fragment.getActivity(), BackupPrivateActivity.class);
        fragment.startActivity(intent);
    }
}
