// Stands in for the Flutter host's part: runs MainActivity under Robolectric with the stand-ins
// attached, reads calls (CHANNEL METHOD [JSON arguments], or "kisayol"), one a line, from the file
// named by -Dcalls, delivers each to the handler MainActivity registered and prints the reply.
package vro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;

import com.privario.vr_organizer.KisayolActivity;
import com.privario.vr_organizer.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Rule
    public TemporaryFolder dirs = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        File videos = dirs.newFolder("videolar");
        Files.write(new File(videos, "tanitim.mp4").toPath(), new byte[2_500_000]);
        File headset = dirs.newFolder("gozluk");
        Files.write(new File(headset, "notlar.txt").toPath(), "gozlukteki not\n".getBytes());
        MediaStoreStub store = MediaStoreStub.attach(videos);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        AdbHeadset.attach(activity, "VRO0001", "VR G\u00f6zl\u00fck", headset, true);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("kisayol")) {
                Robolectric.buildActivity(KisayolActivity.class).create();
                for (ShortcutInfo info : activity.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                    System.out.println("< " + info.getShortLabel() + " / " + info.getLongLabel() + " / " + info.getIntent());
                }
                continue;
            }
            String[] parts = line.split(" ", 3);
            Map arguments = new HashMap();
            if (parts.length > 2) {
                JSONObject json = new JSONObject(parts[2]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
            }
            System.out.println("< " + Host.call(activity, parts[0], parts[1], arguments, () -> answer(activity, store)));
        }
    }

    /** Answers the system as a user would: grants what is asked, picks every file of the media store. */
    private static void answer(MainActivity activity, MediaStoreStub store) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        if (asked == null) return;
        Intent answer = new Intent();
        // Every permission asked for is granted, with no user choice as on a real device.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(activity.getApplication()).grantPermissions(names);
            int[] granted = new int[names.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
        } else {
            // Every file in the store is picked; with no files the clip stays null.
            ClipData clip = null;
            for (File file : store.files()) {
                ClipData.Item item = new ClipData.Item(store.uriOf(file.getName()));
                if (clip == null) clip = new ClipData("dosyalar", new String[]{"*/*"}, item);
                else clip.addItem(item);
            }
            answer.setClipData(clip);
        }
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }
}
