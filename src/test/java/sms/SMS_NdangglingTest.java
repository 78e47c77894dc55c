/*
 * Drives the running MIDlet through each task from its main menu, checking what the screens show,
 * what lands in the inbox and outbox record stores, and what another number receives. Before each
 * test every record store is deleted and the menu is shown again, so the tests share one MIDlet
 * but each starts from empty stores. The helpers chain menu steps: write fills the writing screen
 * and opens Pilihan, lock goes on from Pilihan to the cipher text, sendTo finishes on the number
 * screen, and readInbox opens one inbox entry. Indices picked follow each list's current order,
 * and the inbox is newest first.
 */
package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;

/** A test for each task of the MIDlet (Keluar in ExitTest), then the error paths they rest on. */
public class SMS_NdangglingTest extends MidletRunner {

    @Before
    public void toMenu() throws Exception {
        // listRecordStores gives null, not an empty array, when no store exists, hence the null
        // check in the loop condition.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // Showing the menu here is what lets every test begin by picking menu entries.
        midlet.menuUtama();
    }

    private static String title() throws Exception {
        // current() waits for queued events first, so this is the title of the screen the last
        // command led to.
        return current().getTitle();
    }

    private static String text() throws Exception {
        return ((TextBox) current()).getString();
    }

    /** Whether store holds a record that matches regex in whole; the store lists newest first. */
    private static boolean has(String store, String regex) throws Exception {
        String[] records = records(store);
        for (int i = 0; i < records.length; i++) {
            // matches needs the whole record to match, so a pattern such as .*\|satu also pins the
            // end of the record.
            if (records[i].matches(regex)) {
                return true;
            }
        }
        return false;
    }

    /** From the menu: Tulis Pesan, the text, Pilihan. */
    private static TextBox write(String text) throws Exception {
        // Menu entry 0 is Tulis Pesan, as startShowsTheMenuWithItsTicker checks.
        pick(0);
        TextBox tulis = (TextBox) current();
        tulis.setString(text);
        // This leaves the Pilihan list showing: in the tests below its entry 0 is Kirim, 1 is
        // Enkrip Pesan and 2 is Hapus Teks.
        press("Pilihan");
        return tulis;
    }

    /** From the Pilihan list: Enkrip Pesan, the password, Lanjut; returns the cipher text. */
    private static String lock(String password) throws Exception {
        pick(1);
        ((TextBox) current()).setString(password);
        press("Lanjut");
        // Checking the title here makes a step that went elsewhere fail at this point rather than
        // later in the caller.
        assertEquals("Pesan Terkunci", title());
        return text();
    }

    /** On the sender's number screen: the number, Kirim. */
    private static void sendTo(String number) throws Exception {
        assertEquals("Nomor Tujuan", title());
        ((TextBox) current()).setString(number);
        press("Kirim");
    }

    /** From the writing screen: Pilihan, Kirim, the number offered; then back to the menu. */
    private static void offers(String number) throws Exception {
        press("Pilihan");
        pick(0);
        // The number box gets the part of the chosen message's address before ':', so a reply to
        // 0822:2804 offers 0822 and a new message offers an empty string.
        assertEquals(number, text());
        // The first Kembali leaves the number box for the writing screen, and the second leaves
        // the writing screen for the menu.
        press("Kembali");
        press("Kembali");
    }

    /** From the menu: Pesan Masuk, entry i. */
    private static TextBox readInbox(int i) throws Exception {
        pick(1);
        pick(i);
        return (TextBox) current();
    }

    @Test
    public void startShowsTheMenuWithItsTicker() throws Exception {
        List menu = (List) current();
        assertEquals("Menu SMS", menu.getTitle());
        // Four entries; the other tests pick index 1 for Pesan Masuk and 2 for the outbox.
        assertEquals(4, menu.size());
        assertEquals("Tulis Pesan", menu.getString(0));
        assertEquals("Tentang", menu.getString(3));
        assertEquals("Silakan pilih Menu", menu.getTicker().getString());
    }

    @Test(timeout = 20000)
    public void writeAndSendDeliversKeepsACopyAndOkGoesToTheMenu() throws Exception {
        write("halo apa kabar");
        pick(0);
        sendTo("0822");
        // receiveAs listens as 0822 and blocks until the message the MIDlet sent there is claimed,
        // hence the timeout on this test.
        TextMessage delivered = receiveAs("0822");
        assertEquals("halo apa kabar", delivered.getPayloadText());
        // The receiver sees the sender's number, NUMBER, with port 2804.
        assertEquals("sms://" + NUMBER + ":2804", delivered.getAddress());
        Alert kirim = (Alert) field(midlet, "alertKirim");
        // The alert is set from the sending thread, so the test polls for it instead of checking
        // once.
        waitFor("the alert", () -> current() == kirim);
        assertEquals("SMS Terkirim...", kirim.getString());
        // The outbox record is nomor|isi, as SmsSender writes it with writeUTF.
        assertArrayEquals(new String[] {"0822|halo apa kabar"}, records("outbox"));
        press("OK");
        // The menu shown again opens the entry chosen now.
        pick(2);
        assertEquals("Daftar sms Outbox", title());
    }

