/*
 * Runs a background service that checks internet reachability every 20 seconds and stores the
 * result in the shared AppConstant.internetFlag. Each start command stops the previous loop and
 * posts a new self-repeating runnable on a fresh Handler. Each tick launches a task that checks
 * the active network and sends an HTTP request to the probe URL off the main thread, then writes
 * the flag again on the main thread.
 */
package belvotec.onlineexam.networkconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import belvotec.onlineexam.helper.AppConstant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionService extends Service {
    // The handler of the running loop; a later start replaces it, so only one loop runs.
    private Handler loopHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // new Handler() binds to the Looper of the calling thread, and onStartCommand runs on the
        // main thread, so the runnable and its rescheduling run there.
        final Handler handler = new Handler();
        if (loopHandler != null) {
            // Passing null removes every pending callback of the old loop, including its
            // rescheduled runnable, so the old loop stops for good.
            loopHandler.removeCallbacksAndMessages(null);
        }
        loopHandler = handler;

        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                // A new task is built on every tick because an AsyncTask instance can be executed
                // only once.
                new CoonectionTask().execute();
                // Reschedule itself every 20 seconds; 'this' is the Runnable object
                handler.postDelayed(this, 20000);
            }
        };
        // The first check happens 20 seconds after the start, not at once.
        handler.postDelayed(runnableCode, 20000);
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no binding interface is offered.
        return null;
    }

    /**
     * Counts as online only when a network is active and connected and an HTTP request to the probe
     * URL of AppConstant answers 200.
     */
    private class CoonectionTask extends AsyncTask<Boolean, Boolean, Boolean> {
        /**
         * Starts false, so having no active network, or a thrown exception, yields false.
         */
        boolean result = false;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // With no connected network the HTTP request is skipped; the flag is still set to
            // false later, in onPostExecute.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                try {
                    URL url = new URL(AppConstant.probeUrl);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout (10 s) is set; no read timeout is set.
                    urlc.setConnectTimeout(10000);
                    urlc.connect();
                    // Any status other than 200, for example 204 or 302, counts as offline.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.wtf("Connection", "Success !");
                        AppConstant.internetFlag = true;
                        result = true;
                    } else {
                        AppConstant.internetFlag = false;
                        result = false;
                    }


                } catch (MalformedURLException e) {
                    // A bad probe URL counts as offline.
                    result = false;

                } catch (IOException e) {
                    // A timeout or network failure counts as offline.
                    result = false;

                }
            }
            return result;
        }
        // Stores the outcome of the connectivity check in the global flag
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // aBoolean is the value doInBackground returned, so the flag always ends with the
            // latest check's outcome.
            if(aBoolean){
                AppConstant.internetFlag=true;
            }else{
                AppConstant.internetFlag=false;
            }
        }
    }
}
