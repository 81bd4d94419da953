package com.ic.amannusa2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the backend stand-in (stubs/backend) once per test run, and waits for the app's answers. */
final class TestBackend {
    private static Process process;

    private TestBackend() {}

    static synchronized void start() throws Exception {
        if (listening(443)) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/backend/Backend.java")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/backend.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        long end = System.currentTimeMillis() + 60000;
        while (!listening(443)) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("the backend stand-in did not start: see target/backend.log");
            }
            Thread.sleep(200);
        }
    }

    /** Stops the stand-in that start() began, as when the network is down; start() brings it back with its seed. */
    static synchronized void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }

    /** Whether no dialog that the app has shown is still up. */
    static boolean noDialogShowing() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
        return true;
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until done answers true; fails after 20 seconds. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    /** Lets what is in flight arrive, for checks that nothing more happens. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Asks the stand-in directly, as the app would: a POST of form to endpoint. */
    static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/mabes-android/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Logs in through the login form as the seed account with that phone; returns the home. */
    static MainActivity login(String telepon) throws Exception {
        return login(telepon, "Rahasia123");
    }

    static MainActivity login(String telepon, String password) throws Exception {
        session().edit().clear().commit();
        MainActivity a = submitLogin(telepon, password);
        await(() -> !session().getString("userid", "").isEmpty());
        return a;
    }

    /** Starts the app as the launcher does, from the package's launch intent, and sends the login form. */
    static MainActivity submitLogin(String telepon, String password) {
        android.content.Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ic.amannusa2");
        org.junit.Assert.assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = org.robolectric.Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.etTelepon)).setText(telepon);
        ((android.widget.EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    /** The latest dialog shown that holds a view with that id. */
    static android.app.Dialog dialogWith(int id) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog shows that view");
    }

    /** The position of the first row of the list whose texts contain text, or -1. */
    static int row(android.widget.ListView list, String text) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Every text shown in the view and its children, one after another. */
    static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    static void tapRow(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the spinner's list from the backend, then picks one entry as a user would. */
    static void choose(final Spinner spinner, final int position) throws Exception {
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        settle();
    }

    /** The row view at position of a screen's RecyclerView, laid out as it would be on a screen. */
    static View item(Activity a, int position) throws Exception {
        final RecyclerView rv = a.findViewById(a.findViewById(R.id.recycler_view) != null ? R.id.recycler_view : R.id.recycler_view2);
        await(() -> rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static android.content.SharedPreferences session() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.session), Context.MODE_PRIVATE);
    }
}
