/*
 * Robolectric tests for the file methods of the vro/kablo channel: picking documents, forgetting
 * stored picks, and listing videos. A temporary folder holds a.mp4 (3 bytes) and b.mp4 (5 bytes),
 * served through MediaStoreStub. Picked URIs persist in the eklenenler string set in the bridge's
 * preferences. Each picker or permission flow is started with its own Host and answered through
 * the activity shadow, and then the reply and the stored set are checked.
 */
package com.privario.vr_organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MethodCall;
import vro.Host;
import vro.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class FilesChannelTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private MediaStoreStub store;

    @Before
    public void setUp() throws Exception {
        // The sizes 3 and 5 let the tests tell the two files apart by boyut.
        Files.write(new File(temp.getRoot(), "a.mp4").toPath(), new byte[3]);
        Files.write(new File(temp.getRoot(), "b.mp4").toPath(), new byte[5]);
        store = MediaStoreStub.attach(temp.getRoot());
    }

    private Host start(String method) {
        Host reply = new Host();
        // A fresh Host keeps the reply for flows that answer only after a result arrives.
        activity.channels.get("vro/kablo").onMethodCall(new MethodCall(method, null), reply);
        return reply;
    }

    /** Starts "sec", checks the picker it opened and answers it with data. */
    private Host pick(int code, Intent data) {
        Host reply = start("sec");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        // The picker must be started under request code 4713.
        assertEquals(4713, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, code, data);
        return reply;
    }

    private Set<String> stored() {
        // This is null when nothing has ever been stored.
        return activity.bridge.preferences.getStringSet("eklenenler", null);
    }

    private static Map file(Uri uri, String name, long size) {
        return Map.of("uri", uri.toString(), "ad", name, "boyut", size);
    }

    @Test
    public void secAnswersPickedFilesAndStoresThem() {
        // A single pick comes back through getData as a list with one file.
        Uri a = store.uriOf("a.mp4"), b = store.uriOf("b.mp4");
        assertEquals(List.of(file(a, "a.mp4", 3)), pick(Activity.RESULT_OK, new Intent().setData(a)).value);
        ClipData clip = ClipData.newRawUri(null, b);
        // A URI the store does not know is left out of both the reply and the stored set.
        Uri unknown = Uri.parse("content://media/external/video/media/99");
        clip.addItem(new ClipData.Item(unknown));
        Intent several = new Intent();
        several.setClipData(clip);
        assertEquals(List.of(file(b, "b.mp4", 5)), pick(Activity.RESULT_OK, several).value);
        // Picks accumulate, so after the second pick the set holds both a and b.
        assertEquals(Set.of(a.toString(), b.toString()), stored());
    }

    @Test
    public void cancelledSecAnswersEmptyList() {
        // A cancelled picker answers an empty list and stores nothing, so the set stays null.
        assertEquals(List.of(), pick(Activity.RESULT_CANCELED, null).value);
        assertNull(stored());
    }

    @Test
    public void unutRemovesOneAndKeepsTheRestInOrder() {
        activity.bridge.preferences.edit().putStringSet("eklenenler",
                new HashSet<>(Arrays.asList("content://x/1", "content://x/2", "content://x/3"))).apply();
        // Copies the set's iteration order, so the check confirms that removing one entry keeps
        // the others in the same order.
        List<String> before = new ArrayList<>(stored());
        Host reply = Host.call(activity, "vro/kablo", "unut", Map.of("uri", "content://x/2"));
        assertNull(reply.code);
        before.remove("content://x/2");
        assertEquals(before, new ArrayList<>(stored()));
    }

    private static Map video(MediaStoreStub store, String name, long size) {
        // sure is 0 for both stub files.
        return Map.of("uri", store.uriOf(name).toString(), "ad", name, "boyut", size, "sure", 0L);
    }

    @Test
    public void videolarWithPermissionAnswersTheVideos() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // The videos are answered in the order a.mp4, then b.mp4.
        assertEquals(List.of(video(store, "a.mp4", 3), video(store, "b.mp4", 5)),
                Host.call(activity, "vro/kablo", "videolar", null).value);
    }

    private Host askVideos() {
        // Denying the permission first makes videolar request READ_MEDIA_VIDEO under code 4712 and
        // hold the reply.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Host reply = start("videolar");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4712, asked.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked.requestedPermissions[0]);
        return reply;
    }

    @Test
    public void videolarAsksPermissionAndAnswersOnGrant() {
        Host reply = askVideos();
        activity.onRequestPermissionsResult(4712, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // On grant, the held call completes with both stub videos.
        assertEquals(2, ((List) reply.value).size());
    }

    @Test
    public void videolarDenialAnswersKabloError() {
        Host reply = askVideos();
        activity.onRequestPermissionsResult(4712, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // On denial, the call answers KABLO and carries no value.
        assertEquals("KABLO", reply.code);
        assertNull(reply.value);
    }
}
