/*
 * Callbacks for changes to media info, audio attributes, device state, parsed metadata and the
 * item list.
 */
package unnamed;

import java.util.List;

public interface PlayerListener {
    void onMediaInfoChanged(MediaInfo mediaInfo);

    void onAudioAttributesChanged(AudioAttributesInfo attributes);

    void onDeviceStateChanged(DeviceState state);

    void onMetadata(ParseResult metadata);

    void onItemsChanged(List items);
}
