/*
 * Receives one reply object through handleReply.
 */
package unnamed;

public interface ReplyHandler {
    void handleReply(Object reply);
}
