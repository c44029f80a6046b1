/*
 * Holds one protocol message as an immutable value: the command, two int arguments and the
 * payload, whose array is kept by reference and not copied.
 */
package unnamed;

public final class AdbMessage {
    public final int command;
    public final int arg0;
    public final int arg1;
    public final byte[] payload;

    public AdbMessage(int command, int arg0, int arg1, byte[] payload) {
        this.command = command;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.payload = payload;
    }
}
