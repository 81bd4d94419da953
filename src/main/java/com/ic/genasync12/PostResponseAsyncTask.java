/*
 * Splits one POST over the AsyncTask phases. onPreExecute shows a non-cancelable Loading dialog;
 * doInBackground encodes and sends the form and reads the whole reply; onPostExecute dismisses the
 * dialog and passes the text to the delegate. The dialog field is shared by the first and last
 * phase, and execute runs them in that order. As with any AsyncTask, an instance can be executed
 * only once.
 */
package com.ic.genasync12;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the given HashMap as a urlencoded form to the URL passed to execute() and hands the
 * response body to processFinish on the UI thread ("" when the request fails).
 */
public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {
    final String LOG = PostResponseAsyncTask.class.getSimpleName();

    private final Context context;
    private final HashMap<String, String> postData;
    private final AsyncResponse delegate;
    private ProgressDialog progressDialog;

    public PostResponseAsyncTask(Context context, AsyncResponse delegate) {
        // With no form data, the request is sent with an empty body.
        this(context, new HashMap<String, String>(), delegate);
    }

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse delegate) {
        this.context = context;
        this.postData = postData;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        // The context must be one a dialog can be shown in, such as an Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : postData.entrySet()) {
                // Pairs are joined with & in HashMap iteration order, which is unspecified. For
                // example, {"a": "x y", "b": "1"} may be sent as a=x+y&b=1 or as b=1&a=x+y.
                if (form.length() > 0) form.append('&');
                // String.valueOf turns a null value into the text "null" instead of throwing.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            // Only the first URL passed to execute is used.
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Exceeding either 15-second limit throws SocketTimeoutException, which the catch
            // below turns into an empty string.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above, the error stream is read instead, so the server's error
            // body reaches the delegate rather than an exception. That stream may be null, and the
            // loop guard handles that case.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; a null stream yields
            // an empty body.
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(LOG, "request failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // dismiss can throw IllegalArgumentException when the activity's window is already gone;
        // that is only logged, and the delegate is still called.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.d(LOG, "window already gone");
            }
        }
        // This runs on the UI thread for both success and failure.
        delegate.processFinish(result);
    }
}
