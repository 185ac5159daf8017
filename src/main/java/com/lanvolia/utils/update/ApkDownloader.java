/*
 * Fetches an update package over HttpURLConnection and streams it to a fixed cache file while
 * feeding progress to the dialog.
 */
package com.lanvolia.utils.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

    /**
     * Downloads url into the app's external cache directory (a FileProvider path) as update.apk,
     * reporting the size and the bytes so far to progressDialog. Blocks: call it off the main
     * thread.
     *
     * @param referer sent as the Referer header
     * @return the downloaded file
     */
    public static File download(String url, BaseProgressDialog progressDialog, String referer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Referer", referer);
        try {
            // Any status other than 200 ends with an IOException before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength is -1 when the server sends no length, so the dialog can get -1 as
            // its maximum.
            progressDialog.setMax(connection.getContentLength());
            // The fixed name means each download overwrites the previous file.
            File file = new File(progressDialog.getContext().getExternalCacheDir(), "update.apk");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    // Called once per chunk read, each up to 8192 bytes.
                    progressDialog.setProgress(total);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
