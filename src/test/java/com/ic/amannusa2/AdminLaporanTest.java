/*
 * Files reports straight to the test backend with the form fields the report screens post, then
 * checks that each level's admin screens list them and show their attached files, that the recap
 * screen enqueues the right download URL, and that the daily report screens drill down from MABES
 * to POLRES. Each report carries a random keterangan so the helpers can find its row among any
 * other reports on the shared backend. Screens are built directly or from the intent an earlier
 * screen started, and each login changes the session a screen reads when it starts.
 */
package com.ic.amannusa2;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin report lists with their files, the recap download and the daily reports. */
@RunWith(RobolectricTestRunner.class)
public class AdminLaporanTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    /** Files a report as the report screens post it; returns its keterangan, unique to it. */
    private static String file(String endpoint, String form) throws Exception {
        // The random UUID makes the keterangan unique, so it can identify this report's row later.
        String ket = "uji " + UUID.randomUUID();
        // Status, publisher and mobile fields are the same for every report; the backend answers
        // "success" when it accepts the form.
        assertEquals("success", TestBackend.post(endpoint, form + "&txtKeterangan=" + ket + "&txtStatus=1&txtPublisher=1&mobile=android"));
        return ket;
    }

    private static String subsatgas(String level, String unit) throws Exception {
        // The endpoint name comes from the level, e.g. "polda" gives
        // insert_subsatgas_polda_versi2.php, and unit appends fields such as txtIdPolda or
        // txtIdupload to the form.
        return file("insert_subsatgas_" + level + "_versi2.php", "txtIdSubSatgas=23&txtNamaKegiatan=RAZIA&txtLokasi=PASAR" + unit);
    }

    private static String satgas(String level, String unit) throws Exception {
        return file("insert_satgas_" + level + "_versi2.php", "txtIdSatgas=1&txtJmlPositif=4" + unit);
    }

    /** Opens the screen, picks the spinners' entries, filters, and checks the report's row and the file of its idupload. */
    private static void seesReportAndFile(String phone, Class<? extends Activity> screen, String ket, String idupload,
                                          int... spinnersAndPositions) throws Exception {
        TestBackend.login(phone);
        Activity a = Robolectric.setupActivity(screen);
        // Settles before touching the spinners, so choices are made after the screen's start-up
        // work.
        TestBackend.settle();
        // The varargs hold pairs: a spinner id at each even index and its position at the next,
        // e.g. R.id.spPolda, 0 picks the first entry; an odd count would index past the end.
        for (int i = 0; i < spinnersAndPositions.length; i += 2) {
            TestBackend.choose((Spinner) a.findViewById(spinnersAndPositions[i]), spinnersAndPositions[i + 1]);
        }
        // Filtering after the choices makes the list request use the chosen units.
        a.findViewById(R.id.btnFilter).performClick();
        final ListView list = a.findViewById(R.id.listView);
        // List rows prefix the keterangan with "Keterangan : ", so the search text must match
        // that.
        TestBackend.await(() -> TestBackend.row(list, "Keterangan : " + ket) >= 0);

        TestBackend.tapRow(list, TestBackend.row(list, "Keterangan : " + ket));
        // Tapping the report opens a dialog holding lvgalerifile, whose rows name files as
        // "surat-<idupload>.txt", the name upload gives the file.
        final ListView files = TestBackend.dialogWith(R.id.lvgalerifile).findViewById(R.id.lvgalerifile);
        TestBackend.await(() -> TestBackend.row(files, "NAMA FILE : surat-" + idupload + ".txt") >= 0);
    }

    private static void upload(String idupload) throws Exception {
        // Naming the file after idupload lets seesReportAndFile recognise it in the file dialog.
        File f = new File(Files.createTempDirectory("upload").toFile(), "surat-" + idupload + ".txt");
        Files.write(f.toPath(), "surat".getBytes("UTF-8"));
        // Uploads through MultipartUploadRequest, with idupload as both the upload id and a form
        // parameter, retrying at most twice.
        new MultipartUploadRequest(RuntimeEnvironment.getApplication(), idupload, "https://reports.example/mabes-android/files/upload.php")
                .addFileToUpload(f.getPath(), "pdf").addParameter("idupload", idupload).addParameter("keterangan", "surat")
                .addParameter("email", "1").setMaxRetries(2).startUpload();
        // Waits until the backend lists exactly one file for this idupload, so the report filed
        // afterwards has its file ready.
        TestBackend.await(() -> new JSONArray(TestBackend.post("list_file_upload.php", "txtFile=" + idupload)).length() == 1);
    }

    @Test
    public void adminOfEachLevelSeesTheReportsOfTheirUnitAndTheirFiles() throws Exception {
        // Three distinct upload ids, one for each level's report.
        String mabes = UUID.randomUUID().toString(), polda = UUID.randomUUID().toString(), polres = UUID.randomUUID().toString();
        for (String id : new String[]{mabes, polda, polres}) upload(id);
        // The MABES satgas report names no unit; the POLDA subsatgas and POLRES satgas reports
        // name unit 1, each tied to its own upload.
        String ketMabes = satgas("mabes", "&txtIdupload=" + mabes);
        String ketPolda = subsatgas("polda", "&txtIdPolda=1&txtIdupload=" + polda);
        String ketPolres = satgas("polres", "&txtIdPolres=1&txtIdupload=" + polres);

        // The MABES admin has no spinners to set; the POLDA and POLRES admins pick position 0 of
        // spPolda and spPolres.
        seesReportAndFile("081100000001", AdminLaporanMabesActivity.class, ketMabes, mabes);
        seesReportAndFile("081100000002", AdminLaporanPoldaActivity.class, ketPolda, polda, R.id.spPolda, 0);
        seesReportAndFile("081100000003", AdminLaporanPolresActivity.class, ketPolres, polres, R.id.spPolres, 0);
    }

    @Test
    public void recapDownloadEnqueuesTheRecapOfTheChosenSatgasDateAndUnit() throws Exception {
        // One subsatgas report for POLDA 1 and one for POLRES 2, both dated today.
        String ketPolda = subsatgas("polda", "&txtIdPolda=1");
        String ketPolres = subsatgas("polres", "&txtIdPolres=2");
        TestBackend.login("081100000001");
        AdminDownloadLaporanRekapMabesActivity a = Robolectric.setupActivity(AdminDownloadLaporanRekapMabesActivity.class);
        // Builds the zero-padded day, month and year query part ("tgl=dd&bln=MM&thn=yyyy") that
        // the screen puts in the recap URL.
        String today = "tgl=" + new SimpleDateFormat("dd").format(new Date()) + "&bln=" + new SimpleDateFormat("MM").format(new Date())
                + "&thn=" + new SimpleDateFormat("yyyy").format(new Date());
        // Per the assertion, satgas position 1 and POLDA position 0 become id_satgas=2 and
        // id_polda=1 in the URL.
        TestBackend.choose(a.findViewById(R.id.spSatgas), 1);
        TestBackend.choose(a.findViewById(R.id.spPolda), 0);
        a.findViewById(R.id.btnDownload).performClick();
        // The download is only enqueued, so the URL is read from the DownloadManager request.
        String url = lastDownload(a);
        assertEquals("https://server.example/mabes-android/download_laporan_rekap_polda.php?" + today + "&id_satgas=2&id_polda=1", url);
        // indexOf plus 14, the length of "mabes-android/", leaves the path and query, e.g.
        // "download_laporan_rekap_polda.php?tgl=…"; posting it with an empty body fetches the
        // recap. The POLDA recap must hold both reports and the POLRES unit's name.
        String rekap = TestBackend.post(url.substring(url.indexOf("mabes-android/") + 14), "");
        assertTrue(rekap.contains(ketPolda) && rekap.contains(ketPolres) && rekap.contains("POLRES CIREBON"));

        // Status position 1 switches to the POLRES recap, and POLRES position 1 becomes
        // id_polres=2 per the next assertion.
        TestBackend.choose(a.findViewById(R.id.spStatus), 1);
        TestBackend.choose(a.findViewById(R.id.spPolda), 0);
        TestBackend.choose(a.findViewById(R.id.spPolres), 1);
        a.findViewById(R.id.btnDownload).performClick();
        url = lastDownload(a);
        assertEquals("https://server.example/mabes-android/download_laporan_rekap_polres.php?" + today + "&id_satgas=2&id_polres=2", url);
        rekap = TestBackend.post(url.substring(url.indexOf("mabes-android/") + 14), "");
        // The POLRES recap holds only the POLRES 2 report, not the POLDA one.
        assertTrue(rekap.contains(ketPolres) && !rekap.contains(ketPolda));
    }

    private static String lastDownload(Activity a) {
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Index requestCount - 1 is the most recently enqueued request; the shadow of that request
        // exposes its URI.
        return shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString();
    }

    /** On the screen's list, finds the row that shows ket, checks its unit's name, taps its link and opens the screen that starts. */
    private static Activity step(Activity a, String ket, String nama, int link) throws Exception {
        // Scans rows from position 0 until one's texts contain ket.
        int position = 0;
        while (!TestBackend.texts(TestBackend.item(a, position)).contains(ket)) position++;
        View row = TestBackend.item(a, position);
        // The row's text must begin with the unit's name; the full text is the failure message.
        assertTrue(TestBackend.texts(row), TestBackend.texts(row).startsWith(nama));
        // A link of 0 marks the last step: the row is only checked and no screen is opened.
        if (link == 0) return null;
        row.findViewById(link).performClick();
        // The link's click starts the next level's screen, which open builds from that intent.
        return open(shadowOf(a).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent next) throws Exception {
        // The class is looked up from the intent's component name, so whichever screen was started
        // can be built with its extras; the cast is unchecked.
        Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Logs in, picks the satgas on the admin menu and opens the daily report that the tile starts. */
    private static Activity daily(String phone, int tile, int satgas) throws Exception {
        TestBackend.login(phone);
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        // The satgas spinner is set before the tile click, so the daily screen opens for that
        // satgas.
        TestBackend.choose(admin.findViewById(R.id.spSatgas), satgas);
        admin.findViewById(tile).performClick();
        return open(shadowOf(admin).getNextStartedActivity());
    }

    @Test
    public void subsatgasDailyReportsShowTheDaysActivitiesDownToPolres() throws Exception {
        // Three subsatgas reports for today: MABES with no unit, POLDA 1 and POLRES 1.
        String m = subsatgas("mabes", ""), d = subsatgas("polda", "&txtIdPolda=1"), r = subsatgas("polres", "&txtIdPolres=1");

        // The MABES admin goes from the MABES row through the polda link to POLDA JAWA BARAT, then
        // through the polres link to POLRES BOGOR; the POLDA admin starts at POLDA level and the
        // POLRES admin at POLRES level.
        Activity a = step(daily("081100000001", R.id.idLaporanHarian, 1), m, "MABES", R.id.polda);
        step(step(a, d, "POLDA JAWA BARAT", R.id.polres), r, "POLRES BOGOR", 0);
        step(step(daily("081100000002", R.id.idLaporanHarian, 1), d, "POLDA JAWA BARAT", R.id.polres), r, "POLRES BOGOR", 0);
        step(daily("081100000003", R.id.idLaporanHarian, 1), r, "POLRES BOGOR", 0);
    }

    @Test
    public void satgasDailyCountsShowTheDaysReportsDownToPolres() throws Exception {
        // The same walk for satgas reports, using the idLaporanRekap tile and satgas position 0.
        String m = satgas("mabes", ""), d = satgas("polda", "&txtIdPolda=1"), r = satgas("polres", "&txtIdPolres=1");

        Activity a = step(daily("081100000001", R.id.idLaporanRekap, 0), m, "MABES", R.id.polda);
        step(step(a, d, "POLDA JAWA BARAT", R.id.polres), r, "POLRES BOGOR", 0);
        step(step(daily("081100000002", R.id.idLaporanRekap, 0), d, "POLDA JAWA BARAT", R.id.polres), r, "POLRES BOGOR", 0);
        step(daily("081100000003", R.id.idLaporanRekap, 0), r, "POLRES BOGOR", 0);
    }

    @Test
    public void aDateWithNoReportsShowsNone() throws Exception {
        subsatgas("polda", "&txtIdPolda=1");
        TestBackend.login("081100000002");
        // Overrides the session's date and satgas keys after login, and commit writes them at
        // once, so the screen reads a past day with no reports when it is set up.
        TestBackend.session().edit().putString("tgl", "1").putString("bln", "1").putString("thn", "2020")
                .putString("l_id_satgas", "2").putString("l_nama_satgas", "SATGAS PANGAN").commit();
        Activity a = Robolectric.setupActivity(AdminLaporanHarianSubsatgasPoldaActivity.class);
        TestBackend.settle();
        // Zero items even though a POLDA report exists for today, because the screen uses the
        // session's date.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
