/*
 * On click, copies an asset from the fragment's sourcePath to its targetPath through BmsUtils,
 * then starts CallLogPrivateActivity from the fragment. The copy is called before the intent is
 * built and started.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.safebox.call.CallLogPrivateActivity;

public class CallLogOpenListener implements View.OnClickListener {
    public final BackupFragment2 fragment;

    public CallLogOpenListener(BackupFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.copyAssetFile(fragment.getContext(), fragment.sourcePath, fragment.targetPath);
        Intent intent = new Intent(fragment.getActivity(), CallLogPrivateActivity.class);
        fragment.startActivity(intent);
    }
}
