/*
 * Flattens a cue list into Parcel bytes in a fixed order: the duration, the count, then each cue's
 * text. A reader must take them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.text.TextUtils;

public final class CueSerializer {
    /** The duration, the cue count and each CueBuilder's text, as Parcel bytes. */
    public static byte[] encode(long durationUs, ItemList cues) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(durationUs);
        parcel.writeInt(cues.size());
        for (Object cue : cues) {
            // Only the text is written; any element that is not a CueBuilder throws
            // ClassCastException.
            TextUtils.writeToParcel(((CueBuilder) cue).text, parcel, 0);
        }
        byte[] bytes = parcel.marshall();
        // marshall has already produced the byte array, so recycling the Parcel afterwards leaves
        // the returned bytes intact.
        parcel.recycle();
        return bytes;
    }
}
