package belvotec.onlineexam.oldquestionpapers;

import belvotec.onlineexam.bookreader.StandardListFragment;

/**
 * Lists the old question papers that the update chain stored.
 */
public class OldQuestionPaperActivity extends StandardListFragment {
    public OldQuestionPaperActivity() {
        super("oldquestionpaper", "bookid", "book");
    }
}
