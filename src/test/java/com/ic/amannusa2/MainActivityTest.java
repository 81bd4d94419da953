package com.ic.amannusa2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void loginWritesTheSessionAndShowsTheHome() throws Exception {
        final MainActivity a = TestBackend.submitLogin("081100000003", "Rahasia123");
        final SharedPreferences pref = TestBackend.session();
        TestBackend.await(() -> !pref.getString("userid", "").isEmpty());

        assertEquals("3", pref.getString("userid", null));
        assertEquals("081100000003", pref.getString("emaillogin", null));
        assertEquals("ADMIN POLRES BOGOR", pref.getString("nama", null));
        assertEquals("1", pref.getString("admin_polres", null));
        assertEquals("1", pref.getString("fk_id_polda", null));
        assertEquals("1", pref.getString("fk_id_polres", null));
        assertEquals("", pref.getString("fk_id_subsatgas", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llHome).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llLogin).getVisibility());
        a.findViewById(R.id.idProfil).performClick();
        assertEquals(ProfilActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginForm() throws Exception {
        final MainActivity a = TestBackend.submitLogin("081100000003", "Salah12345");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Telepon atau password salah", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestBackend.session().getString("userid", ""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        MainActivity a = TestBackend.submitLogin("", "Rahasia123");

        assertNotNull(((EditText) a.findViewById(R.id.etTelepon)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appStartsItsForegroundService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AmanNusa2Service.class.getName(), started.getComponent().getClassName());
        AmanNusa2Service service = Robolectric.buildService(AmanNusa2Service.class, started).create().get();

        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(started, 0, 1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void failedRequestHandsTheScreenAnEmptyAnswer() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        final String[] answer = {null};
        new com.ic.genasync12.PostResponseAsyncTask(a, new java.util.HashMap<String, String>(), s -> answer[0] = s)
                .execute("https://app.example:9/mabes-android/login.php");
        TestBackend.await(() -> answer[0] != null);

        assertEquals("", answer[0]);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screensLetGoOfTheirLoadingDialogsWhenTheBackendIsDown() throws Exception {
        TestBackend.login("081100000003");
        TestBackend.session().edit().putString("id_satgas", "2").putString("satgas", "SATGAS 2").commit();
        TestBackend.stop();
        try {
            Robolectric.setupActivity(TentangActivity.class);
            TestBackend.await(TestBackend::noDialogShowing);

            AdminAnggotaPolresSubsatgasActivity members = Robolectric.setupActivity(AdminAnggotaPolresSubsatgasActivity.class);
            TestBackend.await(() -> members.isFinishing() && TestBackend.noDialogShowing());
            assertEquals(AdminAnggotaPolresSatgasActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void aboutScreenShowsThePageOfTheTappedCategory() throws Exception {
        TentangActivity list = Robolectric.setupActivity(TentangActivity.class);
        final RecyclerView rv = list.findViewById(R.id.recycler_view);
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 3);
        TestBackend.item(list, 1).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("kirimId"));
        TentangActivity page = Robolectric.buildActivity(TentangActivity.class, next).setup().get();
        final RichEditor editor = page.findViewById(R.id.editor);
        TestBackend.await(() -> editor.getHtml() != null && editor.getHtml().contains("Visi"));
        assertTrue(editor.getHtml().contains("masyarakat aman"));
    }
}
