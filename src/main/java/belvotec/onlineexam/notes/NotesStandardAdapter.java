/*
 * Adapts a list of standard names to subject_list_row rows, putting each name in the R.id.medium
 * TextView that NotesActivity reads back when a row is clicked.
 */
package belvotec.onlineexam.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import belvotec.onlineexam.jeefree.R;

import java.util.LinkedList;

public class NotesStandardAdapter extends BaseAdapter {
    private Context mContext;
    LinkedList<String> standardLinkedList;
    public NotesStandardAdapter(Context c, LinkedList<String> standardLinkedList) {
        mContext = c;
        // The list is stored as passed, without copying.
        this.standardLinkedList=standardLinkedList;
    }

    public int getCount() {
        return standardLinkedList.size();
    }

    public Object getItem(int position) {
        return standardLinkedList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    // create a row showing the standard's name
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid;
        // A recycled row is reused and only its text is replaced.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.subject_list_row, null);
        } else {
            grid = convertView;
        }
        TextView subjectText = grid
                .findViewById(R.id.medium);
        subjectText.setText(standardLinkedList.get(position));

        return grid;
    }

}
