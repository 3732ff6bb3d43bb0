/*
 * Owns the SQLite schema and every query the app runs against it. The getMax methods report the
 * highest id stored in a table, and the update methods insert a list of rows as one transaction
 * per call, so a batch is stored whole or not at all. List screens read names through getNames,
 * and the notes screens read rows by standard and record where a downloaded file was stored
 * through updateNotes.
 */
package belvotec.onlineexam.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.videoplayer.VideoModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's database: books, syllabus, old question papers and videos come from the study
 * server's update chain; the notes rows come with the app.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "onlineexam.db";

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade: tables on a device stay as onCreate made them unless
        // the version number and onUpgrade change together.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Called only when the database file does not exist yet, on the first getReadableDatabase or
     * getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // books, syllabus and old question papers share one shape
        for (String table : new String[]{"books", "syllabus", "oldquestionpaper"}) {
            // Table names come from the fixed array, and the shared columns let insertBooks and
            // getMaxBook serve all three tables.
            db.execSQL("CREATE TABLE " + table + " (bookid INTEGER PRIMARY KEY, book TEXT, link TEXT)");
        }
        db.execSQL("CREATE TABLE video (videoid INTEGER PRIMARY KEY, video TEXT, link TEXT)");
        // Notes rows carry a standard and a localpath that stays null until a download is
        // recorded; the getMax and update paths never touch this table.
        db.execSQL("CREATE TABLE notes (bookid INTEGER PRIMARY KEY, standard TEXT, book TEXT, link TEXT, localpath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public BookModel getMaxBookId() {
        return getMaxBook("books");
    }

    public BookModel getMaxBookIdOfSyllabus() {
        return getMaxBook("syllabus");
    }

    public BookModel getMaxBookIdOfOldQuestionPaper() {
        return getMaxBook("oldquestionpaper");
    }

    public VideoModel getMaxVideoId() {
        VideoModel videoModel = new VideoModel();
        // Only the id is filled; video and link stay null.
        videoModel.setVideoid(getMaxId("video", "videoid"));
        return videoModel;
    }

    private BookModel getMaxBook(String table) {
        BookModel bookModel = new BookModel();
        // Only the id is filled; book, link and localpath stay null.
        bookModel.setBookid(getMaxId(table, "bookid"));
        return bookModel;
    }

    // The largest id stored, 0 when the table is empty
    private int getMaxId(String table, String column) {
        // MAX over an empty table gives NULL, which IFNULL turns into 0: ids 1 and 2 give 2, no
        // rows gives 0. The long result is narrowed to int.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(" + column + "), 0) FROM " + table, null);
    }

    public boolean updateBookFromServer(List<BookModel> bookModels) {
        return insertBooks("books", bookModels);
    }

    public boolean updateSyllabusFromServer(List<BookModel> bookModels) {
        return insertBooks("syllabus", bookModels);
    }

    public boolean updateOldQuestionPaper(List<BookModel> bookModels) {
        return insertBooks("oldquestionpaper", bookModels);
    }

    public boolean updateVideos(List<VideoModel> videoModels) {
        List<ContentValues> rows = new ArrayList<>();
        for (VideoModel videoModel : videoModels) {
            ContentValues values = new ContentValues();
            values.put("videoid", videoModel.getVideoid());
            values.put("video", videoModel.getVideo());
            values.put("link", videoModel.getLink());
            rows.add(values);
        }
        return insertRows("video", rows);
    }

    private boolean insertBooks(String table, List<BookModel> bookModels) {
        List<ContentValues> rows = new ArrayList<>();
        for (BookModel bookModel : bookModels) {
            ContentValues values = new ContentValues();
            // bookid is the primary key, so an id already stored makes this row's insert fail and
            // rolls back the whole batch.
            values.put("bookid", bookModel.getBookid());
            values.put("book", bookModel.getBook());
            values.put("link", bookModel.getLink());
            rows.add(values);
        }
        return insertRows(table, rows);
    }

    // Stores all rows or none; false when one of them could not be stored
    private boolean insertRows(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                // insert returns -1 instead of throwing; returning here skips
                // setTransactionSuccessful, so endTransaction in the finally undoes rows already
                // inserted. With three rows where the second collides, the first is undone too and
                // the result is false.
                if (db.insert(table, null, values) == -1) {
                    return false;
                }
            }
            // Marks the commit before endTransaction runs; an empty list still commits and returns
            // true.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    // Names of a table's rows in id order, for the list screens
    public List<String> getNames(String table, String idColumn, String nameColumn) {
        // The shown callers pass fixed table and column names, which are joined into the SQL text
        // rather than bound. Sorting by id gives Physics (1) before Chemistry (2).
        return getStrings("SELECT " + nameColumn + " FROM " + table + " ORDER BY " + idColumn);
    }

    public LinkedList<String> getStandardsOfNotes() {
        // DISTINCT gives each standard once, and the sort is by text: "10th" comes before "12th",
        // while "9th" would come after both.
        return getStrings("SELECT DISTINCT standard FROM notes ORDER BY standard");
    }

    private LinkedList<String> getStrings(String sql) {
        LinkedList<String> strings = new LinkedList<>();
        // try-with-resources closes the cursor even if reading throws; column 0 is the single
        // selected column.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                strings.add(cursor.getString(0));
            }
        }
        return strings;
    }

    public LinkedList<BookModel> getBooksFromNotes(String standard) {
        LinkedList<BookModel> bookModels = new LinkedList<>();
        // The standard is bound as a parameter; the cursor indices 0 to 3 below follow the order
        // of this projection array.
        try (Cursor cursor = getReadableDatabase().query("notes", new String[]{"bookid", "book", "link", "localpath"},
                "standard = ?", new String[]{standard}, null, null, "bookid")) {
            while (cursor.moveToNext()) {
                BookModel bookModel = new BookModel();
                bookModel.setBookid(cursor.getInt(0));
                bookModel.setBook(cursor.getString(1));
                bookModel.setLink(cursor.getString(2));
                bookModel.setLocalpath(cursor.getString(3));
                bookModels.add(bookModel);
            }
        }
        return bookModels;
    }

    // Saves where a note row's file is stored
    public boolean updateNotes(String standard, BookModel bookModel) {
        ContentValues values = new ContentValues();
        values.put("localpath", bookModel.getLocalpath());
        // Matches on standard and bookid together; true only when a row changed, so an unknown
        // pair gives false.
        return getWritableDatabase().update("notes", values, "standard = ? AND bookid = ?",
                new String[]{standard, String.valueOf(bookModel.getBookid())}) > 0;
    }
}
