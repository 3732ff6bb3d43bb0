/*
 * Shows a study menu whose entries open the books, videos, syllabus, notes and old question paper
 * screens, and runs a chained content update from the server. Pressing the update button reads the
 * highest locally stored book id and starts BookUpdate. Each update task fetches newer rows for
 * one table on a background thread and stores them through DatabaseHelper on the UI thread. It
 * then reads the next table's highest id and starts the next task, in the order books, syllabus,
 * old question papers, videos. The tasks share the activity's bookModel and databaseHelper fields,
 * so later steps depend on the helper set by earlier ones.
 */
package belvotec.onlineexam.jeefree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.bookreader.StandardListFragment;
import belvotec.onlineexam.helper.AppConstant;
import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.networkconnection.ConnectionService;
import belvotec.onlineexam.notes.NotesActivity;
import belvotec.onlineexam.oldquestionpapers.OldQuestionPaperActivity;
import belvotec.onlineexam.syllabus.SyllabusActivity;
import belvotec.onlineexam.videoplayer.VideoModel;
import belvotec.onlineexam.videoplayer.VideoStandardActivity;
import belvotec.onlineexam.webserviceoperation.ServiceCallFunction;

import java.io.File;
import java.util.List;

public class StudyActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the highest-id row passed to the next update task; the update button, BookUpdate and
     * SyllabusUpdate each reassign it before starting the next task.
     */
    BookModel bookModel;
    /**
     * Created by the update button and replaced in BookUpdate when rows arrive. SyllabusUpdate and
     * OldQuestionPaperUpdatee read this field, not their block-scoped local helpers, to look up
     * the next max id, so it must be set before the chain starts.
     */
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // Called on every creation of this screen; startService on a service that is already
        // running sends it another start request instead of creating a second instance.
        startService(new Intent(this, ConnectionService.class));
        TextView studyBooks = findViewById(R.id.studybooks);
        TextView studyVides = findViewById(R.id.videos);
        TextView syllabus = findViewById(R.id.syllabus);
        TextView oldQuestionPaper = findViewById(R.id.oldquestionpaper);
        TextView notes = findViewById(R.id.studynotes);
        Button bookUpdate = findViewById(R.id.bookupdate);

        // Starts the update chain: books, then syllabus, old question papers and videos
        bookUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned here so the field is non-null for every later step of the chain, since
                // all of them read it.
                databaseHelper = new DatabaseHelper(StudyActivity.this);
                bookModel = databaseHelper.getMaxBookId();
                // Runs only the first step; each later step is started from the previous step's
                // onPostExecute, so one click drives all four updates in sequence.
                new BookUpdate().execute(bookModel);
            }
        });
        studyVides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyActivity.this, VideoStandardActivity.class);
                startActivity(intent);
                // Finishing removes this menu from the back stack, so Back from the opened screen
                // does not return here; the other menu entries follow the same pattern.
                finish();
            }
        });
        studyBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyActivity.this, StandardListFragment.class);
                startActivity(intent);
                finish();

            }
        });
        syllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyActivity.this, SyllabusActivity.class);
                startActivity(intent);
                finish();
            }
        });
        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyActivity.this, NotesActivity.class);
                startActivity(intent);
                finish();
            }
        });
        oldQuestionPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudyActivity.this, OldQuestionPaperActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.studybooks) {
        }
        if (view.getId() == R.id.studynotes) {
            Toast.makeText(this, "Notes", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last step of the chain. It fetches videos newer than the highest stored video id and saves
     * them, and it starts no further task.
     */
    private class VideoUpdate extends AsyncTask<VideoModel, Boolean, List<VideoModel>> {
        File checkExistFile;
        ProgressDialog progressDialog;
        int callCount = 0;

        @Override
        protected List<VideoModel> doInBackground(VideoModel... params) {
            VideoModel videoModel = params[0];
            String maxVideoId = String.valueOf(videoModel.getVideoid());
            // For example, a stored max id of 42 gives serverUrl +
            // "getupdatelist.php?bookid=42&table=video"; all four tasks use the bookid parameter
            // and change only the table name.
            String url = AppConstant.serverUrl + "getupdatelist.php?bookid=" + maxVideoId + "&table=video";
            ServiceCallFunction serviceCallFunction = new ServiceCallFunction();
            List<VideoModel> videoList = serviceCallFunction.getVideos(url);
            return videoList;
        }

        /**
         * Runs on the UI thread before doInBackground; the non-cancelable spinner blocks input
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(StudyActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait updating videos..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<VideoModel> videoModelList) {
            // A non-empty list means the server had newer rows. The dialog is dismissed on both
            // branches, and the success toast appears only when updateVideos returns true.
            if (videoModelList.size() != 0) {
                DatabaseHelper databaseHelper = new DatabaseHelper(StudyActivity.this);
                boolean result = databaseHelper.updateVideos(videoModelList);
                progressDialog.dismiss();
                if (result) {
                    Toast.makeText(StudyActivity.this, "videos updated Updated Successfully !!", Toast.LENGTH_LONG).show();
                }

            } else {
                progressDialog.dismiss();
                Toast.makeText(StudyActivity.this, "No video updates are available !!", Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * Third step. It fetches and stores rows for the oldquestionpaper table, keyed by the highest
     * stored old question paper id, then hands off to the video step.
     */
    private class OldQuestionPaperUpdatee extends AsyncTask<BookModel, Boolean, List<BookModel>> {
        File checkExistFile;
        ProgressDialog progressDialog;
        int callCount = 0;

        @Override
        protected List<BookModel> doInBackground(BookModel... params) {
            BookModel bookModel = params[0];
            String maxBookId = String.valueOf(bookModel.getBookid());
            String url = AppConstant.serverUrl + "getupdatelist.php?bookid=" + maxBookId + "&table=oldquestionpaper";
            ServiceCallFunction serviceCallFunction = new ServiceCallFunction();
            List<BookModel> bookList = serviceCallFunction.getBooks(url);
            return bookList;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(StudyActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait updating old question paper..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<BookModel> bookModelList) {
            // The helper declared inside this block shadows the outer field only here; the lookup
            // after the if/else uses the outer field.
            if (bookModelList.size() != 0) {
                DatabaseHelper databaseHelper = new DatabaseHelper(StudyActivity.this);
                boolean result = databaseHelper.updateOldQuestionPaper(bookModelList);
                progressDialog.dismiss();
                if (result) {
                    Toast.makeText(StudyActivity.this, "Old Question Paper Updated Successfully !!", Toast.LENGTH_LONG).show();
                }

            } else {
                progressDialog.dismiss();
                Toast.makeText(StudyActivity.this, "No Old Question Paper updates are available !!", Toast.LENGTH_LONG).show();

            }
            // Read after this step's write, so the video step starts from the latest local state.
            // The outer databaseHelper field, set during the books step, performs the lookup.
            VideoModel videoModel = databaseHelper.getMaxVideoId();
            new VideoUpdate().execute(videoModel);

        }
    }

    /**
     * Second step. It fetches syllabus rows newer than the id that BookUpdate passed in.
     */
    private class SyllabusUpdate extends AsyncTask<BookModel, Boolean, List<BookModel>> {
        File checkExistFile;
        ProgressDialog progressDialog;
        int callCount = 0;

        @Override
        protected List<BookModel> doInBackground(BookModel... params) {
            BookModel bookModel = params[0];
            String maxBookId = String.valueOf(bookModel.getBookid());
            String url = AppConstant.serverUrl + "getupdatelist.php?bookid=" + maxBookId + "&table=syllabus";
            ServiceCallFunction serviceCallFunction = new ServiceCallFunction();
            List<BookModel> bookList = serviceCallFunction.getBooks(url);
            return bookList;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(StudyActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait updating syllabus..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<BookModel> bookModelList) {
            if (bookModelList.size() != 0) {
                DatabaseHelper databaseHelper = new DatabaseHelper(StudyActivity.this);
                boolean result = databaseHelper.updateSyllabusFromServer(bookModelList);
                progressDialog.dismiss();
                if (result) {
                    Toast.makeText(StudyActivity.this, "Syllabus Updated Successfully !!", Toast.LENGTH_LONG).show();
                }

            } else {
                progressDialog.dismiss();
                Toast.makeText(StudyActivity.this, "No Syllabus Updates are Available !!", Toast.LENGTH_LONG).show();

            }
            // Reassigns the shared bookModel field, which the next task receives as params[0].
            bookModel = databaseHelper.getMaxBookIdOfOldQuestionPaper();
            new OldQuestionPaperUpdatee().execute(bookModel);

        }

    }

    /**
     * First step, started by the update button with the highest stored book id.
     */
    private class BookUpdate extends AsyncTask<BookModel, Boolean, List<BookModel>> {
        File checkExistFile;
        ProgressDialog progressDialog;
        int callCount = 0;

        @Override
        protected List<BookModel> doInBackground(BookModel... params) {
            BookModel bookModel = params[0];
            String maxBookId = String.valueOf(bookModel.getBookid());
            String url = AppConstant.serverUrl + "getupdatelist.php?bookid=" + maxBookId + "&table=books";
            ServiceCallFunction serviceCallFunction = new ServiceCallFunction();
            List<BookModel> bookList = serviceCallFunction.getBooks(url);
            return bookList;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(StudyActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait updating books..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<BookModel> bookModelList) {
            if (bookModelList.size() != 0) {
                // Assigns the outer field rather than a local, so the lookup below and the later
                // steps reuse this helper.
                databaseHelper = new DatabaseHelper(StudyActivity.this);
                boolean result = databaseHelper.updateBookFromServer(bookModelList);
                progressDialog.dismiss();
                if (result) {
                    Toast.makeText(StudyActivity.this, "Books Updated Successfully !!", Toast.LENGTH_LONG).show();
                }

            } else {
                progressDialog.dismiss();
                Toast.makeText(StudyActivity.this, "No Book Updates are Available !!", Toast.LENGTH_LONG).show();

            }
            // Runs whether or not books were updated, so the syllabus step always follows the
            // books step.
            bookModel = databaseHelper.getMaxBookIdOfSyllabus();
            new SyllabusUpdate().execute(bookModel);

        }
    }


}
