/*
 * An abstract listener that is given a Throwable through handle and reports isHandled separately.
 */
package unnamed;

public abstract class JobListener {
    public abstract boolean isHandled();

    public abstract void handle(Throwable cause);
}
