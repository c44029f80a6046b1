/*
 * Pins a home-screen shortcut that opens a file manager, then closes at once. It tries a fixed
 * list of file-manager packages in order and uses the first one that has a launch intent. If none
 * is installed, it falls back to a generic view intent for the document root. It then builds the
 * shortcut through the ShortcutSetup helpers and asks the launcher to pin it.
 */
package com.privario.vr_organizer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import unnamed.ShortcutPinner;
import unnamed.ShortcutSetup;

public final class KisayolActivity extends Activity {

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        PackageManager pm = getPackageManager();
        Intent target = null;
        // Bilinen dosya yöneticilerini sırayla dene.
        for (String pkg : new String[]{
                "com.google.android.apps.nbu.files",
                "com.google.android.documentsui",
                "com.android.documentsui"}) {
            // Returns null when the package is absent or has no launcher activity, so the loop
            // moves on to the next package.
            Intent candidate = pm.getLaunchIntentForPackage(pkg);
            if (candidate != null) { target = candidate; break; }
        }
        if (target == null) {
            // Hiçbiri bulunamadıysa, belge köküne giden genel bir
            // ACTION_VIEW niyeti kısayola çevrilir.
            target = new Intent(Intent.ACTION_VIEW).setType("vnd.android.document/root");
        }
        // ShortcutInfo rejects an intent without an action, so launch intents that lack one get
        // ACTION_MAIN.
        if (target.getAction() == null) target.setAction(Intent.ACTION_MAIN);
        ShortcutManager sm = getSystemService(ShortcutManager.class);
        // On launchers that cannot pin shortcuts, nothing is requested and the activity still
        // finishes.
        if (sm != null && sm.isRequestPinShortcutSupported()) {
            ShortcutSetup.prepare();
            ShortcutInfo info = ShortcutSetup.applyDetails(
                            ShortcutSetup.applyLabel(ShortcutSetup.newBuilder(this)))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_klasor))
                    .setIntent(target)
                    .build();
            ShortcutPinner.requestPin(sm, info);
        }
        // Reached on every path, so the activity never stays on screen.
        finish();
    }
}