    @Test
    public void sendingToAnEmptyNumberFailsAndKeepsNothing() throws Exception {
        write("tidak terkirim");
        pick(0);
        // An empty number makes the network's send throw IOException before simpanOutbox runs, so
        // the alert reads Gagal and no outbox record is written.
        sendTo("");
        Alert kirim = (Alert) field(midlet, "alertKirim");
        waitFor("the failure", () -> kirim.getString().indexOf("Gagal") >= 0);
        assertEquals(0, records("outbox").length);
    }

    @Test
    public void receiveStoresEachMessageAndAlerts() throws Exception {
        receive("pesan pertama");
        receive("pesan kedua");
        // Each inbox record has five '|'-separated parts; the pattern checks that the second is
        // false and the third is the sender's address NUMBER:2804.
        assertTrue(has("inbox", "\\d+\\|false\\|" + NUMBER + ":2804\\|[^|]+\\|pesan pertama"));
        assertTrue(has("inbox", "\\d+\\|false\\|" + NUMBER + ":2804\\|[^|]+\\|pesan kedua"));
        assertEquals("Sms Masuk", title());
        // Baca on the alert opens the inbox list; a further message brings the alert back, and
        // Abaikan there returns to the menu.
        press("Baca");
        assertEquals("Daftar sms Inbox", title());
        receive("pesan ketiga");
        press("Abaikan");
        assertEquals("Menu SMS", title());
    }

    @Test
    public void inboxListsReadsMarksReadAndDeletes() throws Exception {
        // 0822 sends first and NUMBER second, so newest first the list shows NUMBER at 0 and 0822
        // at 1.
        receive("0822", "satu");
        receive("dua|tiga");
        press("Abaikan");
        pick(1);
        List inbox = (List) current();
        assertEquals(2, inbox.size());
        assertEquals(NUMBER, inbox.getString(0));
        // Balas and Kembali on the list read nothing.
        inbox.setSelectedIndex(1, true);
        // Balas from the list opens an empty writing screen whose Pilihan, Kirim offers the
        // highlighted entry's sender, 0822.
        press("Balas");
        assertEquals("Tulis Pesan", title());
        offers("0822");
        pick(1);
        ((List) current()).setSelectedIndex(1, true);
        press("Kembali");
        assertEquals("Menu SMS", title());
        // Neither Balas nor Kembali from the list changed the store: both records remain and
        // neither is marked true.
        assertEquals(2, records("inbox").length);
        assertTrue(!has("inbox", "\\d+\\|true\\|.*"));

        pick(1);
        pick(0);
        // The title starts with dari : and the full sender address; what follows the space is not
        // checked.
        assertTrue(title().startsWith("dari :" + NUMBER + ":2804 "));
        // Newest first; a '|' in the text is kept, shown and stored.
        assertEquals("dua|tiga", text());
        // Reading entry 0 sets its flag to true in the store while the other record keeps false.
        assertTrue(has("inbox", "\\d+\\|true\\|.*\\|dua\\|tiga"));
        assertTrue(has("inbox", "\\d+\\|false\\|.*\\|satu"));

        press("Kembali");
        ((List) current()).setSelectedIndex(1, true);
        // Hapus removes only the highlighted entry, index 1 (satu), leaving one in the list.
        press("Hapus");
        assertEquals(1, ((List) current()).size());
        assertTrue(has("inbox", ".*\\|dua\\|tiga"));
        press("Kembali");
        assertEquals("Menu SMS", title());
        pick(1);
        // Hapus Semua empties the store and returns to the menu.
        press("Hapus Semua");
        assertEquals(0, records("inbox").length);
        assertEquals("Menu SMS", title());
    }

    @Test
    public void emptyInboxAndOutboxShowTheirAlerts() throws Exception {
        pick(1);
        // With no store left by toMenu, each of these entries shows an alert instead of a list.
        assertEquals("Inbox Kosong", ((Alert) current()).getString());
        midlet.menuUtama();
        pick(2);
        assertEquals("Outbox Kosong", ((Alert) current()).getString());
    }

    @Test
    public void outboxListsReadsAndDeletes() throws Exception {
        ((SmsSender) field(midlet, "smsSender")).simpanOutbox("0822", "untuk|teman");
        pick(2);
        assertEquals("0822", ((List) current()).getString(0));
        pick(0);
        // The title shows only the number; the text after the first '|' keeps its own '|'.
        assertEquals("Untuk :0822", title());
        assertEquals("untuk|teman", text());
        press("Kembali");
        press("Hapus");
        assertEquals(0, records("outbox").length);
    }

