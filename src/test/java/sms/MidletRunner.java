package sms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the start command does, but headless, in a fresh user.home and SMS folder,
 * and drives it through its own screens and commands, fired as the device fires them.
 */
public abstract class MidletRunner {

    static final String NUMBER = "0811";
    static SMS_Ndanggling midlet;
    static Display display;

    @BeforeClass
    public static void start() throws Exception {
        File tmp = Files.createTempDirectory("sms").toFile();
        System.setProperty("user.home", tmp.getPath());
        System.setProperty("sms.folder", new File(tmp, "net").getPath());
        System.setProperty("sms.number", NUMBER);
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "sms.SMS_Ndanggling"});
        midlet = (SMS_Ndanggling) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The screen shown once the events queued so far (setCurrent among them) are handled. */
    static Displayable current() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        display.callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    /** Fires a command as the device does: one that the screen shown now offers. */
    static void fire(Command c, Displayable d) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
        current();
    }

    /** Presses the command of this label on the screen shown now. */
    static void press(String label) throws Exception {
        Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                fire((Command) c, d);
                return;
            }
        }
        throw new AssertionError(d.getTitle() + " offers no " + label);
    }

    /** Highlights entry i of the list shown now and selects it. */
    static void pick(int i) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(i, true);
        fire(List.SELECT_COMMAND, list);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** False while MicroEmulator's file RMS fails to load a store that the MIDlet is writing. */
    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /** The records of a store as the MIDlet writes them (writeUTF); none when it is missing. */
    static String[] records(String name) throws Exception {
        ArrayList<String> result = new ArrayList<String>();
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                result.add(new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readUTF());
            }
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            // no store, no records
        }
        return result.toArray(new String[0]);
    }

    /** The phone of number from sends text to this phone's number. */
    static void send(String from, String text) throws Exception {
        System.setProperty("sms.number", from);
        MessageConnection out = (MessageConnection) Connector.open("sms://" + NUMBER + ":2804");
        TextMessage sms = (TextMessage) out.newMessage(MessageConnection.TEXT_MESSAGE);
        sms.setPayloadText(text);
        out.send(sms);
        out.close();
        System.setProperty("sms.number", NUMBER);
    }

    /** The next message that another phone, of this number, receives. */
    static TextMessage receiveAs(String number) throws Exception {
        System.setProperty("sms.number", number);
        MessageConnection in = (MessageConnection) Connector.open("sms://:2804");
        System.setProperty("sms.number", NUMBER);
        try {
            return (TextMessage) in.receive();
        } finally {
            in.close();
        }
    }

    static void receive(String text) throws Exception {
        receive(NUMBER, text);
    }

    /** Sends text from that number to this phone; waits for it in the inbox and "Sms Masuk". */
    static void receive(String from, String text) throws Exception {
        int before = records("inbox").length;
        send(from, text);
        waitFor("the message in the inbox",
                () -> records("inbox").length == before + 1 && current() == field(midlet, "alertSmsMasuk"));
    }
}
