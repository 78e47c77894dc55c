package sms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Midlet that listens for text messages on a fixed port, stores them in the "inbox" record store
 * and lets the user read, reply to, delete and compose messages. The kripto object runs over both
 * composed and received text.
 */
public class SMS_Ndanggling extends MIDlet implements Runnable, CommandListener, MessageListener {

    //command
    private Command cmdMetuCak = new Command("MetuCak", Command.EXIT, 2);
    /**
     * Several commands share the label "Kembali". commandAction tells them apart by reference, so
     * each must stay its own instance.
     */
    private Command cmdKembaliMenu = new Command("Kembali", Command.EXIT, 2);
    private Command cmdKeInbox = new Command("Kembali", Command.EXIT, 2);
    private Command cmdKeOutbox = new Command("Kembali", Command.EXIT, 2);
    private Command cmdKeMenu = new Command("Kembali", Command.EXIT, 2);
    private Command cmdKeluar = new Command("Keluar", Command.EXIT, 2);
    private Command cmdKembaliPilihan = new Command("Kembali", Command.EXIT, 2);
    private Command cmdPilihan = new Command("Pilihan", Command.OK, 1);
    private Command cmdBaca = new Command("Baca", Command.OK, 3);
    private Command cmdBalas = new Command("Balas", Command.OK, 3);
    private Command cmdHapus = new Command("Hapus", Command.OK, 3);
    private Command cmdHapusSemua = new Command("Hapus Semua", Command.OK, 3);
    private Command cmdAbaikan = new Command("Abaikan", Command.EXIT, 1);
    private Command cmdBacaAlert = new Command("Baca", Command.OK, 1);
    private Command cmdMinimize = new Command("Minimize", Command.OK, 0);
    private Command cmdKembaliTulis = new Command("Kembali", Command.EXIT, 2);
    private Command cmdPilihanTulis = new Command("Pilihan", Command.OK, 1);
    private Command cmdOk;
    
    /**
     * Receiving thread. notifyIncomingMessage starts a new one only while this is null, and
     * bukaKoneksi replaces it every time the connection is reopened.
     */
    private Thread thread;
    /**
     * Filled by inbox(): position i in listInbox and inboxIds[i] refer to the same record, because
     * both are filled in one pass.
     */
    private int[] inboxIds;
    private int inboxCount;
    private int[] outboxIds;
    private int outboxCount;
    private MessageConnection connection;
    private Message message;
    private String senderAddress;
    private Alert alertError;
    private Alert alertSmsMasuk = new Alert(null, null, null, AlertType.ALARM);
    private Alert alertKirim;
    private Display display;
    private Displayable lastScreen = null;
    private String port;
    private TextBox textTulis;
    private TextBox textTerkunci;
    private List listPilihan;
    private List listMenu;
    private List listBaca;
    private List listInbox;
    private List listOutbox;
    private RecordStore recordStore;
    private SmsSender smsSender;
    private Image icon;
    private PaddedBufferedBlockCipher kripto = null;
    private TextBox textPassEnkrip;
    private String passEnkrip;
    private TextBox textBaca;
    private Command cmdLanjut;
    private Command cmdBatal;
    private Command cmdKirim;
    private Command cmdKembaliTerkunci;
    private Command cmdDekrip;
    private TextBox textDekrip;
    private Command cmdKembaliDekrip;
    private Command cmdBalasDekrip;
    private TextBox textPassDekrip;
    private String passDekrip;
    private Command cmdSimpan;
    private Ticker ticker;
    private Splash splash;
    private TextBox textIsiPesan;
    private Form formTentang;
    private Command cmdOkTentang;
    private Command cmdKembaliBaca = new Command("Kembali", Command.BACK, 2);
    // Store and record id of the message baca() last showed, for Hapus in menuBacaSMS.
    private String namaBaca;
    private int idBaca;

