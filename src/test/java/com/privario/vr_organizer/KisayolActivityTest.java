/*
 * Robolectric tests for KisayolActivity, which pins a file-manager shortcut while it is being
 * created and finishes right away. Each test creates the activity, checks that it is finishing,
 * and reads back the pinned shortcuts. A known documents launcher is targeted directly when it is
 * installed; otherwise the shortcut views the document root. Nothing is pinned when pinning is
 * unsupported.
 */
package com.privario.vr_organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KisayolActivityTest {
    private final ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);

    private List<ShortcutInfo> pin() {
        // Calling create alone is enough, because pin expects the activity to be finishing after
        // onCreate.
        ActivityController<KisayolActivity> controller = Robolectric.buildActivity(KisayolActivity.class).create();
        assertTrue(controller.get().isFinishing());
        return shortcuts.getPinnedShortcuts();
    }

    @Test
    public void pinsTheKnownFileManager() {
        ComponentName files = new ComponentName("com.google.android.documentsui", "com.android.documentsui.LauncherActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the documents launcher activity with a MAIN/LAUNCHER filter so that it can be
        // resolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(files, launcher);
        ShortcutInfo info = pin().get(0);
        assertEquals(files, info.getIntent().getComponent());
        assertEquals(Intent.ACTION_MAIN, info.getIntent().getAction());
        assertEquals("Dosyalar", info.getShortLabel());
        assertEquals("Dosya y\u00f6neticisini a\u00e7", info.getLongLabel());
        // The icon comes from the ic_klasor drawable resource.
        assertEquals(R.drawable.ic_klasor, info.getIcon().getResId());
    }

    @Test
    public void fallsBackToTheDocumentRoot() {
        // With no documents launcher installed, the intent falls back to ACTION_VIEW on the
        // document root type.
        Intent target = pin().get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("vnd.android.document/root", target.getType());
    }

    @Test
    public void pinsNothingWithoutLauncherSupport() {
        // With pinning unsupported, the activity still finishes but pins nothing.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        assertTrue(pin().isEmpty());
    }
}
