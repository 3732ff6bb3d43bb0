/*
 * Robolectric tests for the notes flow: the standards list, the file list for one standard, and
 * downloads stored encrypted with their path recorded. They also cover opening a stored file in
 * PdfrenderActivity and the back steps between these screens. Note rows are inserted straight into
 * the notes table, files come from a local HTTP server, and AsyncTask work runs inline.
 */
package belvotec.onlineexam.notes;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.bookreader.EncryptDecrypt;
import belvotec.onlineexam.bookreader.PdfrenderActivity;
import belvotec.onlineexam.helper.AppConstant;
import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.jeefree.R;
import belvotec.onlineexam.jeefree.StudyActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedList;

import stubs.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * The application context; DatabaseHelper instances built on it use the same database as the
     * activities under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void standardsAreListedAndATapOpensTheirFiles() {
        // A null localpath marks a note that has not been downloaded.
        note(1, "10th", "Algebra", "a.pdf", null);
        note(2, "10th", "Geometry", "g.pdf", null);
        note(3, "12th", "Calculus", "c.pdf", null);
        NotesActivity standards = Robolectric.setupActivity(NotesActivity.class);
        ListView list = standards.findViewById(R.id.notesstandardlist);
        // Three rows but two standards, because getStandardsOfNotes returns each standard once.
        assertEquals(2, list.getCount());
        // The row for position 1 is built from a recycled row view of position 0, and the started
        // intent must still carry "12th".
        View recycled = list.getAdapter().getView(0, null, list);
        list.performItemClick(list.getAdapter().getView(1, recycled, list), 1, 0);
        Intent opened = shadowOf(standards).getNextStartedActivity();
        assertEquals("12th", opened.getBundleExtra("bookBundle").getString("standard"));
        // Choosing a standard finishes the standards list, which is why back from the file list
        // has to start it again.
        assertTrue(standards.isFinishing());

        NotesFileActivity files = Robolectric.buildActivity(NotesFileActivity.class, opened).setup().get();
        // Only Calculus belongs to "12th".
        assertEquals(1, ((ListView) files.findViewById(R.id.notesfilelist)).getCount());
        files.onBackPressed();
        // Back from the file list must start NotesActivity, and back from the standards list must
        // start StudyActivity.
        assertEquals(NotesActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        standards.onBackPressed();
        assertEquals(StudyActivity.class.getName(), shadowOf(standards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noStandardsGiveTheCentredToast() {
        Robolectric.setupActivity(NotesActivity.class);
        assertEquals("No data found,This Feature will be available soon !!", ShadowToast.getTextOfLatestToast());
        // The no-data toast must also be centred.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void downloadStoresTheFileEncryptedAndTheRowShowsOpen() throws IOException {
        // The served bytes contain readable text, so the stored copy can be checked for not
        // containing it.
        byte[] served = "%PDF-1.4 chapter one".getBytes();
        new File(data.getRoot(), "notes").mkdirs();
        // Served at /notes/ch1.pdf; the test expects the stored file to be named after the link's
        // last segment.
        Files.write(new File(data.getRoot(), "notes/ch1.pdf").toPath(), served);
        HttpServer server = StudyServer.start(0, data.getRoot());
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/notes/ch1.pdf";
        note(1, "10th", "Chapter one", link, null);
        // Shares the link, but only the clicked row may get a localpath.
        note(2, "10th", "Chapter two", link, null);
        try {
            ListView list = fileList("10th");
            Button download = list.getAdapter().getView(0, null, list).findViewById(R.id.statusbuton);
            assertEquals("Download", download.getText().toString());
            download.performClick();
            // the list draws another row before the download finishes
            list.getAdapter().getView(1, null, list);
            // Runs the download's completion, which stores and encrypts the file and updates the
            // row.
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        File stored = new File(AppConstant.notesPath + "ch1.pdf");
        // The stored copy must not contain the plain text.
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains("chapter one"));
        File plain = data.newFile();
        // Decrypting the stored copy must give back the served bytes exactly, proving it was
        // encrypted with EncryptDecrypt's key.
        EncryptDecrypt.decryptFile(stored.getPath(), plain);
        assertArrayEquals(served, Files.readAllBytes(plain.toPath()));

        LinkedList<BookModel> rows = new DatabaseHelper(context).getBooksFromNotes("10th");
        assertEquals(stored.getPath(), rows.get(0).getLocalpath());
        // The second row was never clicked, so its path stays null.
        assertNull(rows.get(1).getLocalpath());
        ListView list = fileList("10th");
        // A freshly built file list must show Open for the downloaded row.
        assertEquals("Open", ((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.statusbuton)).getText().toString());
    }

    @Test
    public void aDownloadCutOffPartWayIsNotStored() throws IOException {
        // A handler that promises a body of unknown length (0 means chunked), sends part of it,
        // then throws so the exchange is cut off before the body ends.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("%PDF-1.4 chap".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("the connection drops before the body ends");
        });
        server.start();
        note(1, "10th", "Chapter one", "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.pdf", null);
        try {
            ListView list = fileList("10th");
            list.getAdapter().getView(0, null, list).findViewById(R.id.statusbuton).performClick();
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        // The partial body must produce the failure toast, leave no file under notesPath and
        // record no path in the row.
        assertEquals("Unable to download book", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConstant.notesPath + "cut.pdf").exists());
        assertNull(new DatabaseHelper(context).getBooksFromNotes("10th").get(0).getLocalpath());
    }

    @Test
    public void downloadWithoutAConnectionToasts() {
        note(1, "10th", "Chapter one", "http://127.0.0.1:1/ch1.pdf", null);
        // With no active network, ConnectionDetector.isConnection returns false and the download
        // never starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = fileList("10th");
        list.getAdapter().getView(0, null, list).findViewById(R.id.statusbuton).performClick();
        // The toast shows within the click, so no looper idle is needed; the trailing space is
        // part of the expected text.
        assertEquals("Please Turn On Your Internet Connection!! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openStartsTheReaderAndAMissingFileToasts() throws IOException {
        // The first row points at an existing empty file, and the second at a path that does not
        // exist.
        String path = data.newFile("ch1.pdf").getPath();
        note(1, "10th", "Chapter one", "ch1.pdf", path);
        note(2, "10th", "Chapter two", "ch2.pdf", path + ".gone");
        ListView list = fileList("10th");
        View recycled = list.getAdapter().getView(0, null, list);
        // A recycled row view is reused for row 1, whose missing file must give "File Not Found".
        list.getAdapter().getView(1, recycled, list).findViewById(R.id.statusbuton).performClick();
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.statusbuton).performClick();
        // The list's context is the NotesFileActivity that started the reader.
        Intent reader = shadowOf((NotesFileActivity) list.getContext()).getNextStartedActivity();
        assertEquals(PdfrenderActivity.class.getName(), reader.getComponent().getClassName());
        Bundle bookBundle = reader.getBundleExtra("bookBundle");
        assertEquals(path, bookBundle.getString("path"));
        // "notes" set to "yes" is what makes PdfrenderActivity's back return to this standard's
        // file list.
        assertEquals("yes", bookBundle.getString("notes"));
        assertEquals("10th", bookBundle.getString("standard"));
    }

    @Test
    public void theReaderToastsAnUnreadableFileAndBackReturnsToTheStandardsFiles() {
        Bundle bookBundle = new Bundle();
        // The path does not exist, so decryptFile throws in onCreate and the reader shows its
        // toast.
        bookBundle.putString("path", "/no/such/file.pdf");
        bookBundle.putString("notes", "yes");
        bookBundle.putString("standard", "10th");
        Intent intent = new Intent(context, PdfrenderActivity.class).putExtra("bookBundle", bookBundle);
        PdfrenderActivity reader = Robolectric.buildActivity(PdfrenderActivity.class, intent).setup().get();
        assertEquals("Unable to open file", ShadowToast.getTextOfLatestToast());
        reader.onBackPressed();
        // Back must start NotesFileActivity with only the standard from the reader's bundle.
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertEquals(NotesFileActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("10th", back.getBundleExtra("bookBundle").getString("standard"));
    }

    /**
     * Writes straight to the notes table, bypassing DatabaseHelper's methods; a repeated id would
     * make insert return -1 without failing the test.
     */
    private void note(int id, String standard, String book, String link, String localpath) {
        ContentValues values = new ContentValues();
        values.put("bookid", id);
        values.put("standard", standard);
        values.put("book", book);
        values.put("link", link);
        values.put("localpath", localpath);
        new DatabaseHelper(context).getWritableDatabase().insert("notes", null, values);
    }

    /**
     * Builds a new file list each call, so it reflects the rows in the database at that moment.
     */
    private ListView fileList(String standard) {
        Bundle bookBundle = new Bundle();
        bookBundle.putString("standard", standard);
        Intent intent = new Intent(context, NotesFileActivity.class).putExtra("bookBundle", bookBundle);
        NotesFileActivity files = Robolectric.buildActivity(NotesFileActivity.class, intent).setup().get();
        return files.findViewById(R.id.notesfilelist);
    }
}
