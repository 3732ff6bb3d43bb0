package belvotec.onlineexam.helper;

import android.os.Environment;

/**
 * Values shared across the app. The study server and the connection probe can be pointed
 * elsewhere with the system properties "study.server" and "connection.probe".
 */
public class AppConstant {
    // Downloaded notes are stored here, encrypted
    public static String notesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onlineexam/notes/";
    // Set by ConnectionService's CoonectionTask
    public static boolean internetFlag = false;
    public static String serverUrl = System.getProperty("study.server", "http://www.study-server.example/bookreader/");
    public static String probeUrl = System.getProperty("connection.probe", "http://yahoo.com");
}
