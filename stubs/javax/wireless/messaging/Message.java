/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only the members
 * that this project calls. The network behind it is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

    /** "sms://NUMBER:PORT": the sender of a received message, the destination of a new one. */
    String getAddress();

    /** When the message was sent; null for one not sent yet. */
    Date getTimestamp();
}
