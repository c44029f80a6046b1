// Stands in for the phone's Wi-Fi radio: startLocalOnlyHotspot opens a local-only network with a generated name and passphrase.
package vro;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Random;

@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    @RealObject WifiManager realManager;
    /** The open local-only network; null when none is open or its reservation was closed. */
    public SoftApConfiguration hotspot;

    @Implementation
    protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        Random random = new Random();
        StringBuilder sifre = new StringBuilder();
        for (int i = 0; i < 12; i++) sifre.append((char) ('a' + random.nextInt(26)));
        hotspot = new SoftApConfiguration.Builder()
                .setSsid("AndroidShare_" + (1000 + random.nextInt(9000)))
                .setPassphrase(sifre.toString(), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        WifiManager.LocalOnlyHotspotReservation reservation =
                realManager.new LocalOnlyHotspotReservation(hotspot);
        // A null handler throws here, while the real WifiManager calls back on the main thread;
        // onFailed is never called.
        handler.post(() -> callback.onStarted(reservation));
    }

    /** Reached from LocalOnlyHotspotReservation.close(). */
    @Implementation
    protected void stopLocalOnlyHotspot() {
        hotspot = null;
    }
}
