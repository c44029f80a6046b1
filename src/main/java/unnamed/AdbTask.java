/*
 * QueuedTask hands run the serial's open connection. It drops that connection whenever run throws.
 */
package unnamed;

/** Work that QueuedTask runs on a headset's connection; its value is the call's answer. */
public interface AdbTask {
    Object run(UsbAdbConnection connection) throws Exception;
}
