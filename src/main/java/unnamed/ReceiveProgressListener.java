/*
 * Receives a byte count through onProgress.
 */
package unnamed;

public interface ReceiveProgressListener {
    void onProgress(long bytes);
}
