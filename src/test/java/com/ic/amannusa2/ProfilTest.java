package com.ic.amannusa2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, my reports and the admin menu with its tiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    private static Dialog editDialog(ProfilActivity p, String jabatan, String password) {
        p.findViewById(R.id.idEditProfil).performClick();
        Dialog d = TestBackend.dialogWith(R.id.btnEdit);
        ((EditText) d.findViewById(R.id.etJabatan)).setText(jabatan);
        ((EditText) d.findViewById(R.id.etPassword)).setText(password);
        ((EditText) d.findViewById(R.id.etUlangiPassword)).setText(password);
        return d;
    }

    @Test
    public void profileEditIsSavedAndLogsOut() throws Exception {
        TestBackend.login("081100000010");
        ProfilActivity p = Robolectric.setupActivity(ProfilActivity.class);
        editDialog(p, "AIPTU", "Rahasia123").findViewById(R.id.btnEdit).performClick();
        TestBackend.awaitToast("Berhasil");

        assertEquals("", TestBackend.session().getString("userid", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("081100000010");
        assertEquals("AIPTU", TestBackend.session().getString("jabatan", ""));
    }

    @Test
    public void profileEditThatTheChecksRefuseIsNotSent() throws Exception {
        TestBackend.login("081100000007");
        ProfilActivity p = Robolectric.setupActivity(ProfilActivity.class);
        TestBackend.settle();
        Dialog d = editDialog(p, "KOMPOL", "rahasia123");
        int dialogs = ShadowDialog.getShownDialogs().size();
        d.findViewById(R.id.btnEdit).performClick();

        assertNotNull(((EditText) d.findViewById(R.id.etPassword)).getError());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("7", TestBackend.session().getString("userid", ""));
    }

    @Test
    public void logoutShowsTheLogin() throws Exception {
        TestBackend.login("081100000004");
        ProfilActivity p = Robolectric.setupActivity(ProfilActivity.class);
        assertEquals(View.GONE, p.findViewById(R.id.idAdmin).getVisibility());
        p.findViewById(R.id.idLogout).performClick();

        assertEquals("", TestBackend.session().getString("userid", ""));
        Intent next = shadowOf(p).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void myReportsListTheReportsFiledByTheUser() throws Exception {
        String ket = "uji " + UUID.randomUUID();
        TestBackend.post("insert_satgas_polres_versi2.php", "txtIdSatgas=1&txtIdPolres=1&txtStatus=1&txtPublisher=11&txtKeterangan=" + ket);
        TestBackend.login("081100000011");
        LaporanSayaActivity a = Robolectric.setupActivity(LaporanSayaActivity.class);
        final ListView list = a.findViewById(R.id.listView);
        TestBackend.await(() -> TestBackend.row(list, "Keterangan : " + ket) >= 0);

        TestBackend.tapRow(list, TestBackend.row(list, "Keterangan : " + ket));
        final ListView files = TestBackend.dialogWith(R.id.lvgalerifile).findViewById(R.id.lvgalerifile);
        TestBackend.await(() -> files.getAdapter() != null);
    }

    /** For each admin level: the profile's Admin tile opens the menu, and each joined tile opens its screen. */
    @Test
    public void adminTilesOpenTheirScreensForEachLevel() throws Exception {
        String[][] levels = {
                {"081100000001", "AdminLaporanHarianSubsatgasMabesActivity", "AdminLaporanHarianSatgasMabesActivity"},
                {"081100000002", "AdminLaporanHarianSubsatgasPoldaActivity", "AdminLaporanHarianSatgasPoldaActivity"},
                {"081100000003", "AdminLaporanHarianSubsatgasPolresActivity", "AdminLaporanHarianSatgasPolresActivity"}};
        String today = new SimpleDateFormat("dd").format(new Date());
        for (String[] level : levels) {
            TestBackend.login(level[0]);
            ProfilActivity p = Robolectric.setupActivity(ProfilActivity.class);
            p.findViewById(R.id.idAdmin).performClick();
            Intent menu = shadowOf(p).getNextStartedActivity();
            assertEquals(AdminActivity.class.getName(), menu.getComponent().getClassName());
            AdminActivity a = Robolectric.buildActivity(AdminActivity.class, menu).setup().get();
            boolean mabes = level[0].endsWith("1");

            int[] tiles = {R.id.idSatgas, R.id.idSubsatgas, R.id.idDownloadLaporanRekap};
            Class<?>[] screens = {AdminSatgasActivity.class, AdminSubsatgasActivity.class, AdminDownloadLaporanRekapMabesActivity.class};
            for (int i = 0; i < tiles.length; i++) {
                ShadowToast.reset();
                a.findViewById(tiles[i]).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                if (mabes) {
                    assertEquals(screens[i].getName(), next.getComponent().getClassName());
                } else {
                    assertNull(next);
                    assertEquals("Khusus MABES Admin", ShadowToast.getTextOfLatestToast());
                }
            }

            TestBackend.choose(a.findViewById(R.id.spSatgas), 2);
            a.findViewById(R.id.idLaporanHarian).performClick();
            assertEquals("com.ic.amannusa2." + level[1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            SharedPreferences s = TestBackend.session();
            assertEquals("3", s.getString("l_id_satgas", ""));
            assertEquals("SATGAS NARKOBA", s.getString("l_nama_satgas", ""));
            assertEquals(today, s.getString("tgl", ""));
            a.findViewById(R.id.idLaporanRekap).performClick();
            assertEquals("com.ic.amannusa2." + level[2], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
