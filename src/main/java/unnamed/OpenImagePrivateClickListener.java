/*
 * On click, asks for ImagePrivateActivity to start from the fragment's activity, then copies an
 * asset using the fragment's sourcePath and targetPath.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braverex.safebox.image.ImagePrivateActivity;

/**
 * Click listener that opens ImagePrivateActivity from the fragment.
 */
public class OpenImagePrivateClickListener implements View.OnClickListener {

    public final BackupFragment2 fragment;

    public OpenImagePrivateClickListener(BackupFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ImagePrivateActivity.class);
        fragment.startActivity(intent);

        Context context = fragment.getContext();

        // Runs after startActivity returns, on the click thread; the context comes from the
        // fragment at click time.
        BmsUtils.copyAssetFile(
                context,
                fragment.sourcePath,
                fragment.targetPath
        );
    }
}
