/*
 * A CancelCheck that answers Boolean.FALSE on every call, whichever kind it was built with.
 */
package unnamed;

/** Never cancels. */
public final class DefaultCancelCheck implements CancelCheck {
    public DefaultCancelCheck(int kind) {
    }

    @Override
    public Object invoke() {
        return Boolean.FALSE;
    }
}
