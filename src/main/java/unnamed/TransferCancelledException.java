/*
 * Checked exception for a cancelled transfer; its message text never changes.
 */
package unnamed;

public final class TransferCancelledException extends Exception {
    public TransferCancelledException() {
        super("Aktar\u0131m iptal edildi");
    }
}
