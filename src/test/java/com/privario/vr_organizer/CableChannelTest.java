/*
 * Robolectric tests for the vro/kablo channel of MainActivity. They run against simulated
 * AdbHeadset devices, each of which keeps its files in its own temporary folder. Each test
 * attaches headsets by serial, calls a channel method with string argument pairs, and checks the
 * reply's value, code and message along with the headset's files. The tests cover device listing,
 * shell commands, sending and fetching files with progress, writing text, cancelling mid-transfer,
 * reconnecting after a failed fetch, and the errors for a missing serial, an unknown serial and a
 * missing permission.
 */
package com.privario.vr_organizer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CancelCheck;
import unnamed.MethodCall;
import unnamed.TransferCancelledException;
import unnamed.UsbAdbConnection;
import vro.AdbHeadset;
import vro.Host;
import vro.MediaStoreStub;

@RunWith(RobolectricTestRunner.class)
public class CableChannelTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
     * the last key is read.
     */
    private static Map<String, Object> args(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private Host kablo(String method, String... pairs) {
        return Host.call(activity, "vro/kablo", method, args(pairs));
    }

    /**
     * Each headset gets a temp folder named after its serial, so one test can attach several
     * headsets; permission sets the value the headset reports as izin.
     */
    private AdbHeadset headset(String serial, boolean permission) throws Exception {
        return AdbHeadset.attach(activity, serial, "VR G\u00f6zl\u00fck", temp.newFolder(serial), permission);
    }

    /** data as a phone file served by the media store; answers its content URI. */
    private String phoneFile(byte[] data) throws Exception {
        // TemporaryFolder.newFolder throws if the folder already exists, so a test can call
        // phoneFile only once.
        File folder = temp.newFolder("telefon");
        Files.write(new File(folder, "v.mp4").toPath(), data);
        return MediaStoreStub.attach(folder).uriOf("v.mp4").toString();
    }

    private static byte[] randomBytes() {
        // The fixed seed 7 gives the same 1500000 bytes on every run.
        byte[] data = new byte[1500000];
        new Random(7).nextBytes(data);
        return data;
    }

    @Test
    public void cihazlarListsHeadsetsWithPermissionState() throws Exception {
        headset("Q1", true);
        headset("Q2", false);
        // The list is wrapped in a set so the check does not depend on the order of the devices.
        Set<Object> devices = new HashSet<>((List<?>) kablo("cihazlar").value);
        assertEquals(Set.of(Map.of("seri", "Q1", "ad", "VR G\u00f6zl\u00fck", "izin", true),
                Map.of("seri", "Q2", "ad", "VR G\u00f6zl\u00fck", "izin", false)), devices);
    }

    @Test
    public void kabukAnswersTheCommandOutput() throws Exception {
        headset("Q1", true);
        // The shell output keeps its trailing newline.
        assertEquals("merhaba\n", kablo("kabuk", "seri", "Q1", "komut", "echo merhaba").value);
    }

    @Test
    public void gonderSendsTheUriFileAndIlerlemeAnswersItsSize() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        byte[] data = randomBytes();
        // The headset path /sdcard/Movies/v.mp4 maps to sdcard/Movies/v.mp4 under the headset
        // folder, and the test makes no parent folders beforehand.
        Host sent = kablo("gonder", "seri", "Q1", "uri", phoneFile(data), "yol", "/sdcard/Movies/v.mp4");
        // A null code means success; sent.toString() is only the assertion message, shown when the
        // code is set.
        assertNull(sent.toString(), sent.code);
        assertArrayEquals(data, Files.readAllBytes(new File(headset.folder, "sdcard/Movies/v.mp4").toPath()));
        // Once the send finishes, ilerleme answers the full byte count as a long, here 1500000.
        assertEquals((long) data.length, kablo("ilerleme", "seri", "Q1").value);
    }

    @Test
    public void alFetchesTheHeadsetFileIntoTheAppFiles() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        byte[] data = randomBytes();
        // Files.write needs the parent folder to exist, so sdcard is made first.
        new File(headset.folder, "sdcard").mkdir();
        Files.write(new File(headset.folder, "sdcard/a.bin").toPath(), data);
        Object path = kablo("al", "seri", "Q1", "yol", "/sdcard/a.bin").value;
        // The fetched file keeps only its last name component and lands in the activity's external
        // files folder.
        assertEquals(new File(activity.getExternalFilesDir(null), "a.bin").getAbsolutePath(), path);
        assertArrayEquals(data, Files.readAllBytes(new File((String) path).toPath()));
    }

    @Test
    public void yazWritesTheTextToTheHeadsetFile() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        // The non-ASCII character checks that the text reaches the headset file as UTF-8.
        assertNull(kablo("yaz", "seri", "Q1", "yol", "/sdcard/not.txt", "icerik", "merhaba dünya").code);
        assertEquals("merhaba dünya", Files.readString(new File(headset.folder, "sdcard/not.txt").toPath(), UTF_8));
    }

    @Test
    public void iptalStopsAGonderInProgress() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        // holdData with the held and release latches lets the test pause the transfer partway,
        // cancel it, and then let it continue.
        headset.holdData = true;
        Host reply = new Host();
        // The test calls the handler directly with its own Host, so the reply can arrive later
        // instead of during this call.
        activity.channels.get("vro/kablo").onMethodCall(new MethodCall("gonder",
                args("seri", "Q1", "uri", phoneFile(randomBytes()), "yol", "/sdcard/v.mp4")), reply);
        assertTrue(headset.held.await(30, SECONDS));
        assertNull(kablo("iptal", "seri", "Q1").code);
        headset.release.countDown();
        // Idles the main looper until the reply is done or 30 seconds have passed, so any reply
        // posted there is delivered.
        for (long end = System.currentTimeMillis() + 30000; !reply.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("KABLO", reply.code);
        assertEquals("Aktarım iptal edildi", reply.message);
        // A cancelled send leaves no partial file on the headset.
        assertFalse(new File(headset.folder, "sdcard/v.mp4").exists());
    }

    @Test
    public void cancelledTransfersCloseTheirSyncStreams() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        Files.write(new File(headset.folder, "a.bin").toPath(), randomBytes());
        UsbAdbConnection connection = activity.bridge.connection("Q1");
        // A check that is always true cancels both transfers at their first poll.
        CancelCheck cancelled = () -> true;
        assertThrows(TransferCancelledException.class, () -> UsbAdbConnection.sendFile(connection,
                new ByteArrayInputStream(new byte[10]), "/b.bin", cancelled, total -> {}, 0));
        assertThrows(TransferCancelledException.class, () -> connection.receiveFile("/a.bin",
                new ByteArrayOutputStream(), cancelled, total -> {}));
        // openSync at zero shows that both cancelled paths closed the sync streams they opened.
        assertEquals(0, headset.openSync.get());
    }

    @Test
    public void alOfAMissingFileFailsAndTheNextConnectionSignsInBySignature() throws Exception {
        AdbHeadset headset = headset("Q1", true);
        // A missing headset file fails with the device's error text and removes the cached
        // connection for Q1.
        Host missing = kablo("al", "seri", "Q1", "yol", "/sdcard/yok.bin");
        assertEquals("KABLO", missing.code);
        assertEquals("No such file or directory", missing.message);
        assertFalse(activity.bridge.connections.containsKey("Q1"));
        // A new connection is opened on demand, and a key count of 1 shows that signing in reused
        // the known key and added no second one.
        assertEquals("tekrar\n", kablo("kabuk", "seri", "Q1", "komut", "echo tekrar").value);
        assertEquals(1, headset.keys.size());
    }

    @Test
    public void callsFailWithoutSerialForAnUnknownSerialAndWithoutPermission() throws Exception {
        headset("Q1", false);
        // A call without seri fails with the KABLO code.
        assertEquals("KABLO", kablo("kabuk", "komut", "echo x").code);
        // An unknown serial and a headset without permission each give their own message.
        assertEquals("Bu seri numaralı gözlük takılı değil: YOK", kablo("kabuk", "seri", "YOK", "komut", "echo x").message);
        assertEquals("USB açılamadı (izin verildi mi?)", kablo("kabuk", "seri", "Q1", "komut", "echo x").message);
    }
}
