package com.braverex.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application that Robolectric starts in tests (its rule: "Test" + the manifest's class name):
 * BkavApplication itself, after clearing what earlier tests left in the app's static singletons.
 * Robolectric keeps one class loader for many tests, so a singleton made from an earlier test's
 * context (the app context, broadcaster, databases, preferences) would otherwise outlive it.
 */
public class TestBkavApplication extends BkavApplication {
    private static List<String> classNames;
    private static Set<String> appClasses;

    @Override
    public void attachBaseContext(Context baseContext) {
        clearSingletons();
        super.attachBaseContext(baseContext);
    }

    private static void clearSingletons() {
        ClassLoader loader = TestBkavApplication.class.getClassLoader();
        if (classNames == null) {
            classNames = new ArrayList<>();
            File root = new File("target/classes");
            collect(root, new File(root, "unnamed"));
            collect(root, new File(root, "com/braverex"));
            appClasses = new HashSet<>(classNames);
        }
        stopEarlierThreads();
        try {
            // Robolectric's class loader tells which classes are loaded: only those hold state.
            Method isLoaded = loader.getClass().getMethod("isClassLoaded", String.class);
            for (String name : classNames) {
                if ((Boolean) isLoaded.invoke(loader, name)) {
                    clear(Class.forName(name, false, loader));
                }
            }
            // androidx's one local broadcast manager would keep the receivers of earlier tests
            Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A first-commit database helper, when finalized, closes the helper its class holds: the
        // cleared ones are finalized now, before this test's helpers are made.
        System.gc();
        System.runFinalization();
    }

    /**
     * On a phone each test would be a new process, and the threads an earlier test's app left
     * running (a sync between its sleeps, a notification timer) would be gone. Here they would wake
     * in this test and make the cleared singletons again from the earlier context, so they are
     * interrupted until none is in the app's code.
     */
    private static void stopEarlierThreads() {
        long deadline = System.currentTimeMillis() + 30000;
        // Two quiet looks in a row: a pool thread may be between two of its queued tasks.
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < deadline; ) {
            quiet++;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : e.getValue()) {
                    if (e.getKey() != Thread.currentThread() && appClasses.contains(frame.getClassName())) {
                        e.getKey().interrupt();
                        quiet = 0;
                        break;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void clear(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof Context || v instanceof View || c.isInstance(v)
                        || v instanceof SQLiteOpenHelper || v instanceof SQLiteDatabase) {
                    f.set(null, null);
                }
            }
        }
    }

    private static void collect(File root, File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String path = root.toPath().relativize(f.toPath()).toString();
            if (f.isDirectory()) {
                collect(root, f);
            } else if (path.endsWith(".class")) {
                classNames.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
            }
        }
    }
}
