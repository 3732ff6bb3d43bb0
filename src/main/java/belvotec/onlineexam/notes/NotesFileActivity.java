/*
 * Shows the notes files of one standard, using rows from DatabaseHelper.getBooksFromNotes in a
 * NotesAdapter. The list and the standard are handed to the adapter so it can reload the list
 * after a download.
 */
package belvotec.onlineexam.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.jeefree.R;

import java.util.LinkedList;

public class NotesFileActivity extends Activity {
	ListView fileList;
	LinkedList<BookModel> bookModels;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_file);
		bundle =getIntent().getBundleExtra("bookBundle");
		// Requires the starting intent to carry the "bookBundle" extra with a "standard" key;
		// without them this line throws.
		String standard=bundle.get("standard").toString();
		fileList = findViewById(R.id.notesfilelist);
		DatabaseHelper databaseHelper=new DatabaseHelper(this);
		bookModels= databaseHelper.getBooksFromNotes(standard);
		fileList.setAdapter(new NotesAdapter(NotesFileActivity.this, bookModels,fileList,standard));
	}
	/**
	 * NotesActivity finished itself when it opened this screen, so going back starts it again.
	 */
	public void onBackPressed(){
		Intent notesIntent = new Intent(this, NotesActivity.class);
		startActivity(notesIntent);
		finish();
	}
}
