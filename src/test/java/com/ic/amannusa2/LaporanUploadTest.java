package com.ic.amannusa2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaporanUploadTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void attachedFileShowsInTheScreensListOfFiles() throws Exception {
        TestBackend.login("081100000004");
        LaporanMabesSatgasActivity a = Robolectric.setupActivity(LaporanMabesSatgasActivity.class);
        File file = File.createTempFile("surat", ".txt");
        Files.write(file.toPath(), "isi surat".getBytes(StandardCharsets.UTF_8));

        a.findViewById(R.id.btnUpload).performClick();
        AlertDialog upload = (AlertDialog) ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.buttonChoose).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), ((TextView) upload.findViewById(R.id.etNamaPath)).getText().toString());
        ((EditText) upload.findViewById(R.id.etKeteranganFile)).setText("surat perintah");
        upload.findViewById(R.id.buttonUpload).performClick();
        final String idupload = a.idupload;
        TestBackend.await(() -> new JSONArray(TestBackend.post("list_file_upload.php", "txtFile=" + idupload)).length() == 1);

        a.findViewById(R.id.btnLihat).performClick();
        ListView found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.lvgalerifile) != null) found = d.findViewById(R.id.lvgalerifile);
        }
        final ListView files = found;
        TestBackend.await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        android.view.View row = files.getAdapter().getView(0, null, files);
        assertEquals("KETERANGAN : surat perintah", ((TextView) row.findViewById(R.id.tvNamaFile)).getText().toString());
        assertEquals("NAMA FILE : " + file.getName(), ((TextView) row.findViewById(R.id.tvWaktu)).getText().toString());
    }

    @Test
    public void emptyActivityNameStopsTheReport() throws Exception {
        TestBackend.login("081100000005");
        LaporanMabesSatgasSubsatgasActivity a = Robolectric.setupActivity(LaporanMabesSatgasSubsatgasActivity.class);
        TestBackend.choose(a.findViewById(R.id.spSubSatgas), 0);
        String before = TestBackend.post("list_laporan_saya_v2.php", "id=5");

        a.findViewById(R.id.btnKirim2).performClick();
        TestBackend.settle();

        assertEquals("Pilih Nama Kegiatan dulu", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestBackend.post("list_laporan_saya_v2.php", "id=5"));
    }

    @Test
    public void memberWithNoReportScreenStaysHome() throws Exception {
        MainActivity home = TestBackend.login("081100000012");
        home.findViewById(R.id.idLapor).performClick();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Belum ada form laporan untuk akun Anda", ShadowToast.getTextOfLatestToast());
    }
}
