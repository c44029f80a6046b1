/*
 * Receives one method call and answers it through the MethodResult it is given.
 */
package unnamed;

public interface CallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
