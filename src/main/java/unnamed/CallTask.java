package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;

/** Kind 0 runs "komut" in the headset's shell; kind 1 writes "icerik" to the headset file "yol". */
public final class CallTask implements AdbTask {
    public final MethodCall call;
    public final int kind;

    public CallTask(MethodCall call, int kind) {
        this.call = call;
        this.kind = kind;
    }

    @Override
    public Object run(UsbAdbConnection connection) throws Exception {
        if (kind == 1) {
            byte[] text = ((String) Objects.requireNonNull(call.argument("icerik"))).getBytes(TextEncoding.CHARSET);
            UsbAdbConnection.sendFile(connection, new ByteArrayInputStream(text),
                    (String) Objects.requireNonNull(call.argument("yol")), null, total -> { }, 8);
            return null;
        }
        String command = (String) Objects.requireNonNull(call.argument("komut"));
        int local = connection.nextLocalId++;
        connection.sendMessage(1313165391, local, 0, ("shell:" + command + "\u0000").getBytes(TextEncoding.CHARSET));
        int remote = connection.waitForResponse(local, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (true) {
            AdbMessage message = connection.nextMessage(60000);
            if (message == null) {
                Errors.fail("G\u00f6zl\u00fck yan\u0131t vermedi");
            }
            if (message.arg1 != local) continue;
            if (message.command == SyncStream.CLSE) break;
            if (message.command == SyncStream.WRTE) {
                output.write(message.payload);
                connection.sendMessage(SyncStream.OKAY, local, remote, new byte[0]);
            }
        }
        return output.toString(TextEncoding.CHARSET.name());
    }
}
