package unnamed;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// ADB client over a USB bulk interface: connection handshake, RSA authentication and sync file transfer.
public final class UsbAdbConnection {

    // ASN.1 DigestInfo prefix for a SHA-1 digest.
    public static final byte[] DIGEST_INFO_PREFIX;

    public final Context context;
    public final UsbManager usbManager;
    public final UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;

    public int maxPayload;
    public int nextLocalId;
    public String serial;

    public final AdbMessageQueue pendingMessages;
    public final byte[] readBuffer;

    public final void writeBytes(UsbDeviceConnection connection, byte[] bytes) {
        int offset = 0;
        while (offset < bytes.length) {
            int length = Math.min(16384, bytes.length - offset);
            UsbEndpoint endpoint = this.outEndpoint;
            if (endpoint == null) {
                LateinitChecks.throwUninitialized("epOut");
            }
            int transferred = connection.bulkTransfer(endpoint, bytes, offset, length, 10000);
            if (transferred < 0) {
                Errors.fail("USB yazma hatas\u0131 (kablo \u00e7\u0131kt\u0131 m\u0131?)");
                return;
            } else {
                offset += transferred;
            }
        }
    }

    public static void sendFile(UsbAdbConnection connection, InputStream inputStream, String remotePath, CancelCheck cancelCheck, SendProgressListener progress, int flags) throws IOException, TransferCancelledException {
        NoArgFunction check;
        if ((flags & 8) != 0) {
            check = new DefaultCancelCheck(0);
        } else {
            check = cancelCheck;
        }
        Objects.requireNonNull(check);
        int local = connection.nextLocalId;
        connection.nextLocalId = local + 1;
        Charset charset = TextEncoding.CHARSET;
        byte[] syncPayload = "sync:\u0000".getBytes(charset);
        connection.sendMessage(1313165391, local, 0, syncPayload);
        int remote = connection.waitForResponse(local, true);
        SyncStream writer = new SyncStream(connection, local, remote);
        byte[] path = (remotePath + ",33188").getBytes(charset);
        byte[] sendCmd = makeCommand("SEND", path.length);
        SyncStream.send(writer, sendCmd);
        SyncStream.send(writer, path);
        byte[] buffer = new byte[65536];
        long total = 0L;
        long lastReport = 0L;
        try {
            int read;
            while ((read = inputStream.read(buffer)) >= 0) {
                if (read == 0) {
                    continue;
                }
                if ((Boolean) check.invoke()) {
                    throw new TransferCancelledException();
                }
                byte[] dataCmd = makeCommand("DATA", read);
                SyncStream.send(writer, dataCmd);
                writer.buffer.write(buffer, 0, read);
                if (writer.buffer.size() >= writer.connection.maxPayload) {
                    writer.flush(true);
                }
                total += read;
                if (total - lastReport > 1000000L) {
                    progress.onProgress(total);
                    lastReport = total;
                }
            }
        } catch (Throwable thrown) {
            CloseableUtils.closeFinally(inputStream, thrown);
            CloseableUtils.closeFinally(writer, thrown);
            throw thrown;
        }
        inputStream.close();
        byte[] doneCmd = makeCommand("DONE", (int)(System.currentTimeMillis() / 1000L));
        SyncStream.send(writer, doneCmd);
        writer.flush(false);
        byte[] statusBuf = writer.read(8);
        String status = new String(statusBuf, 0, 4, TextEncoding.CHARSET);
        int msgLen = ByteBuffer.wrap(statusBuf, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (status.equals("FAIL")) {
            byte[] msgBuf = writer.read(msgLen);
            String failReason = new String(msgBuf, TextEncoding.CHARSET);
            writer.close();
            Errors.fail(failReason);
            return;
        }
        byte[] quitCmd = makeCommand("QUIT", 0);
        SyncStream.send(writer, quitCmd);
        writer.flush(false);
        writer.close();
        progress.onProgress(total);
    }

    public final void closeConnection() {
        try {
            UsbInterface usbInterface = this.usbInterface;
            if (usbInterface != null) {
                UsbDeviceConnection usbDeviceConnection = this.connection;
                if (usbDeviceConnection != null) {
                    usbDeviceConnection.releaseInterface(usbInterface);
                }
            }
        } catch (Exception e) {
        }
        try {
            UsbDeviceConnection usbDeviceConnection = this.connection;
            if (usbDeviceConnection != null) {
                usbDeviceConnection.close();
            }
        } catch (Exception e) {
        }
        this.connection = null;
    }

    public UsbAdbConnection(Context context, UsbManager usbManager, UsbDevice usbDevice) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(usbManager);
        this.context = context;
        this.usbManager = usbManager;
        this.device = usbDevice;
        this.maxPayload = 4096;
        this.nextLocalId = 1;
        String currentSerial = usbDevice.getSerialNumber();
        if (currentSerial == null) {
            currentSerial = usbDevice.getDeviceName();
        }
        this.serial = currentSerial;
        this.pendingMessages = new AdbMessageQueue();
        this.readBuffer = new byte[24];
    }

