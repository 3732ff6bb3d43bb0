package belvotec.onlineexam.bookreader;

/**
 * One row of books, syllabus, old question papers or notes: its id, name, download link and,
 * once downloaded, the path of the stored file.
 */
public class BookModel {
    private int bookid;
    private String book;
    private String link;
    private String localpath;

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }
}
