/*
 * Drives the member-management screens of MABES, Polda and Polres admins under Robolectric,
 * against a TestBackend started once for the class. Each test logs in as a seed account, sets up a
 * screen and taps its anggota or subsatgas button. It then waits through TestBackend.await for the
 * asynchronous lists and toasts. The helpers must be used in order: openList leaves the member
 * list dialog showing, register finds that dialog by its bt_tambah button and fills the
 * registration dialog it opens, and awaitPassword reads the resulting toast. Toasts and started
 * activities are shared Robolectric state, so they are reset or drained before each step that
 * reads them.
 */
package com.ic.amannusa2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admins list, add and remove the members of their units, satgas and subsatgas. */
@RunWith(RobolectricTestRunner.class)
public class AdminAnggotaTest {
    /**
     * This counter is added to the clock value so two numbers drawn in the same microsecond still
     * differ.
     */
    private static int nextPhone = 0;

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    /** A phone number no seed account has, of the 12 digits the forms take. */
    private static String newPhone() {
        // The value is reduced below 10^8 and padded to eight digits after 0813, giving twelve
        // digits; for example, 1234 gives 081300001234. The seed accounts used here start with
        // 0811, so a 0813 number cannot match them.
        return String.format("0813%08d", (System.nanoTime() / 1000 + nextPhone++) % 100000000L);
    }

    /** Taps the member list opener, then waits for the list dialog to have loaded. */
    private static ListView openList(View opener) throws Exception {
        opener.performClick();
        // The list dialog is found by the add button it carries, and its adapter is set only once
        // the member list has loaded.
        final ListView list = TestBackend.dialogWith(R.id.bt_tambah).findViewById(R.id.listView);
        TestBackend.await(() -> list.getAdapter() != null);
        return list;
    }

    /** Fills the registration dialog that bt_tambah opens and sends it. */
    private static Dialog register(ListView list, String telepon) {
        // This needs the list dialog from openList to be showing already. Its add button opens the
        // registration dialog, which is then found by btnDaftar.
        TestBackend.dialogWith(R.id.bt_tambah).findViewById(R.id.bt_tambah).performClick();
        Dialog daftar = TestBackend.dialogWith(R.id.btnDaftar);
        ((EditText) daftar.findViewById(R.id.etTelepon)).setText(telepon);
        ((EditText) daftar.findViewById(R.id.etNama)).setText("ANGGOTA BARU");
        ((EditText) daftar.findViewById(R.id.etJabatan)).setText("BRIPDA");
        daftar.findViewById(R.id.btnDaftar).performClick();
        return daftar;
    }

