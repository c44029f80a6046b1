/*
 * Runs one AdbTask against the serial's cached or freshly opened connection, then posts either the
 * value or a KABLO error. A failure while connecting or inside the task drops the connection, so
 * the next task reconnects.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the serial's connection and answers on the main thread. */
public final class QueuedTask implements Runnable {
    public final CableTransferManager manager;
    public final String serial;
    public final AdbTask task;
    public final MethodResult result;

    public QueuedTask(CableTransferManager manager, String serial, AdbTask task, MethodResult result, int kind) {
        this.manager = manager;
        this.serial = serial;
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Replies go through this main-looper Handler, so result is always answered on the main
        // thread, whichever thread runs this task.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Object value = task.run(manager.connection(serial));
            main.post(() -> result.success(value));
        } catch (Exception e) {
            manager.drop(serial);
            // The error text is the exception's own message, which can be null.
            main.post(() -> result.error("KABLO", e.getMessage(), null));
        }
    }
}
