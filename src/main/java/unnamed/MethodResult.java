/*
 * A ChannelReply that can also answer that the called method is not implemented.
 */
package unnamed;

public interface MethodResult extends ChannelReply {
    void notImplemented();
}
