/*
 * Stand-in for net.gotev.uploadservice's MultipartUploadRequest, which no registry here serves: only the
 * members the report screens call. startUpload() sends the files and parameters as multipart/form-data on a
 * background thread, trying again up to the set number of retries when a try fails.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadRequest {
    private static final String TAG = "MultipartUploadRequest";

    private final String uploadId;
    private final URL url;
    private final List<String[]> files = new ArrayList<>();
    private final List<String[]> parameters = new ArrayList<>();
    private int maxRetries;

    /**
     * The context argument is ignored in this stub, unlike the library, which uses it to start its
     * upload service; here startUpload instead runs each upload on a plain thread of its own.
     */
    public MultipartUploadRequest(Context context, String uploadId, String url) throws MalformedURLException {
        this.uploadId = uploadId;
        this.url = new URL(url);
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException("no such file: " + path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        send();
                        return;
                    } catch (IOException e) {
                        Log.w(TAG, "upload " + uploadId + " try " + (attempt + 1) + " failed: " + e);
                    }
                }
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void send() throws IOException {
        String boundary = "----upload" + System.nanoTime();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (String[] p : parameters) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                        + p[1] + "\r\n");
            }
            for (String[] f : files) {
                File file = new File(f[1]);
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        }
        int status = conn.getResponseCode();
        conn.disconnect();
        if (status >= 300) {
            throw new IOException("HTTP " + status);
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
