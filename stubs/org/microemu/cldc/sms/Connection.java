/*
 * Stand-in for the phone network, which can't be had here. MicroEmulator opens "sms://" URLs
 * through this class. All phones on this machine share one folder (system property sms.folder,
 * default java.io.tmpdir/sms-network); this phone's own number is the system property sms.number.
 * A message to NUMBER:PORT is one file in sms.folder/NUMBER/PORT holding the sender's number, the
 * time it was sent and the text.
 */
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static long sent;

    private String number;
    private String port;
    private File folder;
    private boolean closed;
    private MessageListener listener;

    /** "sms://:PORT" receives for this phone's number, "sms://NUMBER:PORT" sends to NUMBER. */
    public javax.microedition.io.Connection open(String name) throws IOException {
        String address = name.substring(name.indexOf("//") + 2);
        int colon = address.indexOf(':');
        if (colon < 0) {
            throw new IOException("No port in " + name);
        }
        number = address.substring(0, colon);
        port = address.substring(colon + 1);
        String own = number.length() == 0 ? System.getProperty("sms.number", "") : number;
        folder = new File(new File(System.getProperty("sms.folder",
                new File(System.getProperty("java.io.tmpdir"), "sms-network").getPath()), own), port);
        return this;
    }

    /**
     * The type argument is ignored: this stub always returns a text message, whereas JSR-120's
     * newMessage throws IllegalArgumentException for an unknown type.
     */
    public Message newMessage(String type) {
        return new Text("sms://" + number + ":" + port, null, null);
    }

    /**
     * Delivery always goes to this connection's number and never reads the message's own address,
     * unlike JSR-120, where send delivers to the address set on the message.
     */
    public void send(Message message) throws IOException {
        if (number.length() == 0) {
            throw new IOException("No number to send to");
        }
        folder.mkdirs();
        String sender = System.getProperty("sms.number", "");
        long now = System.currentTimeMillis();
        String name;
        synchronized (Connection.class) {
            name = now + "-" + (sent++) + "-" + sender;
        }
        File part = new File(folder, name + ".part");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(part));
        try {
            out.writeUTF(sender);
            out.writeLong(now);
            out.writeUTF(((TextMessage) message).getPayloadText());
        } finally {
            out.close();
        }
        if (!part.renameTo(new File(folder, name + ".sms"))) {
            throw new IOException("Cannot deliver " + part);
        }
    }

    /** The waiting messages, oldest first. */
    private File[] waiting() {
        File[] files = folder.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".sms");
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    public Message receive() throws IOException {
        while (true) {
            synchronized (this) {
                if (closed) {
                    // A close during receive gives a plain IOException here, whereas JSR-120
                    // specifies InterruptedIOException for that case.
                    throw new IOException("Connection closed");
                }
            }
            File[] files = waiting();
            for (int i = 0; i < files.length; i++) {
                // Renaming claims the file, so one message is taken once only.
                File taken = new File(folder, files[i].getName() + ".taken");
                if (files[i].renameTo(taken)) {
                    DataInputStream in = new DataInputStream(new FileInputStream(taken));
                    try {
                        String sender = in.readUTF();
                        Date time = new Date(in.readLong());
                        return new Text("sms://" + sender + ":" + port, time, in.readUTF());
                    } finally {
                        in.close();
                        taken.delete();
                    }
                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    throw new IOException("Interrupted");
                }
            }
        }
    }

    /** Tells the listener of each message that arrives while the connection is open. */
    public void setMessageListener(MessageListener l) {
        final boolean start;
        synchronized (this) {
            start = listener == null && l != null;
            listener = l;
        }
        if (start) {
            Thread watcher = new Thread(new Runnable() {
                public void run() {
                    watch();
                }
            });
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    private void watch() {
        Set told = new HashSet();
        while (true) {
            MessageListener l;
            synchronized (this) {
                if (closed || listener == null) {
                    return;
                }
                l = listener;
            }
            File[] files = waiting();
            for (int i = 0; i < files.length; i++) {
                if (told.add(files[i].getName())) {
                    l.notifyIncomingMessage(this);
                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    private static class Text implements TextMessage {

        private final String address;
        private final Date timestamp;
        private String text;

        Text(String address, Date timestamp, String text) {
            this.address = address;
            this.timestamp = timestamp;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