    @Test
    public void encryptShowsCipherTextThatSimpanKeeps() throws Exception {
        TextBox tulis = write("rahasia sekali");
        String cipher = lock("kunci123");
        // The 14 characters of rahasia sekali come out as 16 characters of cipher text.
        assertEquals(16, cipher.length());
        assertNotEquals("rahasia sekali", cipher);
        press("Kembali");
        // Kembali from the cipher screen goes back to the same writing TextBox, and Batal on the
        // password screen does too.
        assertSame(tulis, current());
        press("Pilihan");
        pick(1);
        press("Batal");
        assertSame(tulis, current());
        press("Pilihan");
        lock("kunci123");
        press("Simpan");
        // Simpan stores the cipher text with its first 8 characters in the number part, as
        // nomor|isi, and then shows the menu.
        assertArrayEquals(new String[] {cipher.substring(0, 8) + "|" + cipher}, records("outbox"));
        assertEquals("Menu SMS", title());
    }

    @Test
    public void decryptShowsThePlainTextOnlyWithThePassword() throws Exception {
        write("rahasia sekali");
        lock("kunci123");
        press("Kirim");
        // Sending to NUMBER delivers to this phone itself, so the cipher text arrives in its own
        // inbox.
        sendTo(NUMBER);
        waitFor("the cipher text in the inbox", () -> current() == field(midlet, "alertSmsMasuk"));
        press("Abaikan");
        readInbox(0);
        press("Pilihan");
        pick(1);
        TextBox pass = (TextBox) current();
        pass.setString("kunci123");
        press("Dekrip");
        assertEquals("Pesan terdekrip", title());
        assertEquals("rahasia sekali", text());

        press("Kembali");
        assertEquals("Pilihan", title());
        // Entry 1 opens the same password TextBox again, so pass still refers to the box shown.
        pick(1);
        pass.setString("salah123");
        press("Dekrip");
        // A wrong password yields some other text, not an error screen.
        assertNotEquals("rahasia sekali", text());
        press("Balas");
        assertEquals("Tulis Pesan", title());
    }

    @Test
    public void optionsWhileReadingReplyForwardDeleteAndBack() throws Exception {
        receive("0822", "teruskan ini");
        receive("pesan baru");
        press("Abaikan");
        // Balas on the older message offers its sender, not the latest one.
        readInbox(1);
        press("Pilihan");
        pick(0);
        assertEquals("Tulis Pesan", title());
        assertEquals("", text());
        offers("0822");
        // A new message offers no number.
        pick(0);
        offers("");

        readInbox(1);
        press("Pilihan");
        // Entry 3 forwards: the writing screen opens with the message's text filled in.
        pick(3);
        assertEquals("Tulis Pesan", title());
        assertEquals("teruskan ini", text());
        press("Kembali");

        TextBox baca = readInbox(1);
        press("Pilihan");
        pick(4);
        // Entry 4 returns to the very TextBox being read.
        assertSame(baca, current());
        press("Pilihan");
        // Entry 2 deletes the message being read and returns to the inbox list.
        pick(2);
        assertEquals(1, records("inbox").length);
        assertTrue(has("inbox", ".*\\|pesan baru"));
        assertEquals("Daftar sms Inbox", title());
    }

    @Test
    public void hapusTeksEmptiesTheTextAndKembaliKeepsIt() throws Exception {
        TextBox tulis = write("hapus saya");
        ((List) current()).setSelectedIndex(2, true);
        press("Kembali");
        assertSame(tulis, current());
        assertEquals("hapus saya", tulis.getString());
        press("Pilihan");
        pick(2);
        assertSame(tulis, current());
        assertEquals("", tulis.getString());
    }

    @Test
    public void aboutShowsItsTextOnceEachTime() throws Exception {
        pick(3);
        Form tentang = (Form) current();
        assertEquals("Tentang Aplikasi", tentang.getTitle());
        // The count is kept to check that opening Tentang again adds no items to the reused Form.
        int items = tentang.size();
        assertTrue(items > 0);
        press("OK");
        assertEquals("Menu SMS", title());
        pick(3);
        assertEquals(items, tentang.size());
    }

    @Test
    public void splitFollowsItsExamples() {
        // split keeps a leading empty piece but drops a trailing one, and gives a single empty
        // piece for an empty string.
        assertArrayEquals(new String[] {"a", "b", "c"}, SMS_Ndanggling.split("a|b|c", "|"));
        assertArrayEquals(new String[] {"", "a"}, SMS_Ndanggling.split("|a", "|"));
        assertArrayEquals(new String[] {"a"}, SMS_Ndanggling.split("a|", "|"));
        assertArrayEquals(new String[] {"abc"}, SMS_Ndanggling.split("abc", "|"));
        assertArrayEquals(new String[] {""}, SMS_Ndanggling.split("", "|"));
    }
}
