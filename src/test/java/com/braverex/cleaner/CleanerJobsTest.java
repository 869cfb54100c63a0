package com.braverex.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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

import bms.main.MainScreen;
import unnamed.AppPreferences;
import unnamed.CleanerFragment;
import unnamed.PrefsHolder;

@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {
    private Application app;
    private File storage;

    @Before
    public void setUp() {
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

    /** Job 1: the scan button finds the junk that the rules name, shows it; the next tap cleans it. */
    @Test
    public void scanShowsJunkAndCleanDeletesIt() throws Exception {
        File tmp = junk(storage, "Download/old.tmp", 300);
        File lost = junk(storage, "LOST.DIR/piece", 400);
        File cache = junk(storage, "Android/data/com.example.app/cache/img", 4096);
        File photo = junk(storage, "DCIM/photo.jpg", 1024);
        final CleanerFragment section = MainScreen.cleanSection();

        section.scanButton.performClick();
        MainScreen.waitFor(() -> section.scanIdle && section.scanReady);
        assertEquals("700", section.scanTotalText.getText().toString());
        assertEquals("B", section.scanContentText.getText().toString());
        assertEquals("4.0 KB", section.appsContentText.getText().toString());

        section.scanButton.performClick();
        MainScreen.waitFor(() -> section.scanEnabled);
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
        CleanerFragment section = MainScreen.cleanSection();

        section.memoryLayout.performClick();
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertEquals("0 B", section.memoryText.getText().toString());

        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        section.dailyCleanCheckBox.performClick();
        assertTrue(AppPreferences.getInstance(app).isAutoClean(false));
        boolean started = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started |= service.getComponent().getClassName().equals(CleanService.class.getName());
        }
        assertTrue(started);
    }
}
