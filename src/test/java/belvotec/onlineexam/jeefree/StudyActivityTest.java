/*
 * Robolectric tests for the study menu. Each menu entry must start its screen and finish the menu.
 * The update button must fetch rows from a local stub server into the database so the list screens
 * show them, while a second press or an unreachable server must report no updates through toasts.
 * Background tasks run inline so an update completes once the main looper is idled.
 */
package belvotec.onlineexam.jeefree;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import belvotec.onlineexam.bookreader.StandardListFragment;
import belvotec.onlineexam.helper.AppConstant;
import belvotec.onlineexam.notes.NotesActivity;
import belvotec.onlineexam.oldquestionpapers.OldQuestionPaperActivity;
import belvotec.onlineexam.syllabus.SyllabusActivity;
import belvotec.onlineexam.videoplayer.VideoStandardActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void runTasksInline() {
        // Runs the background part of each AsyncTask on the calling thread, so fetches and
        // database writes finish within the click; work posted back to the main thread waits until
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndFinishesTheMenu() {
        int[] entries = {R.id.studybooks, R.id.videos, R.id.syllabus, R.id.oldquestionpaper, R.id.studynotes};
        Class<?>[] screens = {StandardListFragment.class, VideoStandardActivity.class, SyllabusActivity.class,
                OldQuestionPaperActivity.class, NotesActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A fresh menu for every entry, because each click finishes the menu it came from.
            StudyActivity menu = Robolectric.setupActivity(StudyActivity.class);
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round reads only what its own
            // click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void updateStoresWhatTheServerHasNewAndTheScreensListIt() throws IOException {
        // Each row is a file named table/id.json under the temporary folder that is later handed
        // to StudyServer.start.
        row("books", 1, "{\"bookid\":1,\"book\":\"Physics\",\"link\":\"p.pdf\"}");
        row("books", 2, "{\"bookid\":2,\"book\":\"Chemistry\",\"link\":\"c.pdf\"}");
        row("syllabus", 1, "{\"bookid\":1,\"book\":\"JEE syllabus\",\"link\":\"s.pdf\"}");
        row("oldquestionpaper", 1, "{\"bookid\":1,\"book\":\"JEE 2015\",\"link\":\"q.pdf\"}");
        row("video", 1, "{\"videoid\":1,\"video\":\"Optics\",\"link\":\"o.mp4\"}");
        // Port 0 lets the system choose a free port; the actual port is read back from the server
        // address below.
        HttpServer server = StudyServer.start(0, data.getRoot());
        AppConstant.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/bookreader/";
        try {
            StudyActivity menu = Robolectric.setupActivity(StudyActivity.class);
            pressUpdate(menu);
            // Both toasts after one press show the update chain ran from books through to videos.
            assertTrue(ShadowToast.showedToast("Books Updated Successfully !!"));
            assertTrue(ShadowToast.showedToast("videos updated Updated Successfully !!"));
            // Names come back in id order, so Physics (1) comes before Chemistry (2).
            assertEquals(Arrays.asList("Physics", "Chemistry"), names(StandardListFragment.class));
            assertEquals(Arrays.asList("JEE syllabus"), names(SyllabusActivity.class));
            assertEquals(Arrays.asList("JEE 2015"), names(OldQuestionPaperActivity.class));
            assertEquals(Arrays.asList("Optics"), names(VideoStandardActivity.class));

            // Clears recorded toasts so the second press is judged on its own messages.
            ShadowToast.reset();
            pressUpdate(menu);
            // The server still offers ids 1 and 2, yet the second press must report nothing new
            // and leave the count at 2, so no row is stored twice.
            assertTrue(ShadowToast.showedToast("No Book Updates are Available !!"));
            assertTrue(ShadowToast.showedToast("No video updates are available !!"));
            assertEquals(2, names(StandardListFragment.class).size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableServerGivesNoUpdatesAndTheChainGoesOn() {
        // Nothing listens on port 1, so every fetch returns an empty list; each step must still
        // show its own no-updates toast, which proves a failed step does not stop the later ones.
        AppConstant.serverUrl = "http://127.0.0.1:1/bookreader/";
        pressUpdate(Robolectric.setupActivity(StudyActivity.class));
        assertTrue(ShadowToast.showedToast("No Book Updates are Available !!"));
        assertTrue(ShadowToast.showedToast("No Syllabus Updates are Available !!"));
        assertTrue(ShadowToast.showedToast("No Old Question Paper updates are available !!"));
        assertTrue(ShadowToast.showedToast("No video updates are available !!"));
    }

    private void row(String table, int id, String json) throws IOException {
        File folder = new File(data.getRoot(), table);
        folder.mkdirs();
        // The file name is the row id, one file per row.
        Files.write(new File(folder, id + ".json").toPath(), json.getBytes());
    }

    private static void pressUpdate(StudyActivity menu) {
        menu.findViewById(R.id.bookupdate).performClick();
        // Runs everything the click posted to the main thread, including the toasts and later
        // steps.
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(Class<? extends Activity> screen) {
        // The list screens set a bare ListView as their content view, so it is the only child of
        // android.R.id.content.
        ViewGroup content = Robolectric.setupActivity(screen).findViewById(android.R.id.content);
        ListAdapter adapter = ((ListView) content.getChildAt(0)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are the name strings that getNames returned.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }
}
