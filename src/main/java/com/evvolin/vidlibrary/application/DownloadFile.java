/*
 * Runs as an AsyncTask that fetches each URL in EvvolinConstants.PROMO_URL in order into the app
 * cache directory as 0.mp4, 1.mp4 and so on, then sets EvvolinConstants.isPromoAvailable on the
 * main thread from the total byte count. The constructor must run before execute, because mp4load
 * reads the static context it stores.
 */
package com.evvolin.vidlibrary.application;

import android.content.Context;
import android.os.AsyncTask;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads every promo listed in EvvolinConstants.PROMO_URL; the URLs passed to execute are not
 * read.
 */
public class DownloadFile extends AsyncTask<String, Integer, Long> {

    /**
     * Static, so every instance uses the context of the most recently constructed task.
     */
    private static Context mContext;
    /**
     * Set to the cache directory path on each mp4load call; it stays null until one runs.
     */
    public static String downloadsPath;

    public DownloadFile(Context mContext) {
        DownloadFile.mContext = mContext;
    }

    private int max_len;
    protected Long downloadPromos(String... urls) {
        long totalFileSize = 0;
        try {
            max_len = EvvolinConstants.PROMO_URL.length;
            // Sizes add up across files, e.g. two files of 1000 and 2500 bytes give 3500; an
            // exception that mp4load does not catch itself stops the loop and returns what was
            // summed so far, and a null PROMO_URL returns 0.
            for (int i = 0; i < max_len; i++) {
                totalFileSize = totalFileSize + mp4load(EvvolinConstants.PROMO_URL[i], i);
            }
        } catch (Exception e) {}
        return totalFileSize;
    }

    /**
     * Sets the flag only when some bytes were downloaded; 0 clears it.
     */
    protected void markPromoAvailable(Long totalFileSize) {
        EvvolinConstants.isPromoAvailable = totalFileSize > 0;
    }

    @Override
    protected Long doInBackground(String... urls) {
        return downloadPromos(urls);
    }

    // Downloads a promo video into the cache directory as <counter>.mp4 and returns the number of bytes written.
    public long mp4load(String fileUrl, int counter) {
        String fileName = null;
        URL url = null;
        long totalFileSize = 0;
        try {
            url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            //Defining files and directory for video downloads
            fileName = counter + ".mp4";
            downloadsPath = "" + mContext.getCacheDir();
            File file = new File(mContext.getCacheDir(), fileName);
            // An existing file is reused, and FileOutputStream then truncates it, so each run
            // overwrites the earlier download for the same index.
            if (!file.exists())

                file.createNewFile();

            FileOutputStream fileOutput = new FileOutputStream(file);
            // The status is not checked here; for HTTP error statuses getInputStream throws
            // IOException, and the method then returns 0.
            urlConnection.getResponseCode();
            //download
            InputStream inputStream = urlConnection.getInputStream();
            totalFileSize = 0;
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // Copies in 1 KB chunks; if a read fails midway, the catch returns the bytes already
            // written rather than 0.
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
                totalFileSize += bufferLength;
            }
            fileOutput.close();
            inputStream.close();

        } catch (final IOException e) {
            e.printStackTrace();
        }
        return totalFileSize;
    }

    @Override
    protected void onPostExecute(Long result) {
        markPromoAvailable(result);
    }
}