    public SMS_Ndanggling() {
        textIsiPesan = new TextBox("Isi Pesan:", null, 801, TextField.ANY);

        splash = new Splash();
        // The same port is used to listen (bukaKoneksi) and is handed to smsSender.
        port = "2804";
        ticker = new Ticker("Silakan pilih menu sms");
        display = Display.getDisplay(this);

        textTulis = new TextBox("Tulis Pesan", null, 801, TextField.ANY);//lastScreen
        textTulis.addCommand(cmdKembaliTulis);
        textTulis.addCommand(cmdPilihanTulis);
        textTulis.setCommandListener(this);

        alertError = new Alert("SMS", null, null, AlertType.ERROR);
        alertError.setTimeout(5000);

        cmdOk = new Command("OK", Command.OK, 1);
        alertKirim = new Alert("Mengirim SMS", null, null, AlertType.INFO);
        alertKirim.addCommand(cmdOk);
        alertKirim.setTimeout(2000);
        alertKirim.setString("SMS Terkirim...");
        alertKirim.setCommandListener(this);

        // smsSender is given textTulis and alertKirim, so those two screens must exist before this
        // line.
        smsSender = new SmsSender(port, display, textTulis, alertKirim);

        // Default target for the Batal and Kembali paths until pauseApp stores the screen that was
        // showing.
        lastScreen = textTulis;

        // kripto is set up before each use with a key and a mode flag, then reset afterwards. The
        // same instance serves both EnkripSMS and the cmdDekrip branch.
        kripto = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new BlowfishEngine()));
        textPassEnkrip = new TextBox("Masukkan Password", null, 500, TextField.PASSWORD);
        passEnkrip = null;
        cmdLanjut = new Command("Lanjut", Command.OK, 1);
        cmdBatal = new Command("Batal", Command.CANCEL, 1);
        textTerkunci = new TextBox("Pesan Terkunci", null, 801, TextField.UNEDITABLE);
        cmdKirim = new Command("Kirim", Command.OK, 1);
        cmdKembaliTerkunci = new Command("Kembali", Command.CANCEL, 1);
        cmdDekrip = new Command("Dekrip", Command.OK, 1);
        textDekrip = new TextBox("Pesan terdekrip", null, 801, 0);
        cmdKembaliDekrip = new Command("Kembali", Command.BACK, 1);
        cmdBalasDekrip = new Command("Balas", Command.OK, 1);
        passDekrip = null;
        textPassDekrip = new TextBox("Password", null, 801, TextField.PASSWORD);
        cmdSimpan = new Command("Simpan", Command.OK, 1);

        formTentang = new Form("Tentang Aplikasi");
        cmdOkTentang = new Command("OK", Command.OK, 1);
    }

    /**
     * Shows the splash for 3 seconds before opening the connection. This call blocks for the whole
     * sleep.
     */
    public void startApp() {
        display.setCurrent(splash);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        menuUtama();
        // On resume the connection opened at the first start is still open and listening.
        if (connection == null) {
            bukaKoneksi();
        }
        menuUtama();
    }

    /**
     * Closes only. run() reopens straight afterwards through bukaKoneksi.
     */
    public void tutupKoneksi() {
        try {
            connection.close();
        } catch (IOException e) {
        }
    }

    public void bukaKoneksi() {
        String url = "sms://:" + port;
        NolKan();

        try {
            // If opening fails, the stack trace is printed and no thread is started.
            connection = (MessageConnection) Connector.open(url);
            connection.setMessageListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        PushRegistry.listConnections(true);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Remembers the visible screen so that Batal and Kembali return to it after resuming.
     */
    public void pauseApp() {
        NolKan();
        lastScreen = display.getCurrent();
    }

    /**
     * Nulls the thread field before closing, so a late notifyIncomingMessage cannot see the old
     * thread.
     */
    public void destroyApp(boolean unconditional) {
        NolKan();
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
        }
    }
    //fungsi untuk mengembalikan referensi thread menjadi null

    public void NolKan() {
        // A null field is the signal notifyIncomingMessage uses to start a new receiving thread.
        thread = null;
    }
    //Method untuk menampilkan daftar menu pilihan
    //daftar menu pilihan berisi Kirim, Enkrip Pesan dan Hapus Teks

    public void DaftarMenuPilihan() {
        // commandAction reads this list by index: 0 is Kirim, 1 is Enkrip Pesan, 2 is Hapus Teks.
        // Changing the order here means changing it there too.
        try {
            listPilihan = new List("Pilihan", Choice.IMPLICIT);
            //menampilkan icon dan menu2 dari menu pilihan

            // Membuat objek
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/kirim.png"));
            listPilihan.append("Kirim", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/lock.png"));
            listPilihan.append("Enkrip Pesan", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/hapustext.png"));
            listPilihan.append("Hapus Teks", icon);
            listPilihan.addCommand(cmdKembaliPilihan);
            listPilihan.setCommandListener(this);

            display = Display.getDisplay(this);
            display.setCurrent(listPilihan);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    //Method untuk menampilkan menu utama
    public void menuUtama() {
        // commandAction reads this list by index, 0 to 3. A new list is built on every call, so
        // commandAction's d == listMenu check only matches the latest one.
        try {
            //menampilkan Icon & menu2 dari menu utama
            // Membuat objek
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/tulis-pesan.png"));
            listMenu = new List("Menu SMS", Choice.IMPLICIT);
            listMenu.append("Tulis Pesan", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/sms-masuk.png"));
            listMenu.append("Pesan Masuk", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/sms-terkirim.png"));
            listMenu.append("Pesan Terkirim", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/about.png"));
            listMenu.append("Tentang", icon);
            icon = null;
            listMenu.addCommand(cmdMinimize);
            listMenu.addCommand(cmdKeluar);
            listMenu.setCommandListener(this);

            display = Display.getDisplay(this);

            listMenu.setTicker(ticker);
            ticker.setString("Silakan pilih Menu");
            display.setCurrent(listMenu);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //Method untuk memecah string
    //membagi bagi string dgn pembagi string (separator)

    public static String[] split(String original, String separator) {
        // Example: split("a|b|c", "|") gives {"a","b","c"} and split("|a", "|") gives {"", "a"}. A
        // trailing separator adds no empty last element: split("a|", "|") gives {"a"}. An input
        // with no separator comes back as one element.
        String[] nol = new String[0];//variabel menampung splitan string
        int index;

        // The loop ends once the rest is empty or no separator was found. An empty original still
        // yields one empty element.
        do {
            //mencari index separator pertama yg ditemukan
            index = original.indexOf(separator);

            //original disimpan sebelum index separator
            String sub = original;
            if (index >= 0) {
                sub = original.substring(0, index);
            }

            //tmp dibuat lebih panjang satu dari nol
            String[] tmp = new String[nol.length + 1];

            for (int i = 0; i < nol.length; i++) {
                //nol disimpan di tmp
                tmp[i] = nol[i];
            }

            //elemen terakhir tmp diisi sub
            tmp[tmp.length - 1] = sub;

            //copy tmp ke nol
            nol = tmp;

            // original disimpan mulai dari index+ukuran separator
            original = original.substring(index + separator.length(), original.length());

        } //selama original panjang besarnya >0 dan separator masih ditemukan
        //perulangan masih dilakukan,mencari index selanjutnya
        //sampai mentok di index paling akhir
        while (original.length() > 0 && index >= 0);

        //hasil string nantinya splitan yg dipisahkan oleh separator

        return nol;
    }

    //Method untuk membaca record2 
    public void baca(String nama, int id_record, boolean lock) {
        // Reads one record of store nama ("inbox" or "outbox"). When lock is false the record is
        // shown in textBaca; when it is true only the ticker is set.
        System.out.println(nama + " " + id_record + " " + lock);
        try {

            // With createIfNecessary false, a missing store throws RecordStoreNotFoundException,
            // which is caught as RecordStoreException below.
            recordStore = RecordStore.openRecordStore(nama, false);
            byte[] record = null;
            // The store is closed right after reading; parsing works on the returned byte array.
            record = recordStore.getRecord(id_record);
            //recordstore ditutup
            recordStore.closeRecordStore();
            //parsing record
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);

            //melihat isi record dan menjadikannya split berdasarkan tanda |


            String masuk = dis.readUTF();
            // Inbox records hold five fields, id|read|address|timestamp|body, because the address
            // stored by run() already carries the timestamp after a '|'. Outbox records are read
            // as number|body.
            String hasilsplit[] = split(masuk, "|");
            // The body is the rest of the record after the fields before it, so a '|' in the text
            // stays in it.
            String badan = nama.equals("inbox")
                    ? masuk.substring(hasilsplit[0].length() + hasilsplit[1].length() + hasilsplit[2].length() + hasilsplit[3].length() + 4)
                    : masuk.substring(hasilsplit[0].length() + 1);
            // Balas offers the sender of the message read; a sent message offers none.
            senderAddress = nama.equals("inbox") ? hasilsplit[2] : null;

            bais.reset();
            bais.close();
            dis.close();

            //jika tidak lock, isi pesan ditampilkan
            if (!lock) {
                namaBaca = nama;
                idBaca = id_record;

                // id "1" tells textRev the record came from the inbox, "0" from the outbox.
                String id = null;
                String kemana = null;
                String isi = null;

                //menampilkan isi inbox
                if (nama.equals("inbox")) {

                    // Throws NumberFormatException if field 0 is not a number. That exception is
                    // not caught here and goes back to commandAction's catch.
                    int ide = Integer.parseInt(hasilsplit[0]);
                    kemana = hasilsplit[2] + " " + hasilsplit[3];
                    isi = badan;
                    id = "1";

                    // Format ulang recordDibaca
                    if (hasilsplit[1].equals("false")) {
                        // Writes the record back with field 1 set to "true". This happens only on
                        // the first read, so later reads do not rewrite the store.
                        tandaiPesanDibaca(id_record, hasilsplit[0] + "|true|" + hasilsplit[2] + "|" + hasilsplit[3] + "|" + badan);
                    }
                } //menampilkan isi outbox
                else if (nama.equals("outbox")) {
                    isi = badan;
                    kemana = hasilsplit[0];
                    id = "0";
                }

                // The inbox argument is true here, so textRev only builds the screen and saves
                // nothing.
                textRev(kemana, isi, true, id);
                display.setCurrent(textBaca);
            } else if (nama.equals("inbox")) {
                //ticker isinya sama dengan isi pesan
                ticker.setString(badan);
            } else if (nama.equals("outbox")) {
                //ticker isinya sama dengan isi pesan
                ticker.setString(badan);
            }
        } catch (IOException ex) {
            ex.printStackTrace();

        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    //Method untuk menandai pesan sudah dibaca
    //mengirim record baru utk replace record sebelumnya
    public void tandaiPesanDibaca(int id_record, String isi) {

        // isi holds the whole new record text. It is written with writeUTF so baca and inbox() can
        // read it back with readUTF.
        try {
            //membuka recordstrore inbox
            recordStore = RecordStore.openRecordStore("inbox", false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            //menempatkan isi record baru pada objek baos
            dos.writeUTF(isi);
            dos.flush();
            //konversi ke byte
            byte[] recordIn = baos.toByteArray();
            //menimpa record dgn id_record memakai byte 0 sampai panjang bita recordIn
            recordStore.setRecord(id_record, recordIn, 0, recordIn.length);
            recordStore.closeRecordStore();
            //membersihkan memory
            baos.reset();
            baos.close();
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    //Method untuk menghapus record dari recordstore
    public void hapus(String nama, int id_record) {
        // RMS does not reuse deleted record IDs and does not renumber the rest, so any cached ID
        // array must be rebuilt afterwards, as the callers do by calling inbox() or outbox().
        try {
            //membuka record store inbox / outbox tanpa membuat baru jika tidak ada
            recordStore = RecordStore.openRecordStore(nama, false);
            //mendelet records
            recordStore.deleteRecord(id_record);
            //menutup record store
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            //pemeriksaan pengecualian
            ex.printStackTrace();
        }
    }

    //Method untuk ngebaca pesan sms di inbox
    public void inbox() {
        // Lists every inbox record and fills inboxIds and inboxCount to match the list positions.
        try {
            // A fresh List on every call, so commandAction's d == listInbox check only matches the
            // latest one.
            listInbox = new List(null, Choice.IMPLICIT);
            listInbox.deleteAll();
            listInbox.setTitle("Daftar sms Inbox");
            // createIfNecessary true, so an empty store is created rather than throwing. The empty
            // case is then handled by the alert below.
            recordStore = RecordStore.openRecordStore("inbox", true);

            // Sized from the current record count, so the loop below cannot write past the end.
            inboxIds = new int[recordStore.getNumRecords()];
            inboxCount = 0;
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            //mengecek total record store
            if (!(recordStore.getNumRecords() == 0)) {
                while (re.hasNextElement()) { //menampilkan list inbox

                    // The enumeration has no filter or comparator, so listing order is the
                    // enumeration's order, and inboxIds keeps that same order.
                    int i = re.nextRecordId();
                    inboxIds[inboxCount] = i;
                    byte[] recordStored = recordStore.getRecord(i);
                    //digunakan untuk membuat objek dari recordStored
                    ByteArrayInputStream bais = new ByteArrayInputStream(recordStored);
                    DataInputStream dis = new DataInputStream(bais);
                    String s = dis.readUTF();
                    //string dipisah-pisah berdasarkan separator "|"
                    String hasilsplit[] = split(s, "|");
                    // Field 2 is the sender address; see the layout noted in baca.
                    String nomor = hasilsplit[2];
                    icon = null;

                    // The read flag is compared as text, so only the exact string "false" shows
                    // the unopened icon.
                    if (hasilsplit[1].equals("false")) {
                        icon = Image.createImage(this.getClass().getResourceAsStream("/icon/sms-belum-dibuka.png"));
                    } else {
                        icon = Image.createImage(this.getClass().getResourceAsStream("/icon/sms-dibuka.png"));
                    }

                    //menambahkan nomor telf dan icon
                    String alamat[] = split(nomor, ":");
                    // Shows only the part of the address before the first ':'. An address without
                    // ':' is shown whole.
                    if (alamat[0] != null) {
                        listInbox.append(alamat[0], icon);
                    } else {
                        listInbox.append(nomor, icon);
                    }
                    //membersihkan memori
                    bais.reset();
                    bais.close();
                    dis.close();
                    inboxCount++;
                }

                if (inboxCount != 0) {
                    listInbox.addCommand(cmdBaca);
                    listInbox.addCommand(cmdBalas);
                    listInbox.addCommand(cmdHapus);
                    listInbox.addCommand(cmdHapusSemua);
                }//menghapus record store jika tidak ada pesan

                else {
                    RecordStore.deleteRecordStore("inbox");
                }
                listInbox.addCommand(cmdKembaliMenu);
                listInbox.setTicker(ticker);
                // The count is read after the loop, so it matches the number of entries just
                // listed.
                ticker.setString("ada " + recordStore.getNumRecords() + " sms di inbox");
                listInbox.setCommandListener(this);
                display = Display.getDisplay(this);
                display.setCurrent(listInbox);
            } else {
                // Nothing is listed, so inboxIds stays empty and the list commands are not added.
                Alert kosong = new Alert("Kosong", "Inbox Kosong", null, AlertType.INFO);
                display.setCurrent(kosong);
            }
            recordStore.closeRecordStore();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

//Method untuk menampilkan pesan yang telah dikirim
    public void outbox() {
        String nomor = null;
        try { 
            listOutbox = new List(null, Choice.IMPLICIT);
            listOutbox.deleteAll();
            listOutbox.setTitle("Daftar sms Outbox");
            
            // Same flow as inbox(), reading outbox records as number|body.
            recordStore = RecordStore.openRecordStore("outbox", true);
            byte[] recordStored = null;
            // outboxIds[i] matches list position i, as with inboxIds.
            outboxIds = new int[recordStore.getNumRecords()];
            outboxCount = 0;
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (!(recordStore.getNumRecords() == 0)) {
                while (re.hasNextElement()) { //menampilkan list outbox
                    int toid = re.nextRecordId();
                    outboxIds[outboxCount] = toid;
                    //menjadikan objek recordStored dari toid
                    recordStored = recordStore.getRecord(toid);
                    ByteArrayInputStream bais = new ByteArrayInputStream(recordStored);
                    DataInputStream dis = new DataInputStream(bais);
                    String hasil = dis.readUTF();
                    bais.reset();
                    bais.close();
                    dis.close();
                    String hasilsplit[] = split(hasil, "|");
                    nomor = hasilsplit[0];
                    outboxCount++;
                    icon = Image.createImage(this.getClass().getResourceAsStream("/icon/sms-dibuka.png"));
                    // When the number field is empty, the body is listed instead, so the entry
                    // never shows a blank line.
                    if (nomor.equals("")) {
                        nomor = hasilsplit[1];
                        listOutbox.append(nomor, icon);
                    } else {
                        listOutbox.append(nomor, icon);
                    }
                }
                if (outboxCount != 0) {
                    listOutbox.addCommand(cmdBaca);
                    listOutbox.addCommand(cmdBalas);
                    listOutbox.addCommand(cmdHapus);
                    listOutbox.addCommand(cmdHapusSemua);
                } else {
                    RecordStore.deleteRecordStore("outbox");
                }
                listOutbox.setTicker(ticker);
                ticker.setString("ada " + recordStore.getNumRecords() + " sms di outbox");
                listOutbox.addCommand(cmdKembaliMenu);
                listOutbox.setCommandListener(this);
                display = Display.getDisplay(this);
                display.setCurrent(listOutbox);
            } else {
                Alert kosong = new Alert("Kosong", "Outbox Kosong", null, AlertType.INFO);
                display.setCurrent(kosong);
            }
            recordStore.closeRecordStore();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    //Method untuk menyimpan sms masuk ke recordstore inbox
    public void simpanSmsin(String kode, boolean dibaca, String isi) {
        // Appends one inbox record as id|dibaca|kode|isi. kode passed from run() is
        // "address|timestamp", so the stored record has five fields.
        try {
            int id = 0;
            recordStore = RecordStore.openRecordStore("inbox", true);
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);

            // The new id is the stored id of the first enumerated record plus 1. Example: if that
            // record starts with "7|", the new record starts with "8|". An empty store starts at
            // 1.
            if (re.hasNextElement()) {
                id = re.nextRecordId();
                if (id == 0) {
                    id = 1;
                } else {
                    id = cekId2(id);
                }
            } else {
                id = 1;
            }
            // dibaca is written as "true" or "false", matching the string compares in baca and
            // inbox().
            String asal = id + "|" + dibaca + "|" + kode + "|" + isi;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(asal);
            dos.flush();
            byte[] recordIn = baos.toByteArray();
            // addRecord assigns its own RMS record ID. The id field written inside the text is
            // separate from it.
            recordStore.addRecord(recordIn, 0, recordIn.length);
            recordStore.closeRecordStore();
            baos.reset();
            baos.close();
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

//Method untuk menentukan id berikutnya dari sebuah record inbox
    public int cekId2(int id_record) {
        // Returns the id field stored in record id_record plus 1. If reading or opening fails, id
        // stays 0 and 1 is returned.
        int id = 0;
        try {
            byte[] rec = null;
            //membuka atau membuat record store inbox
            RecordStore store = RecordStore.openRecordStore("inbox", true);
            rec = store.getRecord(id_record);
            //menutup record store
            store.closeRecordStore();
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            String masuk = dis.readUTF();

            //string dipisah-pisah berdasarkan | tanda
            String hasilsplit[] = split(masuk, "|");
            // Throws NumberFormatException on a non-numeric field 0. Only simpanSmsin's catch-all
            // handles that.
            id = Integer.parseInt(hasilsplit[0]);
            //membersihkan rekaman
            bais.reset();
            bais.close();
            dis.close();
        } catch (IOException ex) {
            ex.printStackTrace();

        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        // Example: a stored id of 4 returns 5.
        return id + 1;//id ditambah +1
    }

//Method untuk menampilkan menu pilihan saat membaca sms
    public void menuBacaSMS() {
        //menampilkan icon dan menu2 dum menu read sms
        try {
            // Membuat objek
            listBaca = new List("Pilihan", Choice.IMPLICIT);
            // commandAction reads this list by index: 0 Balas, 1 Dekrip Pesan, 2 Hapus, 3
            // Teruskan, 4 Kembali.
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/buat-sms.png"));
            listBaca.append("Balas", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/unlock.png"));
            listBaca.append("Dekrip Pesan", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/hapus.png"));
            listBaca.append("Hapus", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/ubah.png"));
            listBaca.append("Teruskan", icon);
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/kembali.png"));
            listBaca.append("Kembali", icon);
            icon = null;
            listBaca.setCommandListener(this);

            display = Display.getDisplay(this);
            display.setCurrent(listBaca);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

//Setelah commands dijalankan, commandAction dijalankan
//tergantung dari command yg dipilih dan layar asal command (d)
    public void commandAction(Command c, Displayable d) {
        // The first chain dispatches by command identity. The d == ... blocks below then run as
        // well, so one event can trigger both.
        try {
            //dari menu pilihan (textTulis), dan cmdKembaliBaca kembali ke textBaca
            if (c == cmdPilihanTulis) {
                DaftarMenuPilihan();
            } else if (c == cmdKembaliBaca) {
                display.setCurrent(textBaca);
            } else if (c == cmdKembaliTulis) {
                display.setCurrent(listMenu);
            } else if (c == cmdPilihan) {
                menuBacaSMS();
            } else if (c == cmdOk) {
                display.setCurrent(listMenu);
                //jika button Keluar atau kembali ke menu dipilih, maka menuUtama
                //ditampilkan
            } else if (c == cmdKembaliMenu || c == cmdMetuCak) {
                menuUtama();
                //jika button ke inbox dipilih maka inbox dipanggil
            } else if (c == cmdKeInbox) {
                inbox();
            } //jika untuk ke outbox
            else if (c == cmdKeOutbox) {
                outbox();
            } //dan untuk ke menu utama
            else if (c == cmdKeMenu) {
                menuUtama();
            } else if (c == cmdLanjut) {
                //mengenkripsi pesan yg ingin dikirim
                //kembalinya berupa nilai enkrip
                String txt = textTulis.getString();
                // The password is read here and cleared at the end of this branch, so the next
                // prompt starts empty.
                passEnkrip = textPassEnkrip.getString();
                EnkripSMS(txt, passEnkrip);
                textTerkunci.addCommand(cmdKembaliTerkunci);
                textTerkunci.addCommand(cmdKirim);
                textTerkunci.addCommand(cmdSimpan);
                textTerkunci.setCommandListener(this);
                display.setCurrent(textTerkunci);

                // Cleared only after EnkripSMS has used the value.
                textPassEnkrip.setString("");
            } else if (c == cmdBatal) {
                display.setCurrent(lastScreen);
            } else if (c == cmdKirim) {
                String pesan = textTerkunci.getString();
                String alamat = senderAddress;
                alertKirim.setString("Mengirim SMS... ");
                smsSender.kirim(pesan, alamat);
            } else if (c == cmdSimpan) {
                String pesan = textTerkunci.getString();
                // Texts of 8 or more characters pass their first 8 as the first argument. Example:
                // "abcdefghij" passes "abcdefgh". Shorter texts are passed whole for both
                // arguments, so substring never runs past the end.
                if (pesan.length() >= 8) {
                    smsSender.simpanOutbox(pesan.substring(0, 8), pesan);
                } else {
                    smsSender.simpanOutbox(pesan, pesan);
                }
                display.setCurrent(listMenu);
            } else if (c == cmdKembaliTerkunci) {
                display.setCurrent(lastScreen);
            } else if (c == cmdDekrip) {
                String msg = textBaca.getString();
                passDekrip = textPassDekrip.getString();
                // The cipher text holds one char a byte (see EnkripSMS).
                byte[] inputd = msg.getBytes("ISO-8859-1");
                //melakukan dekripsi
                kripto.init(false, new KeyParameter(passDekrip.getBytes()));
                // The output buffer size comes from kripto, not from the input length.
                byte[] outbufd = new byte[kripto.getOutputSize(inputd.length)];
                int b1d = kripto.processBytes(inputd, 0, inputd.length, outbufd, 0);
                try {
                    kripto.doFinal(outbufd, b1d);
                    // trim drops every char up to U+0020 from both ends, including zero bytes left
                    // unused at the end of outbufd.
                    String plaind = new String(outbufd).trim();
                    textDekrip.setString(plaind);
                    kripto.reset();
                } catch (InvalidCipherTextException ex) {
                    System.out.println("Exception:" + ex.toString());
                    textDekrip.setString("Password salah");
                } catch (DataLengthException ex) {
                    System.out.println("Exception:" + ex.toString());
                    textDekrip.setString("Password salah");
                }
                //MEnyimpan hasil dekripsi ke text isi pesan
                textIsiPesan.setString(textDekrip.getString().trim());
                textDekrip.addCommand(cmdKembaliDekrip);
                textDekrip.addCommand(cmdBalasDekrip);
                textDekrip.setCommandListener(this);
                display.setCurrent(textDekrip);
            } else if (c == cmdKembaliDekrip) {
                display.setCurrent(listBaca);
                // Both boxes are cleared on leaving, so an old result or password is not shown
                // next time.
                textDekrip.setString("");
                textPassDekrip.setString("");
            } else if (c == cmdBalasDekrip) {
                display.setCurrent(lastScreen);
            }
            ///////dari list pilihan

            if (d == listPilihan) {
                // Indexes follow the order set in DaftarMenuPilihan. The command is checked first,
                // because an implicit list always has one entry selected.
                if (c == cmdKembaliPilihan) {
                    display.setCurrent(lastScreen);
                } else if (listPilihan.isSelected(2)) {
                    textTulis.setString("");
                    display.setCurrent(lastScreen);
                } else if (listPilihan.isSelected(0)) {
                    String pesan = textTulis.getString();
                    String alamat = senderAddress;
                    alertKirim.setString("Mengirim SMS... ");
                    smsSender.kirim(pesan, alamat);
                } else if (listPilihan.isSelected(1)) {
                    PasswordScreenEnkrip();
                }
            }
            //JIka ada pilihan dari list utama
            if (d == listMenu) {
                // The exit command is checked before the selection indexes, because the selection
                // is still set when a command fires. listMenu is shown again by setCurrent, and
                // MicroEmulator keeps an earlier pick flagged in isSelected, so the entry chosen
                // now is read with getSelectedIndex (as for listBaca below).
                if (c == cmdKeluar) {
                    destroyApp(true);// menutup koneksi
                    notifyDestroyed();//memberi tahu bahwa aplikasi selesai
                } else if (c == cmdMinimize) {
                    display = Display.getDisplay(this);
                    //menggunakan null akan meminimisasikan aplikasi
                    display.setCurrent(null);
                } else if (listMenu.getSelectedIndex() == 0) {//tulis pesan baru isi textTulis
                    textTulis.setString("");
                    senderAddress = null;
                    display.setCurrent(textTulis);
                } else if (listMenu.getSelectedIndex() == 1) { //menampilkan inbox
                    inbox();
                } else if (listMenu.getSelectedIndex() == 2) { //menampilkan outbox
                    outbox();
                } else if (listMenu.getSelectedIndex() == 3) { //menampilkan about
                    formTentang.append("Teks Acak SMS\nThis version is Indonesian only.\n\n");
                    formTentang.append("By:\nDimas Wicaksono\nemail: dimas.wicaksono@mail.example\nD3 Manajemen Informatika\nUniversitas Negeri Surabaya\n\n");
                    formTentang.append("Please send any comments and suggestions to my email. It will be much appreciated.\n:-)\n\nThanks for everyone who give great support");

                    // Text is appended on every open. deleteAll on OK (see below) keeps it from
                    // piling up.
                    formTentang.addCommand(cmdOkTentang);
                    formTentang.setCommandListener(this);
                    display.setCurrent(formTentang);
                } else if (listMenu.isSelected(5)) {
                    display = Display.getDisplay(this);
                    //membuat javaME meminimisasi midlet
                    display.setCurrent(null);
                }
            }

            //Ketika pesan dibaca dari list baca SMS

            if (d == listBaca) {
                // Indexes follow the order set in menuBacaSMS.
                if (listBaca.getSelectedIndex() == 0) {
                    textTulis.setString("");
                    display.setCurrent(textTulis);
                } else if (listBaca.getSelectedIndex() == 1) {
                    PasswordScreenDekrip();
                } else if (listBaca.getSelectedIndex() == 2) {
                    hapus(namaBaca, idBaca);
                    if (namaBaca.equals("inbox")) {
                        inbox();
                    } else {
                        outbox();
                    }
                } else if (listBaca.getSelectedIndex() == 3) {
                    textTulis.setString(textBaca.getString());
                    display.setCurrent(textTulis);
                } else if (listBaca.getSelectedIndex() == 4) {
                    display.setCurrent(textBaca);
                }
            }

//dari tampilan inbox      
            if (d == listInbox) {
                // inboxCount is 0 when no list entries exist, which keeps inboxIds from being
                // indexed when it is empty.
                if (inboxCount != 0) {
                    int listIndex = listInbox.getSelectedIndex();
                    // Valid only because list positions and inboxIds share the same order.
                    int id = inboxIds[listIndex];
                    // The select key reads; each command below does only its own job.
                    if (c == List.SELECT_COMMAND) {
                        baca("inbox", id, false);
                    }
                    if (c == cmdHapus) {
                        // inbox() is called again so that list and IDs are rebuilt after the
                        // deletion.
                        hapus("inbox", id);
                        inbox();
                    } else if (c == cmdBaca) {
                        baca("inbox", id, false);
                    } else if (c == cmdBalas) {
                        // The entry shows the sender's number, which Kirim then offers.
                        senderAddress = listInbox.getString(listIndex);
                        textTulis.setString("");
                        display.setCurrent(textTulis);
                    } else if (c == cmdHapusSemua) {
                        // Deleting the whole store resets it. The next inbox() call creates it
                        // again, empty.
                        RecordStore.deleteRecordStore("inbox");
                        menuUtama();
                    } else if (c == cmdKembaliMenu) {
                        menuUtama();
                    }
                }
            }

            if (d == listOutbox) {
                if (outboxCount != 0) {
                    int listIndex = listOutbox.getSelectedIndex();
                    int id = outboxIds[listIndex];
                    if (c == List.SELECT_COMMAND) {
                        baca("outbox", id, false);
                    }
                    if (c == cmdHapus) {
                        hapus("outbox", id);
                        outbox();
                    } else if (c == cmdBaca) {
                        baca("outbox", id, false);
                    } else if (c == cmdBalas) {
                        senderAddress = null;
                        textTulis.setString("");
                        display.setCurrent(textTulis);
                    } else if (c == cmdHapusSemua) {
                        RecordStore.deleteRecordStore("outbox");
                        menuUtama();
                    } else if (c == cmdKembaliMenu) {
                        menuUtama();
                    }
                }
            }
            if (d == alertSmsMasuk) {
                if (c == cmdBacaAlert) {
                    inbox();
                } else if (c == cmdAbaikan) {
                    menuUtama();
                }
            }

            if (d == formTentang) {
                if (c == cmdOkTentang) {
                    menuUtama();

                    // Clears the appended text so the next open starts from an empty form.
                    formTentang.deleteAll();
                }
            }

        } //jika ada eror lalu eror tersebut ditampilkan
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits for one message, stores it if it is text, then reopens the connection. Reopening
     * starts a new thread for the next message.
     */
    public void run() {

        try {
            // Menunggu SMS
            message = connection.receive();

            // Non-text messages are not stored, but the connection is still cycled.
            if (message != null) {
                String alamat = message.getAddress();
                int endAddr = alamat.length();
                //simpan alamat pengirim tanpa awalan "sms://"
                alamat = alamat.substring(6, endAddr);// dari karakter 6 sampai endAddr
                Date ts = message.getTimestamp();
                // The timestamp is joined to the address with '|', which is why inbox records have
                // five fields.
                if (message instanceof TextMessage) {
                    alamat = alamat + "|" + ts;
                    String hasilnya = ((TextMessage) message).getPayloadText();
                    simpanSmsin(alamat, false, hasilnya);
                    alertSmsIn();
                }
                // Reopening calls NolKan and starts a new thread, so this thread ends after this
                // call.
                tutupKoneksi();
                bukaKoneksi();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Shows the incoming-message alert. Its commands are handled in commandAction under d ==
     * alertSmsMasuk.
     */
    public void alertSmsIn() {
        try {
            icon = Image.createImage(this.getClass().getResourceAsStream("/icon/pesan-masuk.png"));

            alertSmsMasuk.setTitle("Sms Masuk");
            alertSmsMasuk.setString("Ada SMS Masuk");
            alertSmsMasuk.setImage(icon);
            // Adding a command that is already on the screen has no effect, so repeated calls do
            // not duplicate the buttons.
            alertSmsMasuk.addCommand(cmdBacaAlert);
            alertSmsMasuk.addCommand(cmdAbaikan);
            alertSmsMasuk.setCommandListener(this);

            display = Display.getDisplay(this);
            // Vibrates for 1000 ms.
            display.vibrate(1000);
            display.setCurrent(alertSmsMasuk);
        } catch (IOException ex) {
        }
    }

    /**
     * Builds textBaca from one message. When inbox is false the message is first saved to the
     * inbox store.
     */
    public void textRev(String kemana, String isipesan, boolean inbox, String id) {
         if (!inbox) {
            simpanSmsin(kemana, false, isipesan);
        }
        // The box's maximum size is the text length, so the shown text fills it exactly; an empty
        // text gets 1, as a TextBox needs a size above 0.
        int len = Math.max(isipesan.length(), 1);
        textBaca = new TextBox(null, isipesan, len, 0);

        // id "1" marks an inbox message and "0" an outbox message, as set in baca.
        if (inbox) {
            if (id.equals("1")) {
                textBaca.addCommand(cmdKeInbox);
                textBaca.setTitle("dari :" + kemana);
                textBaca.setTicker(ticker);
                ticker.setString("Sms dari :" + kemana);
            } else if (id.equals("0")) {
                textBaca.addCommand(cmdKeOutbox);
                textBaca.setTitle("Untuk :" + kemana);
                textBaca.setTicker(ticker);
                ticker.setString("Sms Untuk :" + kemana);
            }
        } else {
            textBaca.setTitle("dari :" + kemana);
            textBaca.addCommand(cmdMetuCak);
        }

        textBaca.addCommand(cmdPilihan);
        textBaca.setCommandListener(this);
        display = Display.getDisplay(this);
    }

    /**
     * Puts kripto's output for teks under key pass into textTerkunci. The buffer size is taken
     * from kripto.
     */
    public void EnkripSMS(String teks, String pass) throws IOException, InvalidCipherTextException {
        byte[] input = teks.getBytes();
        kripto.init(true, new KeyParameter(pass.getBytes()));
        byte[] outbuf = new byte[kripto.getOutputSize(input.length)];
        int b1 = kripto.processBytes(input, 0, input.length, outbuf, 0);
        kripto.doFinal(outbuf, b1);
        // One char a byte, whatever the platform encoding, so the cipher text comes back whole.
        textTerkunci.setString(new String(outbuf, "ISO-8859-1"));
        kripto.reset();
    }

    public void PasswordScreenEnkrip() {
        textPassEnkrip.addCommand(cmdLanjut);
        textPassEnkrip.addCommand(cmdBatal);
        textPassEnkrip.setCommandListener(this);
        display.setCurrent(textPassEnkrip);
    }

    public void PasswordScreenDekrip() {
        textPassDekrip.addCommand(cmdDekrip);
        textPassDekrip.addCommand(cmdBatal);
        textPassDekrip.setCommandListener(this);
        display.setCurrent(textPassDekrip);
    }       

    /**
     * Runs when a message arrives. A thread is started only if none is recorded, so an already
     * waiting thread is not doubled.
     */
    public void notifyIncomingMessage(MessageConnection connection) {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
}
