/*
 * Declares an action applied to one target object through applyTo.
 */
package unnamed;

public interface ListenerEvent {
    void applyTo(Object target);
}
