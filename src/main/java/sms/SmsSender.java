package sms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a message to a number asked for on its own screen, and keeps sent or saved messages in the
 * "outbox" record store as nomor|isi, the layout that outbox() and baca() read.
 */
public class SmsSender implements CommandListener, Runnable {

    private String port;
    private Display display;
    private TextBox textTulis;
    private Alert alertKirim;
    private TextBox textNomor;
    private Command cmdKirim = new Command("Kirim", Command.OK, 1);
    private Command cmdKembali = new Command("Kembali", Command.BACK, 2);
    private String pesan;
    private String nomor;

    public SmsSender(String port, Display display, TextBox textTulis, Alert alertKirim) {
        this.port = port;
        this.display = display;
        this.textTulis = textTulis;
        this.alertKirim = alertKirim;
        textNomor = new TextBox("Nomor Tujuan", null, 20, TextField.PHONENUMBER);
        textNomor.addCommand(cmdKirim);
        textNomor.addCommand(cmdKembali);
        textNomor.setCommandListener(this);
    }

    //Method untuk meminta nomor tujuan, alamat berisi NOMOR:PORT pengirim pesan yang dibaca atau null
    public void kirim(String pesan, String alamat) {
        this.pesan = pesan;
        String tujuan = "";
        if (alamat != null) {
            tujuan = SMS_Ndanggling.split(alamat, ":")[0];
        }
        textNomor.setString(tujuan);
        display.setCurrent(textNomor);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cmdKirim) {
            nomor = textNomor.getString();
            // Sending blocks, so it runs on a thread of its own, not the event thread.
            new Thread(this).start();
        } else if (c == cmdKembali) {
            display.setCurrent(textTulis);
        }
    }

    public void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + nomor + ":" + port);
            TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            sms.setPayloadText(pesan);
            connection.send(sms);
            simpanOutbox(nomor, pesan);
            alertKirim.setString("SMS Terkirim...");
        } catch (IOException ex) {
            ex.printStackTrace();
            alertKirim.setString("SMS Gagal Terkirim");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
        // textTulis first, then the alert over it: MicroEmulator's setCurrent(Alert, Displayable)
        // never hides the number box, which then keeps the select key.
        display.setCurrent(textTulis);
        display.setCurrent(alertKirim);
    }

    //Method untuk menyimpan pesan ke recordstore outbox
    public void simpanOutbox(String nomor, String isi) {
        try {
            RecordStore outbox = RecordStore.openRecordStore("outbox", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(nomor + "|" + isi);
            dos.flush();
            byte[] record = baos.toByteArray();
            outbox.addRecord(record, 0, record.length);
            outbox.closeRecordStore();
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
