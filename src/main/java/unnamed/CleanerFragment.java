/*
 * Fragment for a storage scan screen. onCreateView binds the views, computes the used-storage
 * figure that bounds progress, and builds the spinning scan animation. It also creates a
 * MediaFileScanner and a JunkFileScanner, giving each two listeners constructed with this
 * fragment. startScan runs both scanners on background threads, and the flags scanReady, scanIdle
 * and scanEnabled decide whether a scan may start or the animation may be cancelled. UI work
 * posted by updateTotalSize and the static progress helpers goes through runOnUiThreadSafely,
 * which drops it once the fragment is no longer attached. onResume shows the today and total
 * cleaned amounts that addCleanedBytes keeps in shared preferences.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braverex.util.view.ObservableScrollView;

public class CleanerFragment extends Fragment {
   public TextView appsContentText;
   public MediaFileScanner scanner;
   public TextView scanText;
   public CheckBox dailyCleanCheckBox;
   public TextView storageContentText;
   public TextView todayCleanedText;
   public LinearLayout memoryLayout;
   public TextView memoryText;
   public TextView titleText;
   public View cleanView;
   public RelativeLayout scanButton;
   public int scannedItems;
   public int totalItems;
   /**
    * Both are static, so every instance shares them, and each onCreateView overwrites them. Either
    * may be null; its size terms then stay 0, but startScan still passes both to sizeTask.scan.
    */
   public static StorageLocation externalStorage = null;
   public static StorageLocation internalStorage = null;
   public ObservableScrollView scrollView;
   public JunkFileScanner sizeTask;
   public RotateAnimation rotateAnimation;
   public ImageView scanIcon;
   public RelativeLayout scanTotalLayout;
   public TextView scanContentText;
   public TextView scanTotalText;
   /**
    * Used-storage total set in onCreateView and used as the divisor in scaleProgress; it stays 0
    * until the view is created.
    */
   public double maxProgressValue = 0.0D;
   public double cachedTotal = 0.0D;
   public double displayPercent = 0.0D;
   public Activity activity;
   /**
    * scanIdle and scanReady start true, and startScan clears both. Both must be true for startScan
    * or cancelScanAnimation to act; in this class scanEnabled is checked only by startScan.
    */
   public boolean scanIdle = true;
   public boolean scanReady = true;
   public boolean scanEnabled = true;

   /**
    * sizeTask.getTotalSize is read inside the posted runnable, so the value shown is the one at
    * run time. The text before the last space goes to scanTotalText and the text after it to
    * scanContentText. The string from AppCompatDelegateImpl.j.a must contain a space, or
    * substring(0, -1) throws.
    */
   public final void updateTotalSize() {
      this.runOnUiThreadSafely((Runnable)(new Runnable() {
         public void run() {
            String sizeString = AppCompatDelegateImpl.j.a(CleanerFragment.this.sizeTask.getTotalSize());
            CleanerFragment.this.scanTotalText.setText(sizeString.substring(0, sizeString.lastIndexOf(' ')));
            CleanerFragment.this.scanContentText.setText(sizeString.substring(sizeString.lastIndexOf(' ') + 1));
         }
      }));
   }

   /**
    * Returns "" instead of calling getString when the fragment is not added, is detached or has no
    * activity. It also returns "" on any exception, after printing the exception.
    */
   public final String getStringSafe(int resId) {
      Activity hostActivity;
      try {
         hostActivity = this.getActivity();
         if(!this.isAdded()) {
            return "";
         }

         if(this.isDetached()) {
            return "";
         }

         if(hostActivity == null) {
            return "";
         }

         return this.getString(resId);
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Views are looked up in the host activity by resource name, so the activity's layout must
      // already contain these ids; findViewById returns null otherwise.
      this.scrollView = (ObservableScrollView)this.getActivity().findViewById(this.getResources().getIdentifier("osv_activity_main_scroll", "id", this.getActivity().getPackageName()));
      this.cleanView = this.getActivity().findViewById(this.getResources().getIdentifier("l_activity_main_clean", "id", this.getActivity().getPackageName()));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated without attaching, because the fragment framework attaches the returned root to
      // the container itself.
      View root = inflater.inflate(NotifyLayoutRes.fragment_cleaner, container, false);
      this.activity = this.getActivity();
      RelativeLayout scanLayout;
      scanLayout = (RelativeLayout)root.findViewById(NotifyIds.rl_scan_layout);
      this.storageContentText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_storage_content);
      this.appsContentText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_apps_content);
      this.todayCleanedText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_today_cleaned);
      this.scanText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_scan);
      this.scanTotalText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_scan_total);
      this.scanContentText = (TextView)root.findViewById(NotifyIds.tv_activity_main_bcleaner_scan_content);
      this.scanIcon = (ImageView)root.findViewById(NotifyIds.iv_activity_main_bcleaner_scan);
      this.scanTotalLayout = (RelativeLayout)root.findViewById(NotifyIds.rl_activity_main_bcleaner_scan_total);
      this.scanButton = (RelativeLayout)root.findViewById(NotifyIds.bt_scan);
      titleText = (TextView)root.findViewById(NotifyIds.tv_clean_memory_title);
      dailyCleanCheckBox = (CheckBox)root.findViewById(NotifyIds.daily_clean_checkbox);
      this.scanButton.setOnClickListener(new ScanClickListener(this));
      // The font is loaded from the app's assets each time the view is created and is applied to
      // both result texts.
      Typeface fontAssets = Typeface.createFromAsset(this.getActivity().getAssets(), "libelsuit.ttf");
      this.scanContentText.setTypeface(fontAssets);
      this.scanTotalText.setTypeface(fontAssets);

      memoryLayout = root.findViewById(NotifyIds.ll_clean_memory);
      memoryText = root.findViewById(NotifyIds.tv_clean_memory);
      memoryLayout.setOnClickListener(new CleanMemoryClickListener(this));

      // The checkbox is set from the stored auto-clean preference (false when none is stored)
      // before its listener is attached, so the initial state does not fire the listener.
      dailyCleanCheckBox.setChecked(AppPreferences.getInstance(this.getActivity()).isAutoClean(false));
      dailyCleanCheckBox.setOnCheckedChangeListener(new AutoCleanCheckedListener(this));
      AppCompatDelegateImpl.j.d();
      AppCompatDelegateImpl.j.i(this.getActivity().getApplicationContext());
      AppCompatDelegateImpl.j.d();
      AppCompatDelegateImpl.j.i(this.getActivity().getApplicationContext());
      externalStorage = BkavUtils.getStorageLocation(this.getActivity().getApplicationContext(), "external_SDCard");
      internalStorage = BkavUtils.getStorageLocation(this.getActivity().getApplicationContext(), "internal_SDCard");
      // These four values stay 0 for any storage location that is null.
      double internalTotal = 0.0D;
      double final_internal = 0.0D;
      double externalTotal = 0.0D;
      double final_external = 0.0D;
      if(internalStorage != null) {
         internalTotal = AppCompatDelegateImpl.j.i(internalStorage.getPath());
         final_internal = AppCompatDelegateImpl.j.h(internalStorage.getPath());
      }

      if(externalStorage != null) {
         externalTotal = AppCompatDelegateImpl.j.i(externalStorage.getPath());
         final_external = AppCompatDelegateImpl.j.h(externalStorage.getPath());
      }

      // Used space of the data partition and both SD cards, the upper bound of the scan progress
      StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
      double blockSize = statFs.getBlockSize();
      Double.isNaN(blockSize);
      Double.isNaN(blockSize);
      Double.isNaN(blockSize);
      Double.isNaN(blockSize);
      double blockCount = statFs.getBlockCount();
      Double.isNaN(blockCount);
      Double.isNaN(blockCount);
      Double.isNaN(blockCount);
      Double.isNaN(blockCount);
      // Block size times block count gives bytes, and dividing by 1024 gives KiB. Multiplying by
      // 100, rounding and later dividing by 100 keeps two decimals. Example: 4096-byte blocks
      // times 1000 blocks gives 4000 KiB.
      double totalSpace = Math.round(blockSize / 1.0D * blockCount / 1024.0D * 100.0D);
      Double.isNaN(totalSpace);
      Double.isNaN(totalSpace);
      Double.isNaN(totalSpace);
      Double.isNaN(totalSpace);
      double totalStorage = totalSpace / 100.0D + internalTotal + externalTotal;
      // A second StatFs on the same data directory supplies the available blocks, which are
      // converted the same way.
      StatFs availableStatFs = new StatFs(Environment.getDataDirectory().getPath());
      double availableBlockSize = availableStatFs.getBlockSize();
      Double.isNaN(availableBlockSize);
      Double.isNaN(availableBlockSize);
      Double.isNaN(availableBlockSize);
      Double.isNaN(availableBlockSize);
      double availableBlocks = availableStatFs.getAvailableBlocks();
      Double.isNaN(availableBlocks);
      Double.isNaN(availableBlocks);
      Double.isNaN(availableBlocks);
      Double.isNaN(availableBlocks);
      double availableSpace = Math.round(availableBlockSize / 1.0D * availableBlocks / 1024.0D * 100.0D);
      Double.isNaN(availableSpace);
      Double.isNaN(availableSpace);
      Double.isNaN(availableSpace);
      Double.isNaN(availableSpace);
      // Example: with totalStorage 64000 and available space plus final_internal and
      // final_external equal to 40000, maxProgressValue is 24000.
      this.maxProgressValue = totalStorage - (availableSpace / 100.0D + final_internal + final_external);
      // Pivots of 0.5 relative to self make the icon turn about its centre. A repeat count of -1
      // (Animation.INFINITE) keeps it spinning at 1650 ms per turn until it is cancelled.
      this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
      this.rotateAnimation.setInterpolator(new LinearInterpolator());
      this.rotateAnimation.setRepeatCount(-1);
      this.rotateAnimation.setDuration(1650L);
      this.rotateAnimation.setAnimationListener(new CleanAnimationListener(this));
      // Both scanners are built on the application context, not the activity, so they do not hold
      // the activity itself.
      this.scanner = new MediaFileScanner(this.getActivity().getApplicationContext());
      this.sizeTask = new JunkFileScanner(this.getActivity().getApplicationContext());
      this.scanner.addListener(new ScannerCallback(this));
      this.sizeTask.addListener(new SizeTaskCallback(this));
      this.scanner.addListener(new ScannerProgressCallback(this));
      this.sizeTask.addListener(new SizeTaskProgressCallback(this));

      return root;
   }

   /**
    * Runs the runnable on the activity's UI thread only while the fragment is added, not detached
    * and has an activity. Otherwise the runnable is dropped without notice; exceptions are printed
    * and swallowed.
    */
   public final void runOnUiThreadSafely(Runnable runnable) {
      try {
         Activity activity = this.getActivity();
         if(this.isAdded()) {
            if(this.isDetached()) {
               return;
            }

            if(activity != null) {
               activity.runOnUiThread(runnable);
            }

            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }

   }

   /**
    * Static forwarders like this one let code that holds only a CleanerFragment reference reach
    * its instance methods.
    */
   public static void refreshTotalSize(CleanerFragment cleanerFragment) {
      cleanerFragment.updateTotalSize();
   }

   public static void runOnUiOf(CleanerFragment cleanerFragment, Runnable runnable) {
      cleanerFragment.runOnUiThreadSafely(runnable);
   }

   @Override
   public void onResume() {
      super.onResume();
      try {
         // Cancels notification 1415 each time the screen resumes. Any failure, including a null
         // activity, is ignored.
         NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService("notification");
         notificationManager.cancel(1415);
      } catch (Exception ignored) {
      }
      titleText.setText(getString(NotifyStringRes.system_trash));
      dailyCleanCheckBox.setText(getString(NotifyStringRes.auto_clean));
      double todayCleaned;
      // The today figure is used only when the stored today_date equals the current
      // AppCompatDelegateImpl.j.b value; otherwise 0 is shown. total_cleaned is read in every
      // case.
      todayCleaned = PrefsHolder.getInstance(this.getActivity().getApplicationContext()).preferences.getString("today_date", "").equals(AppCompatDelegateImpl.j.b()) ? (double) PrefsHolder.getInstance(this.getActivity().getApplicationContext()).preferences.getLong("today_cleaned", 0) : 0;
      double totalCleaned = (double) PrefsHolder.getInstance(this.getActivity().getApplicationContext()).preferences.getLong("total_cleaned", 0);
      todayCleanedText.setText(getStringSafe(NotifyStringRes.today_clean) + " " + AppCompatDelegateImpl.j.a(todayCleaned) + " " + getStringSafe(NotifyStringRes.total_clean) + " " + AppCompatDelegateImpl.j.a(totalCleaned));
   }


   /**
    * Cancels the spin only when both scanReady and scanIdle are true; right after startScan both
    * are false, so a call at that point does nothing.
    */
   public final void cancelScanAnimation() {
      if(this.scanReady && this.scanIdle) {
         this.rotateAnimation.cancel();
      }

   }

   /**
    * Refreshes the total text, then posts a SizeProgressRunnable; both go through
    * runOnUiThreadSafely, so both are dropped once the fragment is detached.
    */
   public static void updateSizeProgress(CleanerFragment cleanerFragment, int progress, double progressValue) {
      cleanerFragment.updateTotalSize();
      cleanerFragment.runOnUiThreadSafely(new SizeProgressRunnable(cleanerFragment, progress, progressValue));
   }

   /**
    * Does nothing unless all three gates are true. Otherwise it blocks the calling thread for 100
    * ms, shows the total layout (0 is View.VISIBLE) and hides the scan label (8 is View.GONE). It
    * then starts the spin and clears scanIdle and scanReady, so a second call cannot start another
    * scan until they are set back.
    */
   public void startScan() {
      if(this.scanReady && this.scanIdle && this.scanEnabled) {
         SystemClock.sleep(100L);
         this.scanTotalLayout.setVisibility(0);
         this.scanText.setVisibility(8);
         this.scanText.setText(this.getStringSafe(NotifyStringRes.scan));
         this.scanIcon.setAnimation(this.rotateAnimation);
         this.scanIcon.startAnimation(this.rotateAnimation);
         this.scanIdle = false;
         this.scanReady = false;
         (new Thread(new Runnable() {
            public void run() {
               sizeTask.scan(externalStorage, internalStorage);
            }
         })).start();
         (new Thread(new Runnable() {
            public void run() {
               scanner.scan();
            }
         })).start();
      }

   }

   public static int scaleProgressOf(CleanerFragment cleanerFragment, double progressValue) {
      return cleanerFragment.scaleProgress(progressValue);
   }

   /**
    * Maps a progress value onto 0 to 94 against maxProgressValue. Zero or negative gives 0, a
    * positive value that truncates to 0 gives 1, and 100 or more becomes 94; results from 95 to 99
    * pass through unchanged. Example: with maxProgressValue 2000, a value of 500 gives (int) 23.5
    * = 23. If maxProgressValue is 0, the quotient is infinite, the cast yields Integer.MAX_VALUE,
    * and the result is 94.
    */
   public final int scaleProgress(double progressValue) {
      int startProgress;
      if(progressValue > 0.0D) {
         startProgress = (int)(94.0D * progressValue / this.maxProgressValue);
         if(startProgress <= 0) {
            startProgress = 1;
         } else if(startProgress >= 100) {
            startProgress = 94;
         }
      } else {
         startProgress = 0;
      }

      return startProgress;
   }

   /**
    * Starts today's count from 0 when the stored today_date differs from the current
    * AppCompatDelegateImpl.j.b value, then stores the new sum and the date. Each total is
    * truncated to long on every call, so fractions never build up. Example: with a matching date,
    * today_cleaned 300, total_cleaned 1000 and a value of 50.7, it stores 350 and 1050.
    */
   public static void addCleanedBytes(Context context, double value) {
      String today = PrefsHolder.getInstance(context).preferences.getString("today_date", "");
      String todayDate = AppCompatDelegateImpl.j.b();
      double cleaned;
      if(today.equals(todayDate)) {
         cleaned = (double) PrefsHolder.getInstance(context).preferences.getLong("today_cleaned", 0);
      } else {
         cleaned = 0.0D;
      }

      cleaned += value;
      PrefsHolder.getInstance(context).putLong("today_cleaned", (long) cleaned);
      PrefsHolder.getInstance(context).putString("today_date", todayDate);
      cleaned = (double) PrefsHolder.getInstance(context).preferences.getLong("total_cleaned", 0);
      Double.isNaN(cleaned);
      PrefsHolder.getInstance(context).putLong("total_cleaned", (long) (cleaned + value));
   }

   /**
    * Same pattern as updateSizeProgress, posting a ScanProgressRunnable instead.
    */
   public static void updateScanProgress(CleanerFragment cleanerFragment, int progress, double progressValue) {
      cleanerFragment.updateTotalSize();
      cleanerFragment.runOnUiThreadSafely(new ScanProgressRunnable(cleanerFragment, progress, progressValue));
   }

}
