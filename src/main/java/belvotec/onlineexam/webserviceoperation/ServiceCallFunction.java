/*
 * Fetches a URL over HTTP, parses the whole body as one JSON array, and turns each object into a
 * model through a mapper given per type. An I/O error, an HTTP error status, malformed JSON or an
 * empty body all yield an empty list, never a partial one.
 */
package belvotec.onlineexam.webserviceoperation;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.videoplayer.VideoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.function.Function;

/**
 * Asks the study server for rows; it answers a JSON array. A failed or empty answer gives an
 * empty list.
 */
public class ServiceCallFunction {
    public List<BookModel> getBooks(String url) {
        return getRows(url, row -> {
            BookModel bookModel = new BookModel();
            // optInt and optString give 0 and "" for missing keys, so a row without "bookid" maps
            // to id 0 instead of failing.
            bookModel.setBookid(row.optInt("bookid"));
            bookModel.setBook(row.optString("book"));
            bookModel.setLink(row.optString("link"));
            return bookModel;
        });
    }

    public List<VideoModel> getVideos(String url) {
        return getRows(url, row -> {
            VideoModel videoModel = new VideoModel();
            videoModel.setVideoid(row.optInt("videoid"));
            videoModel.setVideo(row.optString("video"));
            videoModel.setLink(row.optString("link"));
            return videoModel;
        });
    }

    private <T> List<T> getRows(String url, Function<JSONObject, T> toModel) {
        List<T> models = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds: ten seconds to connect and ten for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws IOException for an HTTP error status, so a 404 is handled like
            // no rows.
            try (InputStream input = connection.getInputStream()) {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole body; an empty body throws NoSuchElementException.
                JSONArray rows = new JSONArray(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < rows.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, which
                    // ends the whole fetch.
                    models.add(toModel.apply(rows.getJSONObject(i)));
                }
            }
        } catch (IOException | JSONException | NoSuchElementException e) {
            // Drops the rows mapped before the failure, so callers get all rows or none.
            models.clear();
        }
        return models;
    }
}
