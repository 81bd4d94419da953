/*
 * Runs once for each row of members, where each row pairs a login phone with the report screen
 * that member should reach and the satgas, subsatgas, polda and polres ids the filed report must
 * carry. One test checks that the screen asks for both location permissions and is recreated once
 * they are granted. The other goes from the home screen's Lapor tile to that screen, fills
 * whichever form the satgas id selects, and reads the member's newest report back from the backend
 * to compare its ids.
 */
package com.ic.amannusa2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Each kind of member is routed from the home's Lapor tile to their report screen and files a report. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LaporanActivityTest {

    /**
     * "{1}" names each run after its screen class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> members() {
        return Arrays.asList(new Object[][]{
                // phone, screen, then the report's satgas, subsatgas, polda, polres
                {"081100000004", LaporanMabesSatgasActivity.class, "1", "", "", ""},
                {"081100000005", LaporanMabesSatgasSubsatgasActivity.class, "2", "23", "", ""},
                {"081100000006", LaporanMabesSubsatgasActivity.class, "2", "23", "", ""},
                {"081100000007", LaporanPoldaSatgasActivity.class, "1", "", "1", ""},
                {"081100000008", LaporanPoldaSatgasSubsatgasActivity.class, "2", "23", "1", ""},
                {"081100000009", LaporanPoldaSubsatgasActivity.class, "2", "23", "1", ""},
                {"081100000010", LaporanPoldaActivity.class, "2", "23", "1", ""},
                {"081100000011", LaporanPolresSatgasActivity.class, "1", "", "1", "1"},
                {"081100000013", LaporanPolresSubsatgasActivity.class, "2", "23", "1", "1"},
        });
    }

    /**
     * The runner sets these per run through the constructor, in the rows' column order.
     */
    private final String telepon;
    private final Class<?> screen;
    private final String satgas, subsatgas, polda, polres;

    public LaporanActivityTest(String telepon, Class<?> screen, String satgas, String subsatgas, String polda, String polres) {
        this.telepon = telepon;
        this.screen = screen;
        this.satgas = satgas;
        this.subsatgas = subsatgas;
        this.polda = polda;
        this.polres = polres;
    }

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void screenStartsAnewToReadTheLocationOnceItIsAllowed() throws Exception {
        TestBackend.login(telepon);
        // setup takes the screen through create to resume, during which it requests the location
        // permissions.
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) screen).setup();
        Activity first = c.get();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions));

        // Granting on the application before delivering the result means checks made inside the
        // callback see the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The request code is taken from the screen's own request, so the callback matches it.
        first.onRequestPermissionsResult(shadowOf(first).getLastRequestedPermission().requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs work the callback posted; afterwards the controller holds a
        // new instance, which shows the screen was recreated.
        ShadowLooper.idleMainLooper();
        assertNotSame(first, c.get());
    }

    @Test
    public void routedToTheirScreenAndFileAReport() throws Exception {
        // login returns the home screen for this member.
        MainActivity home = TestBackend.login(telepon);
        home.findViewById(R.id.idLapor).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) screen, next).setup().get();
        // The screen name and nanoTime make the keterangan unique across runs.
        String keterangan = "uji " + screen.getSimpleName() + " " + System.nanoTime();
        // Rows with satgas "1" use the count form with btnKirim; all others use the activity form
        // with btnKirim2.
        if (satgas.equals("1")) {
            ((EditText) a.findViewById(R.id.etJmlPositif)).setText("3");
            ((EditText) a.findViewById(R.id.etKeterangan)).setText(keterangan);
            a.findViewById(R.id.btnKirim).performClick();
        } else {
            // Only some screens have these spinners, hence the null checks.
            if (a.findViewById(R.id.spSatgas) != null) {
                // Position 1 of spSatgas and position 0 of spSubSatgas give the satgas "2" and
                // subsatgas "23" that those rows expect.
                TestBackend.choose((android.widget.Spinner) a.findViewById(R.id.spSatgas), 1);
            }
            if (a.findViewById(R.id.spSubSatgas) != null) {
                TestBackend.choose((android.widget.Spinner) a.findViewById(R.id.spSubSatgas), 0);
            }
            ((EditText) a.findViewById(R.id.etNamaKegiatan)).setText("PATROLI GUDANG");
            ((EditText) a.findViewById(R.id.etKeterangan2)).setText(keterangan);
            a.findViewById(R.id.btnKirim2).performClick();
        }
        // Waits for the success toast before reading the report back.
        TestBackend.await(() -> "Berhasil Terkirim".equals(ShadowToast.getTextOfLatestToast()));

        // limit=1 with the session's userid fetches only this member's newest report, the one just
        // filed.
        JSONObject report = new JSONArray(TestBackend.post("list_laporan_saya_v2.php",
                "limit=1&id=" + TestBackend.session().getString("userid", ""))).getJSONObject(0);
        assertEquals(keterangan, report.getString("ket"));
        assertEquals(satgas, report.getString("fk_id_satgas"));
        // Ids the screen does not set come back as empty strings, matching "" in the rows.
        assertEquals(subsatgas, report.getString("fk_id_subsatgas"));
        assertEquals(polda, report.getString("fk_id_polda"));
        assertEquals(polres, report.getString("fk_id_polres"));
    }
}
