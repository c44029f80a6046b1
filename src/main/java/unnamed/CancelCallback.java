/*
 * Receives the Throwable passed as a cancellation's cause.
 */
package unnamed;

public interface CancelCallback {
    void invoke(Throwable cause);
}
