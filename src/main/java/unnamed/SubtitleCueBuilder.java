/*
 * Holds one subtitle cue's settings and turns them into a CueBuilder, filling unset values from
 * the text alignment. If no position is set, codes 1–3 give 0.5, code 4 gives 0.0 and code 5 gives
 * 1.0. If no anchor is set, codes 1 and 4 give 0, codes 3 and 5 give 2, and all others give 1.
 * Size is then capped by the room left at that position.
 */
package unnamed;

import android.text.Layout;

public final class SubtitleCueBuilder {
   public CharSequence text;
   public long startTime = 0L;
   public long endTime = 0L;
   /**
    * Code 2 maps to ALIGN_CENTER, so the default centres the cue.
    */
   public int textAlignment = 2;
   /**
    * -Float.MAX_VALUE marks a float as unset. Integer.MIN_VALUE does the
    * same for the anchors and sizeType.
    */
   public float line = -Float.MAX_VALUE;
   public int lineType = 1;
   public int lineAnchor = 0;
   public float position = -Float.MAX_VALUE;
   public int positionAnchor = Integer.MIN_VALUE;
   public float size = 1.0F;
   public int sizeType = Integer.MIN_VALUE;

   public final CueBuilder build() {
      float computedPosition;
      if(this.position == -Float.MAX_VALUE) {
         switch(this.textAlignment) {
         case 1:
         case 2:
         case 3:
         default:
            computedPosition = 0.5F;
            break;
         case 4:
            computedPosition = 0.0F;
            break;
         case 5:
            computedPosition = 1.0F;
         }
      } else {
         computedPosition = this.position;
      }

      int computedPositionAnchor;
      if(this.positionAnchor == Integer.MIN_VALUE) {
         switch(this.textAlignment) {
         case 1:
         case 4:
            computedPositionAnchor = 0;
            break;
         case 3:
         case 5:
            computedPositionAnchor = 2;
            break;
         default:
            computedPositionAnchor = 1;
         }
      } else {
         computedPositionAnchor = this.positionAnchor;
      }

      CueBuilder b = new CueBuilder();
      switch(this.textAlignment) {
      case 1:
         b.textAlignment = Layout.Alignment.ALIGN_NORMAL;
         break;
      case 2:
         b.textAlignment = Layout.Alignment.ALIGN_CENTER;
         break;
      case 3:
         b.textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
         break;
      case 4:
         b.textAlignment = Layout.Alignment.ALIGN_NORMAL;
         break;
      case 5:
         b.textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
         break;
      default:
         // Unknown codes are logged, and the cue is built with a null alignment.
         LogUtil.warnValue(this.textAlignment, "Unknown textAlignment: ", "WebvttCueParser");
         b.textAlignment = null;
      }

      float computedLine;
      // With lineType 0, a line outside 0–1 is replaced by 1.0. For example, 1.4 becomes 1.0.
      if(this.line != -Float.MAX_VALUE && this.lineType == 0 && (this.line < 0.0F || this.line > 1.0F)) {
         computedLine = 1.0F;
      } else if(this.line == -Float.MAX_VALUE) {
         // An unset line becomes 1.0 only for lineType 0; other types keep the unset marker.
         if(this.lineType == 0) {
            computedLine = 1.0F;
         } else {
            computedLine = this.line;
         }
      } else {
         computedLine = this.line;
      }

      b.line = computedLine;
      b.lineType = this.lineType;
      b.lineAnchor = this.lineAnchor;
      b.position = computedPosition;
      b.positionAnchor = computedPositionAnchor;
      // Converts the position into the space available for that anchor. For example, position 0.3
      // leaves 0.7 for anchor 0, 0.6 for anchor 1 (twice the smaller side) and 0.3 for anchor 2.
      switch(computedPositionAnchor) {
      case 0:
         computedPosition = 1.0F - computedPosition;
         break;
      case 1:
         if(computedPosition <= 0.5F) {
            computedPosition *= 2.0F;
         } else {
            computedPosition = (1.0F - computedPosition) * 2.0F;
         }
         break;
      case 2:
         break;
      default:
         Failures.unexpected(String.valueOf(computedPositionAnchor));
         // An anchor other than 0–2 yields no cue.
         return null;
      }

      // For example, size 1.0 at position 0.3 with anchor 1 becomes 0.6.
      b.size = Math.min(this.size, computedPosition);
      b.sizeType = this.sizeType;
      // Text is copied only when set, and then any bitmap is cleared.
      if(this.text != null) {
         b.text = this.text;
         b.bitmap = null;
      }

      return b;
   }
}