    /** Waits for the registration's "Berhasil" and gives the first password that it shows the admin. */
    private static String awaitPassword() throws Exception {
        // The success toast carries the password after this prefix; for example,
        // "Berhasil\nPassword : ABCDE12345" gives ABCDE12345.
        final String berhasil = "Berhasil\nPassword : ";
        TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(berhasil));
        return ShadowToast.getTextOfLatestToast().substring(berhasil.length());
    }

    /**
     * Each call sets up a fresh screen, so every list is reopened from a new activity rather than
     * a stale one.
     */
    interface Opener {
        View open() throws Exception;
    }

    /** Adds a member through the list's dialogs, sees them in a reopened list, deletes them, and gives the screen started after the delete. */
    private static String addListDelete(Opener opener) throws Exception {
        String telepon = newPhone();
        // Cleared so that a toast from an earlier step cannot satisfy awaitPassword.
        ShadowToast.reset();
        register(openList(opener.open()), telepon);
        awaitPassword();

        ListView list = openList(opener.open());
        // row returns -1 when no row shows that text.
        int row = TestBackend.row(list, "TELEPON : " + telepon);
        assertTrue("the new member is listed", row >= 0);
        // Tapping the row opens the delete confirmation, whose positive button is pressed next.
        TestBackend.tapRow(list, row);
        // Toasts are cleared and every activity started so far is drained, so the next started
        // activity read below is the one the delete starts.
        ShadowToast.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the delete's success toast before reading the started screen.
        TestBackend.awaitToast("Berhasil");
        String started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
        // A freshly opened list must no longer show the phone.
        assertEquals(-1, TestBackend.row(openList(opener.open()), "TELEPON : " + telepon));
        return started;
    }

    @Test
    public void mabesAdminManagesTheAdminsOfAPolda() throws Exception {
        TestBackend.login("081100000001");
        // Uses the item at index 1 of the MABES list and its anggota button.
        addListDelete(() -> TestBackend.item(Robolectric.setupActivity(AdminAnggotaMabesActivity.class), 1).findViewById(R.id.anggota));
    }

    @Test
    public void poldaAdminManagesTheMembersOfASatgas() throws Exception {
        TestBackend.login("081100000002");
        // After the delete, the Polda admin lands on AdminAnggotaPoldaActivity.
        assertEquals(AdminAnggotaPoldaActivity.class.getName(),
                addListDelete(() -> TestBackend.item(Robolectric.setupActivity(AdminAnggotaPoldaSatgasActivity.class), 1).findViewById(R.id.anggota)));
    }

    @Test
    public void polresAdminManagesItsAdmins() throws Exception {
        TestBackend.login("081100000003");
        // The Polres screen carries the anggota button directly, without a list item.
        addListDelete(() -> Robolectric.setupActivity(AdminAnggotaPolresActivity.class).findViewById(R.id.anggota));
    }

    @Test
    public void takenPhoneIsRefusedAndNinePhoneDigitsAreRefusedBeforeAnyRequest() throws Exception {
        TestBackend.login("081100000001");
        AdminAnggotaMabesActivity a = Robolectric.setupActivity(AdminAnggotaMabesActivity.class);
        // 081100000004 is a seed phone, so the server refuses it with the taken-number toast.
        register(openList(a.findViewById(R.id.anggota)), "081100000004");
        TestBackend.awaitToast("Nomor Handphone sudah dipakai \nSilahkan ganti yang lain");

        openList(a.findViewById(R.id.anggota));
        TestBackend.dialogWith(R.id.bt_tambah).findViewById(R.id.bt_tambah).performClick();
        Dialog daftar = TestBackend.dialogWith(R.id.btnDaftar);
        ((EditText) daftar.findViewById(R.id.etTelepon)).setText("081234567");
        ((EditText) daftar.findViewById(R.id.etNama)).setText("ANGGOTA BARU");
        ((EditText) daftar.findViewById(R.id.etJabatan)).setText("BRIPDA");
        // The phone entered has nine digits, below the twelve the form takes. The dialog count is
        // taken before the tap, so the loading dialog of any request would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        daftar.findViewById(R.id.btnDaftar).performClick();

        // The form marks the phone field and shows no new dialog, so no request was started.
        assertNotNull(((EditText) daftar.findViewById(R.id.etTelepon)).getError());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anEmptySubsatgasListTakesDownItsLoadingDialog() throws Exception {
        TestBackend.login("081100000003");
        // The subsatgas screen reads the satgas id and name from the session, so both are set
        // before it starts.
        TestBackend.session().edit().putString("id_satgas", "1").putString("satgas", "SATGAS 1").commit();
        Robolectric.setupActivity(AdminAnggotaPolresSubsatgasActivity.class);
        // Passes only once the loading dialog is dismissed, even though the list comes back empty.
        TestBackend.await(TestBackend::noDialogShowing);
    }

    @Test
    public void satgasWithoutSubsatgasSaysSo() throws Exception {
        TestBackend.login("081100000001");
        // The item at index 0 here is a satgas with no subsatgas.
        TestBackend.item(Robolectric.setupActivity(AdminAnggotaMabesSatgasActivity.class), 0).findViewById(R.id.subsatgas).performClick();
        TestBackend.awaitToast("Tidak ada Subsatgas");
    }

    @Test
    public void memberAddedInASubsatgasCanLogInWithTheFirstPasswordShownToTheAdmin() throws Exception {
        TestBackend.login("081100000001");
        AdminAnggotaMabesSatgasActivity satgas = Robolectric.setupActivity(AdminAnggotaMabesSatgasActivity.class);
        TestBackend.item(satgas, 1).findViewById(R.id.subsatgas).performClick();
        // The subsatgas screen opens asynchronously, so the test waits for its intent before
        // taking it.
        TestBackend.await(() -> shadowOf(satgas).peekNextStartedActivity() != null);
        Intent next = shadowOf(satgas).getNextStartedActivity();
        assertEquals(AdminAnggotaMabesSubsatgasActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the same intent, so it gets whatever extras the satgas screen
        // put in it.
        final Activity sub = Robolectric.buildActivity(AdminAnggotaMabesSubsatgasActivity.class, next).setup().get();

        String telepon = newPhone();
        register(openList(TestBackend.item(sub, 0).findViewById(R.id.anggota)), telepon);
        String password = awaitPassword();
        assertTrue(TestBackend.row(openList(TestBackend.item(sub, 0).findViewById(R.id.anggota)), "TELEPON : " + telepon) >= 0);

        // Clearing the session ends the admin's login, so the next login starts from an empty
        // session.
        TestBackend.session().edit().clear().commit();
        // Logs in as the new member with the password taken from the toast.
        TestBackend.login(telepon, password);
        // The member's session carries the subsatgas and satgas ids of the place they were added:
        // 23 and 2 for this seed data.
        assertEquals("23", TestBackend.session().getString("fk_id_subsatgas", ""));
        assertEquals("2", TestBackend.session().getString("fk_id_satgas", ""));
    }
}
