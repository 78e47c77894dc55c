package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Keluar, in a MIDlet of its own, since it ends the MIDlet. */
public class ExitTest extends MidletRunner {

    @Test
    public void keluarStopsListeningAndEnds() throws Exception {
        press("Keluar");
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        send(NUMBER, "tidak diterima");
        Thread.sleep(1500);
        assertEquals(0, records("inbox").length);
    }
}
