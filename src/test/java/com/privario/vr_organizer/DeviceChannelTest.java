/*
 * Robolectric tests for the vro/cihaz channel of MainActivity. Each test calls one method with no
 * arguments and checks the reply together with the activity's fields and the shadowed system
 * services. The tests cover the Android ID, unknown methods on both channels, the hotspot flow
 * with its permission request and cached info, the multicast lock, Wi-Fi link details, and lock
 * task mode.
 */
package com.privario.vr_organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import vro.Host;
import vro.ShadowHotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * The application context's WifiManager; the shadows used below act on this same instance.
     */
    private final WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    private Host call(String method) {
        return Host.call(activity, "vro/cihaz", method, null);
    }

    @Test
    public void androidKimligiAnswersTheAndroidId() {
        // Sets the secure setting that androidKimligi is expected to return unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("androidKimligi").value);
    }

    @Test
    public void unknownMethodIsNotImplementedOnBothChannels() {
        // Both channels answer notImplemented to a method name they do not know.
        assertTrue(call("yokBoyle").notImplemented);
        assertTrue(Host.call(activity, "vro/kablo", "yokBoyle", null).notImplemented);
    }

    @Test
    public void hotspotAsksPermissionThenOpensCachesAndStops() {
        Host reply = new Host();
        // Starts the hotspot before the permission is granted, so the call has to request the
        // permission first and hold the reply.
        activity.channels.get("vro/cihaz").onMethodCall(new unnamed.MethodCall("startHotspot", null), reply);
        assertEquals(Manifest.permission.NEARBY_WIFI_DEVICES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // 4711 is the request code the activity uses for this permission, and the result below is
        // delivered under the same code.
        assertEquals(4711, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        // Granting the permission in the shadow and then delivering the result resumes the held
        // call.
        activity.onRequestPermissionsResult(4711, new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idles the main looper so the resumed start can finish and reply.
        shadowOf(activity.getMainLooper()).idle();
        ShadowHotspotWifiManager radio = Shadow.extract(wifi);
        Map info = (Map) reply.value;
        // ssid and sifre are taken from the shadow's hotspot configuration.
        assertEquals(radio.hotspot.getSsid(), info.get("ssid"));
        assertEquals(radio.hotspot.getPassphrase(), info.get("sifre"));
        // A later start and hotspotInfo both answer the same cached map instance instead of
        // opening the hotspot again.
        assertSame(info, call("startHotspot").value);
        assertSame(info, call("hotspotInfo").value);
        call("stopHotspot");
        // stopHotspot clears both the shadow's hotspot and the activity's reservation field.
        assertNull(radio.hotspot);
        assertNull(activity.hotspotReservation);
    }

    @Test
    public void hotspotDenialAnswersError() {
        Host reply = new Host();
        activity.channels.get("vro/cihaz").onMethodCall(new unnamed.MethodCall("startHotspot", null), reply);
        // A denied result answers the held call with code HOTSPOT and leaves no network info
        // cached.
        activity.onRequestPermissionsResult(4711, new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("HOTSPOT", reply.code);
        assertNull(activity.cachedNetworkInfo);
    }

    @Test
    public void multicastLockIsHeldOnce() {
        call("cokluYayinKilidi");
        WifiManager.MulticastLock lock = activity.multicastLock;
        assertTrue(lock.isHeld());
        // A second call keeps the lock that is already held and does not make another one.
        call("cokluYayinKilidi");
        assertSame(lock, activity.multicastLock);
    }

    /**
     * Sets a Wi-Fi connection with the given signal and speed on an active Wi-Fi network, then
     * returns what getWifiInfo reports.
     */
    private Map wifiInfo(int rssi, int speed) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(speed);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return (Map) call("getWifiInfo").value;
    }

    @Test
    public void wifiInfoKeepsOnlyValidRssiAndSpeed() {
        Map good = wifiInfo(-55, 72);
        assertEquals("wifi", good.get("transport"));
        assertEquals(-55, good.get("rssi"));
        assertEquals(72, good.get("linkSpeedMbps"));
        // RSSI values of 0 and -127 both count as invalid and come back as null, and so does a
        // link speed of 0.
        for (int rssi : new int[]{0, -127}) {
            Map bad = wifiInfo(rssi, 0);
            assertNull(bad.get("rssi"));
            assertNull(bad.get("linkSpeedMbps"));
        }
        // With no network at all, transport is reported as none.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        assertEquals("none", ((Map) call("getWifiInfo").value).get("transport"));
    }

    @Test
    public void lockTaskStartsAndStops() {
        // The lock task state is read through the activity shadow.
        call("startLockTask");
        assertTrue(shadowOf(activity).isLockTask());
        call("stopLockTask");
        assertFalse(shadowOf(activity).isLockTask());
    }
}
