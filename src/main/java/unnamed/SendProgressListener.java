/*
 * Single-method callback that takes a long byte count, so a lambda can implement it.
 */
package unnamed;

public interface SendProgressListener {
    void onProgress(long bytes);
}
