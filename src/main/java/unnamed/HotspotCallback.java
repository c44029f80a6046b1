/*
 * Receives the outcome of a local-only hotspot request and answers one channel reply. When the
 * hotspot starts, it keeps the reservation on the activity and reads the network name and
 * passphrase from whichever configuration API the platform version offers. It then caches them as
 * a map and sends that map. When the request fails, it sends a HOTSPOT error instead.
 */
package unnamed;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.privario.vr_organizer.MainActivity;

import java.util.Map;

/** Keeps the started hotspot's reservation and answers its name and passphrase. */
public final class HotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
    public final MainActivity activity;
    public final ChannelReply reply;

    public HotspotCallback(MainActivity activity, ChannelReply reply) {
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        // Stored on the activity so that the reservation stays reachable after this callback
        // returns.
        activity.hotspotReservation = reservation;
        String ssid;
        String passphrase;
        // getSoftApConfiguration exists only from API 30; earlier versions expose the name and
        // passphrase as WifiConfiguration fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration config = reservation.getSoftApConfiguration();
            ssid = config.getSsid();
            passphrase = config.getPassphrase();
        } else {
            WifiConfiguration config = reservation.getWifiConfiguration();
            ssid = config.SSID;
            passphrase = config.preSharedKey;
        }
        Map info = MapHelpers.mapOf(new KeyValue("ssid", ssid), new KeyValue("sifre", passphrase));
        // The same map object is cached on the activity and sent to the reply.
        activity.cachedNetworkInfo = info;
        reply.success(info);
    }

    @Override
    public void onFailed(int reason) {
        // The platform's reason code is appended to the message, so reason 2 gives a message
        // ending in "(2)".
        reply.error("HOTSPOT", "Wi-Fi a\u011f\u0131 a\u00e7\u0131lamad\u0131 (" + reason + ")", null);
    }
}
