/*
 * Plays a private video whose path arrives in the "extra_file_path" extra, first passing it
 * through FileResolver.resolve. A null result or any exception finishes the screen at once.
 * onPause, onStop and onDestroy each pass the resolved path to FileResolver.resolvePath.
 */
package com.braverex.safebox.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import unnamed.BmsUtils;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.FileResolver;

public class VideoPrivateViewActivity extends BaseActivity {
	public File file;
	public MediaController mc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds3.activity_video_private_view);
		// Keeps the display on for the whole playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			Intent intent = getIntent();
			String path = intent
					.getStringExtra("extra_file_path");
			file = FileResolver.resolve(new File(path), this);
			if (file != null) {
				playVideo(file.getAbsolutePath());
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	public final void playVideo(String path) {
		VideoView mVideoView = (VideoView) findViewById(ResourceIds5.vv_activity_video_private_view_content);
		// The controller is created and attached only once, even if playVideo runs again.
		if (mc == null) {
			mc = new MediaController(this);
			mc.setAnchorView(mVideoView);
			mVideoView.setMediaController(mc);
		}
		try {
			// The URI is parsed from a plain absolute path with no scheme.
			mVideoView.setVideoURI(Uri.parse(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mVideoView.requestFocus();
		mVideoView.start();

		ImageButton b_back_apk = (ImageButton)this.findViewById(ResourceIds5.ib_activity_video_private_view_back);
		b_back_apk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Zero resources turn off the closing transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// file is set whenever this runs, because finishing inside onCreate skips onPause and
		// onStop.
		FileResolver.resolvePath(file.getAbsolutePath(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BmsUtils.finishIfNotActivated(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FileResolver.resolvePath(file.getAbsolutePath(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Needs the null check because onDestroy is the only one of the three callbacks that still
		// runs after onCreate finished early.
		if (file != null) {
			FileResolver.resolvePath(file.getAbsolutePath(), this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		// Returns false for every key without calling the superclass, so the base key handling
		// never runs.
		return false;
	}

}