    public static byte[] makeCommand(String command, int length) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put(command.getBytes(TextEncoding.CHARSET)).putInt(length).array();
    }

    public final boolean connect(long timeoutMillis) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        UsbDevice usbDevice = this.device;
        int interfaceCount = usbDevice.getInterfaceCount();
        UsbInterface adbInterface = null;
        int idx = 0;
        while (idx < interfaceCount) {
            adbInterface = usbDevice.getInterface(idx);
            if (adbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC && adbInterface.getInterfaceSubclass() == 66 && adbInterface.getInterfaceProtocol() == 1) {
                break;
            }
            idx++;
            adbInterface = null;
        }
        if (adbInterface == null) {
            Errors.fail("ADB aray\u00fcz\u00fc yok (g\u00f6zl\u00fckte geli\u015ftirici modu a\u00e7\u0131k m\u0131?)");
            return false;
        }
        UsbDeviceConnection connection = this.usbManager.openDevice(usbDevice);
        if (connection == null) {
            Errors.fail("USB a\u00e7\u0131lamad\u0131 (izin verildi mi?)");
            return false;
        }
        if (!connection.claimInterface(adbInterface, true)) {
            connection.close();
            Errors.fail("USB aray\u00fcz\u00fc al\u0131namad\u0131");
            return false;
        }
        int epCount = adbInterface.getEndpointCount();
        for (int i = 0; i < epCount; i++) {
            UsbEndpoint endpoint = adbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.inEndpoint = endpoint;
                } else {
                    this.outEndpoint = endpoint;
                }
            }
        }
        this.connection = connection;
        this.usbInterface = adbInterface;
        String deviceSerial = connection.getSerial();
        if (deviceSerial != null) {
            this.serial = deviceSerial;
        }
        byte[] connectPayload = "host::\u0000".getBytes(TextEncoding.CHARSET);
        sendMessage(1314410051, 16777217, 262144, connectPayload);
        File adbDir = new File(this.context.getFilesDir(), "adb");
        adbDir.mkdirs();
        File keyFile = new File(adbDir, "adbkey");
        File pubFile = new File(adbDir, "adbkey.pub");
        KeyFactory rsaFactory = KeyFactory.getInstance("RSA");
        KeyPair keyPair;
        if (keyFile.exists() && pubFile.exists()) {
            try {
                byte[] pubBytes = FileBytes.read(pubFile);
                PublicKey publicKey = rsaFactory.generatePublic(new X509EncodedKeySpec(pubBytes));
                byte[] privBytes = FileBytes.read(keyFile);
                keyPair = new KeyPair(publicKey, rsaFactory.generatePrivate(new PKCS8EncodedKeySpec(privBytes)));
            } catch (Exception e) {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
                keyPairGenerator.initialize(2048);
                keyPair = keyPairGenerator.generateKeyPair();
                FileBytes.write(keyFile, keyPair.getPrivate().getEncoded());
                FileBytes.write(pubFile, keyPair.getPublic().getEncoded());
            }
        } else {
            KeyPairGenerator keyPairGenerator2 = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator2.initialize(2048);
            keyPair = keyPairGenerator2.generateKeyPair();
            FileBytes.write(keyFile, keyPair.getPrivate().getEncoded());
            FileBytes.write(pubFile, keyPair.getPublic().getEncoded());
        }
        long deadline = System.currentTimeMillis() + timeoutMillis;
        boolean authenticated = false;
        while (System.currentTimeMillis() < deadline) {
            int pollTimeout = authenticated ? 2000 : 5000;
            AdbMessage message = this.nextMessage(pollTimeout);
            if (message == null) {
                continue;
            }
            int cmd = message.command;
            if (cmd == 1213486401) {
                int type = message.arg0;
                if (type == 1) {
                    if (!authenticated) {
                        // Sign the token with PKCS#1 v1.5 padding built by hand.
                        byte[] token = message.payload;
                        int tokenOffset = DIGEST_INFO_PREFIX.length;
                        int totalLen = tokenOffset + token.length;
                        byte[] digestInfo = Arrays.copyOf(DIGEST_INFO_PREFIX, totalLen);
                        System.arraycopy(token, 0, digestInfo, tokenOffset, token.length);
                        int keyBytes = 256;
                        byte[] rsaData = new byte[keyBytes];
                        rsaData[0] = 0;
                        rsaData[1] = 1;
                        int padEnd = keyBytes - 1;
                        int paddingStart = padEnd - digestInfo.length;
                        for (int k = 2; k < paddingStart; k++) {
                            rsaData[k] = -1;
                        }
                        int start = keyBytes - digestInfo.length;
                        int digestStartIdx = padEnd - digestInfo.length;
                        rsaData[digestStartIdx] = 0;
                        System.arraycopy(digestInfo, 0, rsaData, start, digestInfo.length);
                        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
                        byte[] sig = cipher.doFinal(rsaData);
                        sendMessage(1213486401, 2, 0, sig);
                        authenticated = true;
                    } else {
                        // Send the public key in the Android RSA key format.
                        RSAPublicKey rsaPub = (RSAPublicKey) keyPair.getPublic();
                        BigInteger modulus = rsaPub.getModulus();
                        BigInteger oneShift32 = BigInteger.ONE.shiftLeft(32);
                        BigInteger modInversePrep = modulus.mod(oneShift32);
                        BigInteger modInverse = modInversePrep.modInverse(oneShift32);
                        BigInteger diff = oneShift32.subtract(modInverse);
                        int n0inv = diff.intValue();
                        BigInteger rrSquare = BigInteger.ONE.shiftLeft(2048).pow(2).mod(modulus);
                        ByteBuffer receiverBuf = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
                        receiverBuf.putInt(64).putInt(n0inv);
                        BigInteger currentMod = modulus;
                        for (int i2 = 0; i2 < 64; i2++) {
                            int value = currentMod.mod(oneShift32).intValue();
                            receiverBuf.putInt(value);
                            currentMod = currentMod.shiftRight(32);
                        }
                        BigInteger currentRr = rrSquare;
                        for (int i3 = 0; i3 < 64; i3++) {
                            int value = currentRr.mod(oneShift32).intValue();
                            receiverBuf.putInt(value);
                            currentRr = currentRr.shiftRight(32);
                        }
                        int publicExponent = rsaPub.getPublicExponent().intValue();
                        receiverBuf.putInt(publicExponent);
                        String encoded = Base64.encodeToString(receiverBuf.array(), Base64.NO_WRAP);
                        byte[] keyAuthPayload = (encoded + " user@host.example\u0000").getBytes(TextEncoding.CHARSET);
                        sendMessage(1213486401, 3, 0, keyAuthPayload);
                    }
                }
            } else if (cmd == 1314410051) {
                int reported = message.arg1;
                int negotiated = Math.min(reported, 262144);
                this.maxPayload = negotiated < 4096 ? 4096 : negotiated;
                return true;
            }
        }
        return false;
    }

    public final void receiveFile(String remotePath, OutputStream outputStream, CancelCheck cancelCheck, ReceiveProgressListener progress) throws IOException, TransferCancelledException {
        int local = this.nextLocalId;
        this.nextLocalId = local + 1;
        Charset charset = TextEncoding.CHARSET;
        byte[] syncPayload = "sync:\u0000".getBytes(charset);
        sendMessage(1313165391, local, 0, syncPayload);
        int remote = this.waitForResponse(local, true);
        SyncStream writer = new SyncStream(this, local, remote);
        byte[] path = remotePath.getBytes(charset);
        byte[] recvCmd = makeCommand("RECV", path.length);
        SyncStream.send(writer, recvCmd);
        SyncStream.send(writer, path);
        writer.flush(false);
        long total = 0L;
        long lastReport = 0L;
        try {
            while (true) {
                byte[] header = writer.read(8);
                String command = new String(header, 0, 4, TextEncoding.CHARSET);
                int len = ByteBuffer.wrap(header, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (command.equals("DONE")) {
                    break;
                }
                if (command.equals("DATA")) {
                    boolean cancelled = (Boolean) cancelCheck.invoke();
                    if (cancelled) {
                        throw new TransferCancelledException();
                    }
                    byte[] chunk = writer.read(len);
                    outputStream.write(chunk);
                    total += len;
                    if (total - lastReport > 1000000L) {
                        progress.onProgress(total);
                        lastReport = total;
                    }
                    continue;
                }
                if (command.equals("FAIL")) {
                    byte[] msg = writer.read(len);
                    String text = new String(msg, TextEncoding.CHARSET);
                    throw new IllegalStateException(text);
                }
                throw new IllegalStateException("Beklenmeyen yan\u0131t: " + command);
            }
        } catch (Throwable thrown) {
            CloseableUtils.closeFinally(outputStream, thrown);
            CloseableUtils.closeFinally(writer, thrown);
            throw thrown;
        }
        outputStream.close();
        byte[] quitCmd = makeCommand("QUIT", 0);
        SyncStream.send(writer, quitCmd);
        writer.flush(false);
        writer.close();
        progress.onProgress(total);
    }

    public final AdbMessage nextMessage(int timeoutMs) {
        AdbMessageQueue queue = this.pendingMessages;
        if (!queue.isEmpty()) {
            return queue.removeFirst();
        }
        return this.readPacket(timeoutMs);
    }

    public final AdbMessage readPacket(int timeoutMs) {
        UsbDeviceConnection conn = this.connection;
        if (conn == null) {
            Errors.fail("Ba\u011fl\u0131 de\u011fil");
            return null;
        }
        UsbEndpoint endpoint = this.inEndpoint;
        if (endpoint == null) {
            LateinitChecks.throwUninitialized("epIn");
        }
        int read = conn.bulkTransfer(endpoint, this.readBuffer, 24, timeoutMs);
        if (read < 0 || read != 24) {
            return null;
        }
        ByteBuffer header = ByteBuffer.wrap(this.readBuffer).order(ByteOrder.LITTLE_ENDIAN);
        int command = header.getInt();
        int arg0 = header.getInt();
        int arg1 = header.getInt();
        int payloadLen = header.getInt();
        if (payloadLen < 0 || payloadLen > 262144) {
            return null;
        }
        byte[] payload = new byte[payloadLen];
        int offset = 0;
        while (offset < payloadLen) {
            int want = Math.min(payloadLen - offset, 16384);
            byte[] chunk = new byte[want];
            UsbEndpoint epIn = this.inEndpoint;
            if (epIn == null) {
                LateinitChecks.throwUninitialized("epIn");
            }
            int got = conn.bulkTransfer(epIn, chunk, want, timeoutMs);
            if (got < 0) {
                Errors.fail("USB okuma hatas\u0131");
                return null;
            }
            System.arraycopy(chunk, 0, payload, offset, got);
            offset += got;
        }
        return new AdbMessage(command, arg0, arg1, payload);
    }

    public final void sendMessage(int command, int arg0, int arg1, byte[] payload) {
        UsbDeviceConnection conn = this.connection;
        if (conn == null) {
            Errors.fail("Ba\u011fl\u0131 de\u011fil");
            return;
        }
        int payloadSum = 0;
        for (byte current : payload) {
            payloadSum += (current & 255);
        }
        ByteBuffer headerBuf = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        headerBuf.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(payloadSum).putInt(~command);
        this.writeBytes(conn, headerBuf.array());
        if (payload.length == 0) {
            return;
        }
        this.writeBytes(conn, payload);
    }

    public final int waitForResponse(int localId, boolean expectConnect) {
        while (true) {
            AdbMessage message = this.readPacket(60000);
            if (message == null) {
                Errors.fail("G\u00f6zl\u00fck yan\u0131t vermedi");
                return 0;
            }
            int destLocal = message.arg1;
            if (destLocal != localId) {
                continue;
            }
            int command = message.command;
            if (command == SyncStream.OKAY) {
                return message.arg0;
            } else if (command == SyncStream.CLSE) {
                throw new IllegalStateException(expectConnect ? "G\u00f6zl\u00fck ak\u0131\u015f\u0131 reddetti" : "G\u00f6zl\u00fck ba\u011flant\u0131y\u0131 kapatt\u0131");
            } else if (command == SyncStream.WRTE) {
                this.pendingMessages.addLast(message);
                continue;
            } else {
                continue;
            }
        }
    }

    static {
        DIGEST_INFO_PREFIX = new byte[]{48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20};
    }
}
