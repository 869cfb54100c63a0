/*
 * Runs as a started service that places a draggable button over other apps, plus a zero-size
 * marker window pinned to the top-left. At ACTION_DOWN onTouch stores the offset from finger to
 * button. On each ACTION_MOVE it places the button so that offset holds, subtracting the marker's
 * screen position to turn screen coordinates into window layout coordinates. A drag sets moved so
 * the following ACTION_UP is consumed and no click fires, while a tap reaches onClick, which shows
 * a toast. onDestroy removes both windows.
 */
package com.braverex.util.ui.overlay;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class OverlayShowingService extends Service implements View.OnTouchListener,
		View.OnClickListener {

	public WindowManager windowManager;
	public Button overlayButton;
	public View overlayView;
	public boolean moved;

	public float touchOffsetX;
	public float touchOffsetY;

	public int startX;

	public int startY;

	@Override
	public void onClick(View v) {
		Toast.makeText(this, "Overlay button click event", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// It is possible to use a custom button here for moving, which
		// receives onTouch events
		overlayButton = new Button(this);
		overlayButton.setText("Overlay button");
		overlayButton.setOnTouchListener(this);
		// Alpha byte 0x00 makes the background fully transparent.
		overlayButton.setBackgroundColor(0x0055FE44);
		overlayButton.setOnClickListener(this);

		// Both windows take the same touchable overlay type, so the marker's position matches the
		// button's coordinates.
		int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_FOCUSABLE leaves key input to the app below, and FLAG_NOT_TOUCH_MODAL lets
		// touches outside the button pass to windows behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				overlayType,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		windowManager.addView(overlayButton, params);

		// Zero-sized view used to read the overlay's top-left screen position
		overlayView = new View(this);
		WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				overlayType,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params2.gravity = Gravity.LEFT | Gravity.TOP;
		params2.x = 0;
		params2.y = 0;
		params2.width = 0;
		params2.height = 0;
		windowManager.addView(overlayView, params2);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (overlayButton != null) {
			windowManager.removeView(overlayButton);
			windowManager.removeView(overlayView);
			overlayButton = null;
			overlayView = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			float curX = event.getRawX();
			float curY = event.getRawY();

			moved = false;

			// Example: button at screen (100, 200) and finger at (130, 215) give an offset of
			// (-30, -15).
			int location[] = new int[2];
			overlayButton.getLocationOnScreen(location);
			startX = location[0];
			startY = location[1];

			// Touch coordinates relative to the button:
			// (absolute button position) - (absolute touch position)
			touchOffsetX = startX - curX;
			touchOffsetY = startY - curY;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			int location[] = new int[2];
			overlayView.getLocationOnScreen(location);
			System.out.println("topLeftY=" + location[1]);
			System.out.println("originalY=" + startY);
			float curX = event.getRawX();
			float curY = event.getRawY();

			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) overlayButton
					.getLayoutParams();

			// Continuing the example, a finger at (180, 265) gives (150, 250); with the marker at
			// (0, 24), the button's layout position becomes (150, 226).
			int newX = (int) (touchOffsetX + curX);
			int newY = (int) (touchOffsetY + curY);

			// Before any drag, a move that leaves the button within one pixel of its start returns
			// false and changes nothing.
			if (Math.abs(newX - startX) < 1 && Math.abs(newY - startY) < 1
					&& !moved) {

				return false;
			}

			layoutParams.x = newX - location[0];
			layoutParams.y = newY - location[1];

			windowManager.updateViewLayout(overlayButton, layoutParams);
			moved = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Consuming ACTION_UP after a drag keeps the Button from turning the gesture into a
			// click; other events return false so the Button's own touch handling still runs.
			if (moved) {
				return true;
			}
		}

		return false;
	}
}
