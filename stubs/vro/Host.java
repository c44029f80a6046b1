// Stands in for the Flutter host's side of a method channel: it delivers a call to the handler that
// the activity registered and runs the main looper until the answer comes back.
package vro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;

import unnamed.BaseActivity;
import unnamed.MethodCall;
import unnamed.MethodResult;

public final class Host implements MethodResult {
    public volatile boolean done;
    public boolean notImplemented;
    public Object value;
    public String code;
    public String message;

    public static Host call(BaseActivity activity, String channel, String method, Map arguments) {
        return call(activity, channel, method, arguments, () -> { });
    }

    /** As call, with user answering the system (permissions, pickers) while the reply is awaited. */
    public static Host call(BaseActivity activity, String channel, String method, Map arguments, Runnable user) {
        Host reply = new Host();
        activity.channels.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
        // Unlike a real host, the wait gives up after 60 seconds; a call never answered then
        // returns with done still false and prints as null.
        long deadline = System.currentTimeMillis() + 60000;
        while (!reply.done && System.currentTimeMillis() < deadline) {
            user.run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return reply;
    }

    @Override
    public void success(Object result) {
        value = result;
        done = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object details) {
        code = errorCode;
        message = errorMessage;
        done = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done = true;
    }

    @Override
    public String toString() {
        return notImplemented ? "notImplemented" : code != null ? "error " + code + ": " + message : String.valueOf(value);
    }
}
