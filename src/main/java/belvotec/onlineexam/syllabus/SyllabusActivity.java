package belvotec.onlineexam.syllabus;

import belvotec.onlineexam.bookreader.StandardListFragment;

/**
 * Lists the syllabus rows that the update chain stored.
 */
public class SyllabusActivity extends StandardListFragment {
    public SyllabusActivity() {
        super("syllabus", "bookid", "book");
    }
}
