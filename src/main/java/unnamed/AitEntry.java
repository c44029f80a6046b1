/*
 * Immutable pairing of a URL with an integer control code; toString renders it as
 * Ait(controlCode=<code>,url=<url>).
 */
package unnamed;

public final class AitEntry implements Sample {
    public final int controlCode;
    public final String url;

    public AitEntry(String url, int controlCode) {
        this.controlCode = controlCode;
        this.url = url;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Ait(controlCode=");
        sb.append(this.controlCode);
        sb.append(",url=");
        return TextUtil.appendAll(sb, this.url, ")");
    }
}
