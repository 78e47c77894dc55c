/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only the members
 * that this project calls. Connector.open("sms://...") returns one through
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    /** A new message of type TEXT_MESSAGE, addressed to this connection's number and port. */
    Message newMessage(String type);

    /** Sends to this connection's number; throws when it has none. */
    void send(Message message) throws IOException;

    /** Blocks until a message arrives; throws once the connection is closed. */
    Message receive() throws IOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
