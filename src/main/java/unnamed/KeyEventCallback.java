/*
 * Receives, as one boolean, whether a key event was handled.
 */
package unnamed;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
