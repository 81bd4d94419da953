/*
 * Runs a MABES admin through the unit screens for POLDA, POLRES, satgas and subsatgas, logging in
 * again before each test. addEditDelete adds a unit through btnTambah's dialog, renames it with "
 * BARU" appended through the row's edit dialog, then deletes it, checking after each send that the
 * screen restarted itself and that its reloaded list shows or lacks the name. Because each
 * successful send starts a new screen, the helper takes the activity from the newly loaded list's
 * context before the next tap. The last test checks that deleting default units is refused.
 */
package com.ic.amannusa2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A MABES admin adds, edits and deletes POLDA, POLRES, satgas and subsatgas. */
@RunWith(RobolectricTestRunner.class)
public class AdminUnitTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen reads a MABES admin session.
        TestBackend.login("081100000001");
    }

    /** Opens the screen and waits until its list shows a row with text (or, with present false, has loaded without one). */
    private static <T extends Activity> ListView list(Class<T> screen, final String text, final boolean present) throws Exception {
        T a = Robolectric.setupActivity(screen);
        final ListView list = a.findViewById(R.id.listView);
        // The adapter null check keeps row from reading the list before it is set up; with present
        // false the wait ends once the list has loaded without the row.
        TestBackend.await(() -> list.getAdapter() != null && (TestBackend.row(list, text) >= 0) == present);
        return list;
    }

    /** Sends the dialog's button and waits for the screen's "Berhasil" and its reload. */
    private static void send(Activity a, Dialog dialog, int button, Class<?> screen) throws Exception {
        // Resetting toasts keeps awaitToast from matching a "Berhasil" left by an earlier send.
        ShadowToast.reset();
        dialog.findViewById(button).performClick();
        TestBackend.awaitToast("Berhasil");
        // Success restarts this same screen, which is how the list reloads.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void choose(Dialog dialog, int spinner, int position) throws Exception {
        TestBackend.choose((Spinner) dialog.findViewById(spinner), position);
    }

    /** Adds a unit through btnTambah's dialog, renames it through the edit dialog, then deletes it. */
    private void addEditDelete(Class<? extends Activity> screen, String nama, int spinner, Runnable extraFields,
                               Check afterAdd) throws Exception {
        // An empty text is used here only to wait for the list before btnTambah is pressed.
        ListView list = list(screen, "", true);
        Activity a = (Activity) list.getContext();
        a.findViewById(R.id.btnTambah).performClick();
        Dialog add = TestBackend.dialogWith(R.id.btnSimpan);
        // A spinner of 0 means the dialog has no parent spinner; otherwise position 1 is chosen in
        // both the add and the edit dialog.
        if (spinner != 0) choose(add, spinner, 1);
        ((EditText) add.findViewById(R.id.etNamaTambah)).setText(nama);
        // Extra fields are filled after the name while the add dialog is still open.
        if (extraFields != null) extraFields.run();
        send(a, add, R.id.btnSimpan, screen);
        list = list(screen, nama, true);
        // afterAdd checks the backend's own list, not only the screen.
        afterAdd.check();

        // The send started a new screen, so the activity comes from the newly loaded list.
        a = (Activity) list.getContext();
        TestBackend.tapRow(list, TestBackend.row(list, nama));
        Dialog edit = TestBackend.dialogWith(R.id.btnEdit);
        if (spinner != 0) choose(edit, spinner, 1);
        ((EditText) edit.findViewById(R.id.etNamaEdit)).setText(nama + " BARU");
        send(a, edit, R.id.btnEdit, screen);
        list = list(screen, nama + " BARU", true);

        a = (Activity) list.getContext();
        TestBackend.tapRow(list, TestBackend.row(list, nama + " BARU"));
        send(a, TestBackend.dialogWith(R.id.btnHapus), R.id.btnHapus, screen);
        list(screen, nama, false);
    }

    /**
     * Works like Runnable but may throw checked exceptions, so the checks can post to the backend.
     */
    interface Check {
        void check() throws Exception;
    }

    @Test
    public void polda() throws Exception {
        // The POLDA add dialog also needs an address; the runnable finds the same open dialog
        // again by its btnSimpan.
        addEditDelete(AdminPoldaActivity.class, "POLDA UJI", 0, () ->
                        ((EditText) TestBackend.dialogWith(R.id.btnSimpan).findViewById(R.id.etAlamatTambah)).setText("JL. UJI 1"),
                () -> assertTrue(TestBackend.post("list_polda.php", "").contains("POLDA UJI")));
    }

    @Test
    public void polresUnderItsPolda() throws Exception {
        // Picks POLDA position 1 and checks the new POLRES in list_polres for id 2.
        addEditDelete(AdminPolresActivity.class, "POLRES UJI", R.id.spPolda, null,
                () -> assertTrue(TestBackend.post("list_polres.php?id=2", "").contains("POLRES UJI")));
    }

    @Test
    public void satgas() throws Exception {
        addEditDelete(AdminSatgasActivity.class, "SATGAS UJI", 0, null,
                () -> assertTrue(TestBackend.post("list_satgas.php", "").contains("SATGAS UJI")));
    }

    @Test
    public void subsatgasUnderItsSatgas() throws Exception {
        addEditDelete(AdminSubsatgasActivity.class, "SUBSATGAS UJI", R.id.spSatgas, null,
                () -> assertTrue(TestBackend.post("list_subsatgas.php?id=2", "").contains("SUBSATGAS UJI")));
    }

    @Test
    public void defaultSatgasAndSubsatgasStay() throws Exception {
        ListView list = list(AdminSatgasActivity.class, "SATGAS COVID-19", true);
        TestBackend.tapRow(list, TestBackend.row(list, "SATGAS COVID-19"));
        TestBackend.dialogWith(R.id.btnHapus).findViewById(R.id.btnHapus).performClick();
        // The refusal toast must match exactly, trailing space included.
        TestBackend.awaitToast("Khusus Satgas yang Default tidak diizinkan dihapus ");

        ShadowToast.reset();
        list = list(AdminSubsatgasActivity.class, "SUBSATGAS HARGA", true);
        TestBackend.tapRow(list, TestBackend.row(list, "SUBSATGAS HARGA"));
        TestBackend.dialogWith(R.id.btnHapus).findViewById(R.id.btnHapus).performClick();
        TestBackend.awaitToast("Khusus Satgas yang Default tidak diizinkan dihapus ");
        // Settles so any pending request has finished before checking that both defaults are still
        // listed.
        TestBackend.settle();
        assertTrue(TestBackend.post("list_satgas.php", "").contains("SATGAS COVID-19"));
        assertTrue(TestBackend.post("list_subsatgas.php?id=2", "").contains("SUBSATGAS HARGA"));
    }
}
