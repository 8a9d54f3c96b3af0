/*
 * Downloads one URL into a file on an AsyncTask background thread. The file goes in the app's
 * external files directory, or the internal files directory when external storage is not mounted.
 * onPostExecute then reports "done" or "false" to a Handler on the main thread under the
 * "RESPONSE" key. The URL, file name and Handler all come from the constructor, and execute's
 * arguments are ignored.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Async Task to download file from URL
 */
public class Download extends AsyncTask<String, Void, String> {
    private Handler handler;
    ProgressDialog mProgressDialog;
    Context context;
    String urlDownload;
    String local_file;

    /**
     * handler must not be null, because onPostExecute calls obtainMessage on it.
     */
    public Download(Context context, String url, String local_file, Handler handler) {
        Log.v("download", "downloading");
        this.context = context;
        this.urlDownload = url;
        this.local_file = local_file;
        this.handler =handler;
    }

    @Override
    protected void onPreExecute() {
        Log.v("DOWNLOAD", "Wait for downloading url : " + urlDownload);
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... params) {
        // Copies the response stream to the file in 1 KB chunks. The try-with-resources closes
        // both streams before the finally disconnects. Any IOException, including one raised by
        // getInputStream, turns into the result "false".
        int count;
        try {
            URL url = new URL(urlDownload);
            Log.w("DOWNLOAD", "URL TO CALL : " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            File dir = getFileDir();
            if (!dir.exists()) dir.mkdir();
            File file = new File(dir, local_file);
            try (OutputStream output = new FileOutputStream(file);
                 InputStream in = connection.getInputStream()) {
                // getContentLength returns -1 when the server sends no length; the value is only
                // logged.
                int lenghtOfFile = connection.getContentLength();
                byte[] buffer = new byte[1024];
                int total = 0;
                while ((count = in.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                    total += count;
                    Log.v("DOWNLOADDING","progress "+total+" / "+lenghtOfFile);
                }
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.e("DOWNLOAD", "ERROR : " + e);
            return "false";
        } catch (IOException e) {
            Log.e("DOWNLOAD", "ERROR : " + e);
            return "false";
        }
        return "done";
    }

    public File getFileDir() {
        File dir;
        // With external storage mounted, the app's external files directory is used; otherwise
        // internal storage.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // SD Card Mounted
            dir = context.getExternalFilesDir(null);
            dir.mkdir();
        } else {
            // internal storage
            dir = context.getFilesDir();
        }
        return dir;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread and wraps the result string in a Bundle under "RESPONSE" for the
        // Handler.
        final Message msg=handler.obtainMessage();
        Bundle b=new Bundle();
        b.putString("RESPONSE",result);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
