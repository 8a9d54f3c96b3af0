/*
 * Sends form fields to a URL as a POST on AsyncTask's background thread, then delivers the body to
 * a Handler on the main thread. Before calling execute, the caller sets the handler and the
 * parameters. The first URL argument is the target. Every failure becomes an empty string, so the
 * receiver cannot tell a failure from an empty response.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Async Task that posts form fields to a URL and sends the response body to the handler
 * under "RESPONSE" ("" when the request fails).
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String> {
    private Handler handler;
    /**
     * Each entry is {name, value}; setParams replaces the whole list.
     */
    private ArrayList<String[]> params = new ArrayList<String[]>();

    public void setParams(ArrayList<String[]> params) {
        this.params = params;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reports only whether a network is active; it says nothing about whether the URL can be
     * reached.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (String[] param : params) {
                // Fields are URL-encoded and joined with "&"; {"a","1"} and {"b","x y"} give
                // "a=1&b=x+y". With no params the body is empty.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body gives "".
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            Log.e("DownloadWebpageTask", "ERROR : " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after the background work; the handler must already be set with
        // setHandle.
        final Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("RESPONSE", result);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
