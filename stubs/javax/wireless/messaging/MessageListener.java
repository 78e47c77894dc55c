/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only the members
 * that this project calls.
 */
package javax.wireless.messaging;

public interface MessageListener {

    /** Told of each message that arrives on the connection. */
    void notifyIncomingMessage(MessageConnection connection);
}
