// Stands in for a VR headset on the USB cable: a small ADB device (auth, sync:, shell:) over a folder of its own,
// reached through shadows of UsbDeviceConnection and UsbManager.
package vro;

import android.content.Context;
import android.hardware.usb.*;
import android.os.IBinder;

import java.io.*;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.*;
import java.security.spec.RSAPublicKeySpec;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class AdbHeadset {

    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f, CLSE = 0x45534c43, WRTE = 0x45545257;
    static final byte[] SHA1_DIGEST_INFO = {48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20};
    static final Map<String, AdbHeadset> ATTACHED = new HashMap<>();

    public final String serial;
    public final File folder;
    public final List<PublicKey> keys = new ArrayList<>();
    // Cancel tests: with holdData set, the first DATA of a SEND counts down `held` and blocks the sender until `release`.
    public volatile boolean holdData;
    public final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
    // sync: streams opened and not yet closed by the host.
    public final AtomicInteger openSync = new AtomicInteger();

    AdbHeadset(String serial, File folder) {
        this.serial = serial;
        this.folder = folder;
    }

    public static AdbHeadset attach(Context context, String serial, String productName, File folder, boolean permission) {
        UsbInterface adb = new UsbInterface(0, 0, "ADB Interface", 255, 66, 1);
        adb.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x01, 2, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 250);
        configuration.setInterfaces(new UsbInterface[] {adb});
        String name = "/dev/bus/usb/001/" + serial;
        UsbDevice device = new UsbDevice.Builder(name, 1, 1, 0, 0, 0, null, productName, "1.0",
                new UsbConfiguration[] {configuration}, serial, false, false, false, false, false).build(new IUsbSerialReader() {
            public String getSerial(String packageName) {
                return serial;
            }

            public IBinder asBinder() {
                return null;
            }
        });
        AdbHeadset headset = new AdbHeadset(serial, folder);
        ATTACHED.put(name, headset);
        Shadows.shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
        return headset;
    }

    boolean signedBy(byte[] token, byte[] signature) {
        byte[] expected = Arrays.copyOf(SHA1_DIGEST_INFO, 15 + token.length);
        System.arraycopy(token, 0, expected, 15, token.length);
        for (PublicKey key : keys) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                if (Arrays.equals(cipher.doFinal(signature), expected)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    // Android's RSA key format: int 64, n0inv, modulus and R^2 as 64 little-endian words each, exponent.
    static PublicKey parseKey(byte[] payload) throws Exception {
        byte[] key = Base64.getDecoder().decode(new String(payload, UTF_8).split("[ \0]")[0]);
        byte[] modulus = new byte[256];
        for (int i = 0; i < 256; i++) {
            modulus[i] = key[263 - i];
        }
        int exponent = ByteBuffer.wrap(key, 520, 4).order(LITTLE_ENDIAN).getInt();
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(exponent)));
    }

    static void put(ByteArrayOutputStream reply, String command, byte[] data, int offset, int length) {
        reply.writeBytes(ByteBuffer.allocate(8).order(LITTLE_ENDIAN).put(command.getBytes(UTF_8)).putInt(length).array());
        reply.write(data, offset, length);
    }

    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @RealObject UsbDeviceConnection real;
        AdbHeadset headset;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
        final Map<Integer, ByteArrayOutputStream> syncStreams = new HashMap<>();
        byte[] token, current = {};
        int position, nextId = 1;
        String sendPath;
        ByteArrayOutputStream sendData;

        @Implementation
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            headset = ATTACHED.get(((UsbDevice) ReflectionHelpers.getField(real, "mDevice")).getDeviceName());
            return headset != null;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface usbInterface) {
            return true;
        }

        @Implementation
        protected String getSerial() {
            return headset.serial;
        }

        @Implementation
        protected void close() {
            headset = null;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (headset == null) {
                return -1;
            }
            try {
                if (endpoint.getDirection() == 128) {
                    if (position == current.length) {
                        byte[] next = answers.poll(timeout, TimeUnit.MILLISECONDS);
                        if (next == null) {
                            return -1;
                        }
                        current = next;
                        position = 0;
                    }
                    int count = Math.min(length, current.length - position);
                    System.arraycopy(current, position, buffer, offset, count);
                    position += count;
                    return count;
                }
                received.write(buffer, offset, length);
                ByteBuffer packet = ByteBuffer.wrap(received.toByteArray()).order(LITTLE_ENDIAN);
                if (packet.limit() >= 24 && packet.limit() >= 24 + packet.getInt(12)) {
                    received.reset();
                    handle(packet.getInt(0), packet.getInt(4), packet.getInt(8), Arrays.copyOfRange(packet.array(), 24, 24 + packet.getInt(12)));
                }
                return length;
            } catch (Exception e) {
                return -1;
            }
        }

        void handle(int command, int arg0, int arg1, byte[] payload) throws Exception {
            if (command == CNXN || command == AUTH && arg0 == 2 && !headset.signedBy(token, payload)) {
                token = new byte[20];
                new SecureRandom().nextBytes(token);
                send(AUTH, 1, 0, token);
            } else if (command == AUTH) {
                if (arg0 == 3) {
                    // A public key is stored and accepted at once, whereas a real device first
                    // asks its user to allow it.
                    headset.keys.add(parseKey(payload));
                }
                send(CNXN, 0x01000001, 1 << 20, "device::\0".getBytes(UTF_8));
            } else if (command == OPEN) {
                String service = new String(payload, UTF_8).replace("\0", "");
                int id = nextId++;
                if (service.equals("sync:")) {
                    syncStreams.put(id, new ByteArrayOutputStream());
                    headset.openSync.incrementAndGet();
                    send(OKAY, id, arg0, new byte[0]);
                } else if (service.startsWith("shell:")) {
                    send(OKAY, id, arg0, new byte[0]);
                    // The shell command runs in /bin/sh on the test machine inside the headset
                    // folder, not on a device, and the stream closes only after the command exits.
                    Process process = new ProcessBuilder("/bin/sh", "-c", service.substring(6)).directory(headset.folder).redirectErrorStream(true).start();
                    write(id, arg0, process.getInputStream().readAllBytes());
                    process.waitFor();
                    send(CLSE, id, arg0, new byte[0]);
                } else {
                    send(CLSE, 0, arg0, new byte[0]);
                }
            } else if (command == WRTE) {
                send(OKAY, arg1, arg0, new byte[0]);
                sync(syncStreams.get(arg1), arg1, arg0, payload);
            } else if (command == CLSE && syncStreams.remove(arg1) != null) {
                headset.openSync.decrementAndGet();
                send(CLSE, arg1, arg0, new byte[0]);
            }
        }

        // The sync protocol: requests of a 4-byte id and a little-endian length, read across WRTE payloads.
        void sync(ByteArrayOutputStream pending, int id, int host, byte[] payload) throws Exception {
            pending.write(payload);
            while (pending.size() >= 8) {
                byte[] bytes = pending.toByteArray();
                String command = new String(bytes, 0, 4, UTF_8);
                int length = ByteBuffer.wrap(bytes, 4, 4).order(LITTLE_ENDIAN).getInt();
                // DONE and QUIT are taken as 8 bytes each. The number after DONE, which is the
                // file time in the real protocol, is ignored, so written files keep the current
                // time.
                int end = command.equals("DONE") || command.equals("QUIT") ? 8 : 8 + length;
                if (bytes.length < end) {
                    return;
                }
                pending.reset();
                pending.write(bytes, end, bytes.length - end);
                String argument = new String(bytes, 8, end - 8, UTF_8);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                if (command.equals("SEND")) {
                    // The mode after the comma is dropped; a real device applies it to the written
                    // file.
                    sendPath = argument.substring(0, argument.lastIndexOf(','));
                    sendData = new ByteArrayOutputStream();
                } else if (command.equals("DATA")) {
                    if (headset.holdData) {
                        headset.holdData = false;
                        headset.held.countDown();
                        headset.release.await();
                    }
                    sendData.write(bytes, 8, length);
                } else if (command.equals("DONE")) {
                    File file = new File(headset.folder, sendPath.replaceFirst("^/+", ""));
                    try {
                        file.getParentFile().mkdirs();
                        Files.write(file.toPath(), sendData.toByteArray());
                        put(reply, "OKAY", bytes, 0, 0);
                    } catch (IOException e) {
                        byte[] message = String.valueOf(e.getMessage()).getBytes(UTF_8);
                        put(reply, "FAIL", message, 0, message.length);
                    }
                } else if (command.equals("RECV")) {
                    File file = new File(headset.folder, argument.replaceFirst("^/+", ""));
                    if (!file.isFile()) {
                        byte[] message = "No such file or directory".getBytes(UTF_8);
                        put(reply, "FAIL", message, 0, message.length);
                    } else {
                        byte[] data = Files.readAllBytes(file.toPath());
                        for (int i = 0; i < data.length; i += 65536) {
                            put(reply, "DATA", data, i, Math.min(65536, data.length - i));
                        }
                        put(reply, "DONE", data, 0, 0);
                    }
                }
                // Other requests, STAT and LIST among them, get an empty reply, so nothing is sent
                // back; QUIT likewise leaves the stream open, whereas a real device answers those
                // requests and closes the stream on QUIT.
                write(id, host, reply.toByteArray());
            }
        }

        void write(int id, int host, byte[] data) {
            for (int i = 0; i < data.length; i += 65536) {
                send(WRTE, id, host, Arrays.copyOfRange(data, i, Math.min(data.length, i + 65536)));
            }
        }

        void send(int command, int arg0, int arg1, byte[] payload) {
            int sum = 0;
            for (byte b : payload) {
                sum += b & 255;
            }
            answers.add(ByteBuffer.allocate(24).order(LITTLE_ENDIAN)
                    .putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(sum).putInt(~command).array());
            if (payload.length > 0) {
                answers.add(payload);
            }
        }
    }
}
