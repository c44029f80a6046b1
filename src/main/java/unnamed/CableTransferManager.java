/*
 * Serves the cable channel's USB side. listDevices finds headsets by their interface and asks for
 * permission where it is missing. connection opens and caches one UsbAdbConnection per serial, and
 * drop discards it after a failure. select and listVideos start platform flows that answer later
 * through the activity, so they park the caller's reply in pendingPick or pendingResult until
 * then. loadVideos and describe turn MediaStore and document-provider rows into ordered maps for
 * the channel.
 */
package unnamed;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.privario.vr_organizer.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cable channel's state: headsets on USB, transfers by serial, picked files and videos. */
public final class CableTransferManager {
    public final MainActivity context;
    public final SharedPreferences preferences;
    public final UsbManager usbManager;
    /**
     * Set by select and waiting for the activity's picker outcome under request code 4713; a later
     * select overwrites it.
     */
    public MethodResult pendingPick;
    /**
     * Set only when listVideos has to ask for permission; it waits for the permission answer under
     * request code 4712.
     */
    public ChannelReply pendingResult;
    public final ConcurrentHashMap progress = new ConcurrentHashMap();
    public final ConcurrentHashMap cancelFlags = new ConcurrentHashMap();
    public final ConcurrentHashMap executors = new ConcurrentHashMap();
    /**
     * Holds one connected UsbAdbConnection per serial, filled by connection and emptied by drop.
     */
    public final ConcurrentHashMap<String, UsbAdbConnection> connections = new ConcurrentHashMap<>();

    public CableTransferManager(MainActivity activity) {
        this.context = activity;
        this.preferences = activity.getSharedPreferences("vro_organizer", Context.MODE_PRIVATE);
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    }

    /**
     * True as soon as any interface is vendor-specific with subclass 66 and protocol 1. Devices
     * without such an interface are left out of listDevices.
     */
    static boolean hasAdbInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            if (candidate.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC
                    && candidate.getInterfaceSubclass() == 66
                    && candidate.getInterfaceProtocol() == 1) {
                return true;
            }
        }
        return false;
    }

    /** Attached headsets; permission is asked for each one the app may not open yet. */
    public List listDevices() {
        List devices = new ArrayList();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!hasAdbInterface(device)) continue;
            boolean permitted = usbManager.hasPermission(device);
            devices.add(MapHelpers.mapOf(
                    new KeyValue("seri", new UsbAdbConnection(context, usbManager, device).serial),
                    new KeyValue("ad", device.getProductName()),
                    new KeyValue("izin", permitted)));
            if (!permitted) {
                // The broadcast is restricted to this package, and its PendingIntent is marked
                // immutable, because recent platform versions require an explicit mutability flag.
                usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                        new Intent("com.privario.vr_organizer.USB_IZNI").setPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE));
            }
        }
        return devices;
    }

    /** The serial's connection, made and connected on first use. */
    public UsbAdbConnection connection(String serial) throws Exception {
        // A cached connection is returned as is, without checking that its device is still
        // attached.
        UsbAdbConnection known = connections.get(serial);
        if (known != null) return known;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbAdbConnection candidate = new UsbAdbConnection(context, usbManager, device);
            // Every attached device is tried here, not only those that pass hasAdbInterface; the
            // first device with a matching serial is used.
            if (!candidate.serial.equals(serial)) continue;
            try {
                // Waits up to 30000 ms for the headset to accept. A false result becomes an
                // IllegalStateException whose message reports the headset's refusal.
                if (!candidate.connect(30000L)) {
                    Errors.fail("G\u00f6zl\u00fck ba\u011flant\u0131y\u0131 onaylamad\u0131");
                }
            } catch (Exception e) {
                // A failing candidate is closed and never cached, so the next call starts over
                // from scratch.
                candidate.closeConnection();
                throw e;
            }
            connections.put(serial, candidate);
            return candidate;
        }
        // Reached only when no attached device has this serial; the message names the serial.
        throw new IllegalStateException("Bu seri numaral\u0131 g\u00f6zl\u00fck tak\u0131l\u0131 de\u011fil: " + serial);
    }

    /** Forgets a failed connection, so that the next task connects anew. */
    public void drop(String serial) {
        // Removing before closing stops connection from handing this connection out again. An
        // unknown serial does nothing.
        UsbAdbConnection failed = connections.remove(serial);
        if (failed != null) failed.closeConnection();
    }

    public void select(MethodResult result) {
        pendingPick = result;
        // Allows any MIME type, only openable documents, and several picks at once; the activity
        // receives the outcome under request code 4713.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        context.startActivityForResult(intent, 4713);
    }

    public void listVideos(MethodResult result) {
        // From API 33 video access needs READ_MEDIA_VIDEO; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // When permission is already granted, the call answers at once and leaves pendingResult
        // untouched.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadVideos(result);
            return;
        }
        pendingResult = result;
        context.requestPermissions(new String[]{permission}, 4712);
    }

    public void loadVideos(ChannelReply result) {
        List videos = new ArrayList();
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The projection order fixes the column indexes read below: 0 is the id, 1 the name, 2 the
        // size and 3 the duration.
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION}, null, null, null)) {
            // A null cursor leaves the list empty, and the empty list is still sent as a success.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(MapHelpers.mapOf(
                        new KeyValue("uri", ContentUris.withAppendedId(base, cursor.getLong(0)).toString()),
                        new KeyValue("ad", cursor.getString(1)),
                        new KeyValue("boyut", cursor.getLong(2)),
                        new KeyValue("sure", cursor.getLong(3))));
            }
        }
        result.success(videos);
    }

    /** The picked file's name and size; null when the provider answers no row. */
    public Map describe(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
            // A null cursor or an empty result gives null; only the first row is read.
            if (cursor == null || !cursor.moveToFirst()) return null;
            return MapHelpers.mapOf(
                    new KeyValue("uri", uri.toString()),
                    new KeyValue("ad", cursor.getString(0)),
                    new KeyValue("boyut", cursor.getLong(1)));
        }
    }
}
