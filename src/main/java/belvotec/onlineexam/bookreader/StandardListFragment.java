package belvotec.onlineexam.bookreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.jeefree.StudyActivity;

/**
 * Lists by name the books that the update chain stored. The syllabus, old question paper and
 * video screens list their own tables through it.
 */
public class StandardListFragment extends Activity {
    private final String table;
    private final String idColumn;
    private final String nameColumn;

    public StandardListFragment() {
        this("books", "bookid", "book");
    }

    protected StandardListFragment(String table, String idColumn, String nameColumn) {
        this.table = table;
        this.idColumn = idColumn;
        this.nameColumn = nameColumn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                databaseHelper.getNames(table, idColumn, nameColumn)));
        setContentView(listView);
    }

    /**
     * Back goes to StudyActivity explicitly, because the study menu finished itself.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StudyActivity.class));
        finish();
    }
}
