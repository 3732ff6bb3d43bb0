package belvotec.onlineexam.videoplayer;

import belvotec.onlineexam.bookreader.StandardListFragment;

/**
 * Lists the videos that the update chain stored.
 */
public class VideoStandardActivity extends StandardListFragment {
    public VideoStandardActivity() {
        super("video", "videoid", "video");
    }
}
