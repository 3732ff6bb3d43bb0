/*
 * Lists the standards that have notes in the local database and opens the notes files of the
 * chosen one. Standard names from DatabaseHelper fill a NotesStandardAdapter. A tap reads the text
 * of the row's TextView and passes it under "standard" in a "bookBundle" bundle to
 * NotesFileActivity.
 */
package belvotec.onlineexam.notes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.jeefree.R;
import belvotec.onlineexam.jeefree.StudyActivity;

import java.util.LinkedList;

public class NotesActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);
		ListView standardListView=findViewById(R.id.notesstandardlist);
		DatabaseHelper  databaseHelper=new DatabaseHelper(this);
		LinkedList<String>standardStringLinkedList=databaseHelper.getStandardsOfNotes();
		
		standardListView.setAdapter(new NotesStandardAdapter(this,standardStringLinkedList));
		 // An empty result still shows the empty list, with a centered toast over it.
		 if(standardListView.getCount()<=0){
             Toast toast=Toast.makeText(NotesActivity.this, "No data found,This Feature will be available soon !!", Toast.LENGTH_LONG);
             toast.setGravity(Gravity.CENTER,0,0);
             toast.show();
         }
		standardListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The standard is taken from the row's visible text, which NotesStandardAdapter
				// sets in R.id.medium, not looked up by position.
				TextView standardText=view.findViewById(R.id.medium);
				Bundle bookBundle =new Bundle();
				bookBundle.putString("standard",standardText.getText().toString());
				Intent notesFileIntent=new Intent(NotesActivity.this,NotesFileActivity.class);
				notesFileIntent.putExtra("bookBundle",bookBundle);
				startActivity(notesFileIntent);
				// This activity is finished, so NotesFileActivity's back handler has to start it
				// again.
				finish();
			}
		});		
	}
	/**
	 * Replaces the default back behavior: StudyActivity is started explicitly and this screen is
	 * finished.
	 */
	public void onBackPressed(){
		Intent studyIntent = new Intent(this, StudyActivity.class);
		startActivity(studyIntent);
		finish();
	}
}
