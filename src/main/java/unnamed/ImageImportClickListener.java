package unnamed;

import android.view.View;

import com.braverex.safebox.image.ImagePrivateImportActivity;

import java.util.ArrayList;

public class ImageImportClickListener implements View.OnClickListener {
	public final ImagePrivateImportActivity activity;

	public ImageImportClickListener(ImagePrivateImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int numberOfImage = activity.albums.get(activity.albumIndex).files.size();
		if (numberOfImage <= 0)
			return;

		ArrayList<CallInfo> mListPrivateImage = new ArrayList<CallInfo>();
		for (int i = 0; i < numberOfImage; i++) {
			if (activity.albums.get(activity.albumIndex).files.get(i).checked) {
				try {
					CallInfo wallpaperInfo = new CallInfo(
							activity.albums.get(activity.albumIndex).files.get(i).id,
							activity.albums.get(activity.albumIndex).files.get(i).title,
							activity.albums.get(activity.albumIndex).files.get(i).path,
							activity.albums.get(activity.albumIndex).files.get(i).type);
					mListPrivateImage.add(wallpaperInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (mListPrivateImage.size() > 0) {
            activity.importTask = activity.new ImportTask(activity, mListPrivateImage);
            activity.importTask.execute(mListPrivateImage, null, null);
		}
	}
}
