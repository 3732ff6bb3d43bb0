/*
 * Plain holder for one video row: ServiceCallFunction fills it from the server's JSON,
 * DatabaseHelper.updateVideos writes it, and getMaxVideoId fills only its id.
 */
package belvotec.onlineexam.videoplayer;

/**
 * One row of the video table: its id, name and link.
 */
public class VideoModel {
    /**
     * Primary key of the video table; the highest stored value is what getMaxVideoId reports.
     */
    private int videoid;
    private String video;
    private String link;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
