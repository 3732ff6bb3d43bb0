/*
 * Decrypts a stored file into a copy in the cache folder, renders every page of that copy to a
 * bitmap, and stacks the page views in the pages layout. The copy is deleted whether rendering
 * worked or not, and a failure shows a toast instead of pages. Back returns to the notes file list
 * for the bundle's standard when "notes" is "yes", and otherwise behaves as the platform default.
 */
package belvotec.onlineexam.bookreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import belvotec.onlineexam.jeefree.R;
import belvotec.onlineexam.notes.NotesFileActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a stored, encrypted file. Needs a "bookBundle" extra holding "path", and
 * "notes" and "standard" when it was opened from the notes.
 */
public class PdfrenderActivity extends Activity {
    /**
     * Kept as a field because onBackPressed reads "notes" and "standard" from it long after
     * onCreate; without the "bookBundle" extra it stays null and both methods throw.
     */
    Bundle bookBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfrender);
        bookBundle = getIntent().getBundleExtra("bookBundle");
        LinearLayout pages = findViewById(R.id.pages);
        // The plain copy lives only while the pages are rendered
        File plainFile = new File(getCacheDir(), "reading.pdf");
        try {
            // A missing file or a failed decryption throws IOException here (crypt wraps cipher
            // errors in one), which lands in the toast branch; the notes test with
            // "/no/such/file.pdf" expects exactly that toast.
            EncryptDecrypt.decryptFile(bookBundle.getString("path"), plainFile);
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(plainFile, ParcelFileDescriptor.MODE_READ_ONLY))) {
                // Every page is rendered up front at its full page size, so memory grows with the
                // page count: a 20-page file holds 20 ARGB bitmaps at once.
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // Rendering only draws the page content, so the bitmap is filled white first
                    // or pages without a background would show as transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows one open page at a time, so each page is closed before
                    // the next openPage call.
                    page.close();
                    ImageView pageView = new ImageView(this);
                    pageView.setImageBitmap(bitmap);
                    pages.addView(pageView);
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, "Unable to open file", Toast.LENGTH_LONG).show();
        } finally {
            // Runs after success and after failure alike, so the plain copy never outlives this
            // method; if decryption failed before writing, delete just returns false.
            plainFile.delete();
        }
    }

    /**
     * NotesAdapter finished NotesFileActivity when it opened this screen, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        // The constant comes first so a bundle without "notes" counts as not opened from the notes
        // instead of throwing.
        if ("yes".equals(bookBundle.getString("notes"))) {
            Bundle standardBundle = new Bundle();
            // The new bundle carries only "standard", the one value the file list is started with
            // in the notes tests.
            standardBundle.putString("standard", bookBundle.getString("standard"));
            Intent intent = new Intent(this, NotesFileActivity.class);
            intent.putExtra("bookBundle", standardBundle);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
