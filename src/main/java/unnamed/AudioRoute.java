/*
 * Holds the routing state of one audio route: its owner, enabled and routed flags, selected index,
 * attributes, output device and volume. The copy constructor copies all eight fields of another
 * route, so owner, attributes and device are shared references.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class AudioRoute {

  public final RouteOwner owner;
  public boolean enabled;
  public boolean routed;

  public int selected;
  public AudioAttributesInfo routeMode;
  public AudioDeviceInfo device;
  public int volume;
  public int volumeStep;

  public AudioRoute(AudioRoute other) {
    this.owner = other.owner;
    this.routeMode = other.routeMode;
    this.device = other.device;
    this.routed = other.routed;
    this.volume = other.volume;
    this.volumeStep = other.volumeStep;
    this.enabled = other.enabled;
    this.selected = other.selected;
  }

  public AudioRoute(RouteOwner owner) {
    this.owner = owner;
    this.routeMode = AudioAttributesInfo.DEFAULT;
    this.volume = 0;
    this.volumeStep = -1;
    // A new route starts with volume 0 and both volumeStep and selected at -1, below any index of
    // 0 or more.
    this.selected = -1;
  }
}
