/*
 * Runs one cable transfer over an ADB connection. The constructor used to build it sets the
 * direction. Both directions read the headset path yol, poll the manager's per-serial cancel flag,
 * and record the running byte total in manager.progress under the serial. Sending opens the picked
 * URI through the content resolver and returns null. Fetching writes into the app's external files
 * folder, or its internal files folder if that is absent, and returns the new file's absolute
 * path.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

/** Sends a picked file ("uri") to the headset path "yol", or fetches "yol" into the app's files. */
public final class TransferTask implements AdbTask {
    public final MethodCall call;
    public final CableTransferManager manager;
    public final String serial;
    public final boolean send;

    /**
     * This constructor always makes a sending task.
     */
    public TransferTask(MethodCall call, CableTransferManager manager, String serial, int kind) {
        this.call = call;
        this.manager = manager;
        this.serial = serial;
        this.send = true;
    }

    /**
     * The argument order, with the serial before the call, picks this constructor, which always
     * fetches.
     */
    public TransferTask(CableTransferManager manager, String serial, MethodCall call) {
        this.call = call;
        this.manager = manager;
        this.serial = serial;
        this.send = false;
    }

    @Override
    public Object run(UsbAdbConnection connection) throws Exception {
        // A missing yol argument makes requireNonNull throw NullPointerException before any
        // transfer starts.
        String path = (String) Objects.requireNonNull(call.argument("yol"));
        // The flag is read again at every check, so a cancel set during the transfer is seen; a
        // missing or null entry counts as not cancelled.
        CancelCheck cancelled = () -> Boolean.TRUE.equals(manager.cancelFlags.get(serial));
        if (send) {
            Uri uri = Uri.parse((String) Objects.requireNonNull(call.argument("uri")));
            InputStream input = manager.context.getContentResolver().openInputStream(uri);
            UsbAdbConnection.sendFile(connection, input, path, cancelled,
                    total -> manager.progress.put(serial, total), 0);
            return null;
        }
        File folder = manager.context.getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files folder is used then.
        if (folder == null) folder = manager.context.getFilesDir();
        // Only the last name component of the headset path is kept, so /sdcard/a.bin becomes a.bin
        // in the chosen folder.
        File target = new File(folder, new File(path).getName());
        connection.receiveFile(path, new FileOutputStream(target), cancelled,
                total -> manager.progress.put(serial, total));
        return target.getAbsolutePath();
    }
}
