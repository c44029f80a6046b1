/*
 * Connects the host's platform channels to native Android work: file picking, video access, a
 * local-only Wi-Fi hotspot and network status. Calls that need a system dialog store their reply
 * first, either on the bridge (pendingPick, pendingResult) or on the activity (pendingCallback).
 * The matching result callback takes that reply, clears it, and answers it exactly once. Request
 * codes tie each dialog to its result: 4711 is the hotspot permission, 4712 the video permission
 * and 4713 the file picker. Hotspot details are cached once known, so later requests skip the
 * permission and the Wi-Fi start.
 */
package com.privario.vr_organizer;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import unnamed.BaseActivity;
import unnamed.CableTransferManager;
import unnamed.ChannelHandler;
import unnamed.ChannelReply;
import unnamed.EmptyItemList;
import unnamed.EmptyItemSet;
import unnamed.HotspotCallback;
import unnamed.KeyValue;
import unnamed.MapHelpers;
import unnamed.MethodResult;

public final class MainActivity extends BaseActivity {
    public static final int RESULT_NONE = 0;
    /**
     * Shared with the cable channel's handler, and the owner of the preferences and the pending
     * picker and permission replies used below.
     */
    public CableTransferManager bridge;

    /** As the host's engine set-up would: the cable channel and the device channel. */
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        bridge = new CableTransferManager(this);
        channels.put("vro/kablo", new ChannelHandler(16, bridge));
        channels.put("vro/cihaz", new ChannelHandler(0, this));
    }

    @Override
    public final void onActivityResult(int istek, int sonuc, Intent veri) {
        if (bridge != null) {
            SharedPreferences prefs = bridge.preferences;
            // Dosya seçici sonucu
            if (istek == 4713) {
                MethodResult secim = bridge.pendingPick;
                if (secim == null) return;
                // Cleared before replying, so a repeated result for the same request is ignored at
                // the null check above.
                bridge.pendingPick = null;
                if (sonuc == Activity.RESULT_OK && veri != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    ClipData clip = veri.getClipData();
                    // Multi-select results arrive as ClipData, while a single pick arrives only as
                    // getData.
                    if (clip != null) {
                        int adet = clip.getItemCount();
                        for (int n = 0; n < adet; n++) {
                            uris.add(clip.getItemAt(n).getUri());
                        }
                    } else {
                        Uri data = veri.getData();
                        if (data != null) uris.add(data);
                    }
                    // Copied into a new set because the set returned by getStringSet must not be
                    // modified. LinkedHashSet keeps the insertion order.
                    Set<String> eklenenler = new LinkedHashSet<>(
                            prefs.getStringSet("eklenenler", EmptyItemSet.INSTANCE));
                    ArrayList<Map> dosyalar = new ArrayList<>();
                    for (Uri uri : uris) {
                        try {
                            // A persistable grant keeps read access after a restart, so the saved
                            // addresses stay usable.
                            bridge.context.getContentResolver().takePersistableUriPermission(
                                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            // Kalıcı izin alınamasa da adres işlenmeye devam eder.
                        }
                        Map bilgi = bridge.describe(uri);
                        // Files that describe cannot read are neither returned nor remembered.
                        if (bilgi != null) {
                            dosyalar.add(bilgi);
                            eklenenler.add(uri.toString());
                        }
                    }
                    prefs.edit().putStringSet("eklenenler", eklenenler).apply();
                    secim.success(dosyalar);
                    return;
                }
                // Cancelling the picker or getting no data answers with an empty list, not an
                // error.
                secim.success(EmptyItemList.INSTANCE);
                return;
            }
        }
        super.onActivityResult(istek, sonuc, veri);
    }

    @Override
    public final void onRequestPermissionsResult(
            int istek, String[] izinler, int[] sonuclar) {
        super.onRequestPermissionsResult(istek, izinler, sonuclar);
        if (bridge != null && istek == 4712) {
            ChannelReply sonuc = bridge.pendingResult;
            if (sonuc == null) return;
            bridge.pendingResult = null;
            // An empty array means the dialog was interrupted, which is treated the same as a
            // denial.
            if (sonuclar.length == 0 || sonuclar[0] != PackageManager.PERMISSION_GRANTED) {
                sonuc.error("KABLO", "Videolara eri\u015fim izni verilmedi", null);
                return;
            }
            // Permission granted, so the deferred video load runs with the reply that was kept.
            bridge.loadVideos(sonuc);
        } else if (istek == 4711) {
            ChannelReply sonuc = pendingCallback;
            if (sonuc == null) return;
            pendingCallback = null;
            if (sonuclar.length == 0 || sonuclar[0] != PackageManager.PERMISSION_GRANTED) {
                sonuc.error("HOTSPOT", "Yak\u0131ndaki cihazlar izni verilmedi", null);
                return;
            }
            // Re-enters startHotspot, which now passes the permission check.
            startHotspot(sonuc);
        }
    }

    public WifiManager.MulticastLock multicastLock;
    public WifiManager.LocalOnlyHotspotReservation hotspotReservation;

    /** Yerel bir hotspot açar; daha önce alınmış bilgi varsa doğrudan onu döner. */
    public final void startHotspot(ChannelReply sonuc) {
        // Once hotspot details are known, they are returned without starting another hotspot.
        if (cachedNetworkInfo != null) {
            sonuc.success(cachedNetworkInfo);
            return;
        }
        // Android 13+ cihaz-bulma (NEARBY_WIFI_DEVICES); daha eskisinde konum izni.
        String izin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.NEARBY_WIFI_DEVICES
                : Manifest.permission.ACCESS_FINE_LOCATION;
        if (checkSelfPermission(izin) != PackageManager.PERMISSION_GRANTED) {
            // Kept for onRequestPermissionsResult, which resumes with code 4711.
            pendingCallback = sonuc;
            requestPermissions(new String[]{izin}, 4711);
            return;
        }
        WifiManager wm = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try {
            // The callback receives this reply and runs on the main looper. A failure to start is
            // turned into a HOTSPOT error instead of a crash.
            wm.startLocalOnlyHotspot(
                    new HotspotCallback(this, sonuc),
                    new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            sonuc.error("HOTSPOT", "Wi-Fi a\u011f\u0131 a\u00e7\u0131lamad\u0131: " + e.getMessage(), null);
        }
    }

    /**
     * Returned as-is by startHotspot whenever it is non-null.
     */
    public Map cachedNetworkInfo;
    /**
     * The hotspot reply held while the permission dialog is open.
     */
    public ChannelReply pendingCallback;

    /** Hangi arabirimin bağlı olduğu; Wi-Fi ise sinyal gücü ve bağlantı hızı.
     *  Geçersiz RSSI (-127 ve altı ya da 0 ve üstü) ve sıfır hız null döner. */
    public final Map networkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no active network, caps is null and the transport becomes "none". Wi-Fi is
        // checked first, so a network that also has cellular reports "wifi".
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        String transport;
        if (caps == null) {
            transport = "none";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            transport = "wifi";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            transport = "ethernet";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transport = "cellular";
        } else {
            transport = "other";
        }
        Integer rssi = null;
        Integer linkSpeed = null;
        if (transport.equals("wifi")) {
            WifiInfo info = null;
            // From Android Q, the capabilities' transport info is preferred. The WifiManager
            // connection info is used when that is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TransportInfo transportInfo = caps != null ? caps.getTransportInfo() : null;
                if (transportInfo instanceof WifiInfo) {
                    info = (WifiInfo) transportInfo;
                }
            }
            WifiInfo connectionInfo = ((WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (info == null) info = connectionInfo;
            if (info != null) {
                int deger = info.getRssi();
                // For example, -65 is kept, while -127 or 0 leaves rssi null.
                if (deger > -127 && deger < 0) rssi = deger;
                int hiz = info.getLinkSpeed();
                if (hiz > 0) linkSpeed = hiz;
            }
        }
        // Only Wi-Fi fills rssi and linkSpeedMbps; every other transport sends both as null.
        return MapHelpers.mapOf(
                new KeyValue("transport", transport),
                new KeyValue("rssi", rssi),
                new KeyValue("linkSpeedMbps", linkSpeed));
    }
}
