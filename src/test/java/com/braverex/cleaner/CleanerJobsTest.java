package com.braverex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import bms.main.AppState;
import bms.main.R;
import bms.main.SectionHost;
import unnamed.AppPreferences;
import unnamed.CleanerFragment;
import unnamed.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {
    private Context app;
    private File storage;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
    }

    static File junk(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private CleanerFragment cleanSection() {
        return SectionHost.show(new CleanerFragment(), R.id.fl_layout_clean_fragment, "fragment_cleaner");
    }

    /** Job 1: the scan button finds the junk that the rules name, shows it; the next tap cleans it. */
    @Test
    public void scanShowsJunkAndCleanDeletesIt() throws Exception {
        File tmp = junk(storage, "Download/old.tmp", 300);
        File lost = junk(storage, "LOST.DIR/piece", 400);
        File cache = junk(storage, "Android/data/com.example.app/cache/img", 4096);
        File photo = junk(storage, "DCIM/photo.jpg", 1024);
        final CleanerFragment section = cleanSection();

        section.scanButton.performClick();
        SectionHost.waitFor(() -> section.scanIdle && section.scanReady);
        assertEquals("700", section.scanTotalText.getText().toString());
        assertEquals("B", section.scanContentText.getText().toString());
        assertEquals("4.0 KB", section.appsContentText.getText().toString());

        section.scanButton.performClick();
        SectionHost.waitFor(() -> section.scanEnabled);
        assertFalse(tmp.exists() || lost.exists() || cache.exists());
        assertTrue(photo.exists());
        assertEquals(4796, PrefsHolder.getInstance(app).preferences.getLong("total_cleaned", 0));
        assertTrue(section.todayCleanedText.getText().toString().contains("4.7 KB"));
    }

    /** Job 1: the memory row stops other apps' background processes; the box stores AUTO_CLEAN. */
    @Test
    public void memoryRowAndDailyCleanBox() throws Exception {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4321, new String[]{"com.example.game"});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(game));
        CleanerFragment section = cleanSection();

        section.memoryLayout.performClick();
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertEquals("0 B", section.memoryText.getText().toString());

        section.dailyCleanCheckBox.performClick();
        assertTrue(AppPreferences.getInstance(app).isAutoClean(false));
        assertEquals(CleanService.class.getName(),
                shadowOf(section.getActivity()).getNextStartedService().getComponent().getClassName());
    }
}
