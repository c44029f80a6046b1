/*
 * Passes a failure message straight on to Errors.fail and adds nothing of its own.
 */
package unnamed;

public final class StateChecks {
    public static void fail(String message) {
        Errors.fail(message);
    }
}
