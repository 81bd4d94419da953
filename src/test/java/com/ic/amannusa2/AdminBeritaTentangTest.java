/*
 * Drives the admin news and about screens under Robolectric against TestBackend, which is started
 * once for the whole class, so every test sees the data earlier tests posted. Each test logs in
 * with an admin phone number before building a screen, because the screens read the session that
 * login writes. Items are read back through the list adapter's rows, and the detail screens are
 * built from the intent the list recorded on its shadow. Navigation is checked through started
 * intents rather than by running the next screen.
 */
package com.ic.amannusa2;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Admin news and about pages: the lists, the add screens and the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class AdminBeritaTentangTest {

    /**
     * Runs once before any test in the class, so all tests share one backend and its accumulated
     * data.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    /**
     * Each call builds a new AdminBeritaActivity, so its list loads whatever was posted before the
     * call.
     */
    private static ListView beritaList() {
        return Robolectric.setupActivity(AdminBeritaActivity.class).findViewById(R.id.listView);
    }

    @Test
    public void listShowsTheNewsOfTheAdminsLevelAndLoadMoreAsksForMore() throws Exception {
        // Posts eleven POLRES-level news items as publisher 3, one more than the first page holds,
        // so the Load More row is needed to reach the rest.
        for (int i = 1; i <= 11; i++) {
            TestBackend.post("admin_insert_berita.php", "txtJudul=POLRES+" + i + "&txtKategori=UMUM&txtIsi=isi&txtstatus=berita_polres&txtPublisher=3");
        }
        TestBackend.login("081100000003");
        final ListView list = beritaList();
        // Index 0 for the last posted title shows the newest item comes first, and waiting for it
        // confirms the first page has loaded.
        TestBackend.await(() -> TestBackend.row(list, "POLRES 11") == 0);
        assertEquals(10 + 1, list.getAdapter().getCount()); // ten items and Load More
        // A row index of -1 means no row has that text, so a news item of another level is not
        // shown to this admin.
        assertEquals(-1, TestBackend.row(list, "BERITA MABES"));

        // Position 10 is the row just after the ten items, which is the Load More row; clicking it
        // requests the next page.
        list.getAdapter().getView(10, null, list).performClick();
        TestBackend.await(() -> TestBackend.row(list, "BERITA POLRES") >= 0);
        // After the next page loads, the adapter holds twelve items plus the Load More row.
        assertEquals(12 + 1, list.getAdapter().getCount());
    }

    @Test
    public void backReturnsToTheAdminMenuBelowInPlaceOfStackingAnother() throws Exception {
        TestBackend.login("081100000001");
        AdminTentangActivity a = Robolectric.setupActivity(AdminTentangActivity.class);
        // onKeyDown is called directly with a back key-down event instead of dispatching the key
        // through the window.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP tests only that bit, so other flags on the intent
        // do not affect the assertion.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(a.isFinishing());
    }

    @Test
    public void addedNewsShowsFirstAndItsDetailShowsTheBody() throws Exception {
        TestBackend.login("081100000001");
        AdminBeritaTambahActivity add = Robolectric.setupActivity(AdminBeritaTambahActivity.class);
        ((EditText) add.findViewById(R.id.etJudul)).setText("PATROLI SKALA BESAR");
        ((EditText) add.findViewById(R.id.etKategori)).setText("OPERASI");
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>Patroli di seluruh wilayah.</p>");
        // Title, category and body are all filled, so the save goes to the backend; success shows
        // "Berhasil" and then starts the news list.
        add.findViewById(R.id.btnSimpan).performClick();
        TestBackend.awaitToast("Berhasil");
        assertEquals(AdminBeritaActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        final ListView list = beritaList();
        TestBackend.await(() -> TestBackend.row(list, "PATROLI SKALA BESAR") == 0);
        // The new item is at row 0; tapping it records the detail intent on the list's activity,
        // and building the detail screen with that intent passes its extras.
        TestBackend.tapRow(list, 0);
        Intent detail = shadowOf((AdminBeritaActivity) list.getContext()).getNextStartedActivity();
        AdminBeritaDetailActivity d = Robolectric.buildActivity(AdminBeritaDetailActivity.class, detail).setup().get();
        assertEquals("PATROLI SKALA BESAR", ((TextView) d.findViewById(R.id.tvJudul)).getText().toString());
        assertEquals("OPERASI", ((TextView) d.findViewById(R.id.tvKategori)).getText().toString());
        assertEquals("<p>Patroli di seluruh wilayah.</p>", ((RichEditor) d.findViewById(R.id.editor)).getHtml());
    }

    @Test
    public void emptyTitleIsRefusedBeforeAnyRequest() throws Exception {
        TestBackend.login("081100000001");
        AdminBeritaTambahActivity add = Robolectric.setupActivity(AdminBeritaTambahActivity.class);
        ((EditText) add.findViewById(R.id.etKategori)).setText("OPERASI");
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>isi</p>");
        // Counts the dialogs shown so far; the same count after the click means no dialog opened,
        // while etJudul carries an error.
        int dialogs = ShadowDialog.getShownDialogs().size();
        add.findViewById(R.id.btnSimpan).performClick();

        assertNotNull(((EditText) add.findViewById(R.id.etJudul)).getError());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aboutPageAddedForACategoryShowsInTheAboutScreen() throws Exception {
        TestBackend.login("081100000001");
        AdminTentangTambahActivity add = Robolectric.setupActivity(AdminTentangTambahActivity.class);
        // The test relies on position 2 of spKategori being the category listed as "KONTAK" and
        // shown by TentangActivity when it is opened with kirimId "3".
        TestBackend.choose((Spinner) add.findViewById(R.id.spKategori), 2);
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>Hubungi posko 112.</p>");
        add.findViewById(R.id.btnSimpan).performClick();
        TestBackend.awaitToast("Berhasil");

        final ListView list = Robolectric.setupActivity(AdminTentangActivity.class).findViewById(R.id.listView);
        TestBackend.await(() -> TestBackend.row(list, "KONTAK") >= 0);
        TestBackend.tapRow(list, TestBackend.row(list, "KONTAK"));
        Intent detail = shadowOf((AdminTentangActivity) list.getContext()).getNextStartedActivity();
        AdminTentangDetailActivity d = Robolectric.buildActivity(AdminTentangDetailActivity.class, detail).setup().get();
        assertEquals("<p>Hubungi posko 112.</p>", ((RichEditor) d.findViewById(R.id.editor)).getHtml());

        TentangActivity page = Robolectric.buildActivity(TentangActivity.class,
                new Intent().putExtra("kirimId", "3")).setup().get();
        final RichEditor editor = page.findViewById(R.id.editor);
        // The editor's HTML can still be null before the page loads, hence the null check before
        // contains.
        TestBackend.await(() -> editor.getHtml() != null && editor.getHtml().contains("posko 112"));
        assertTrue(editor.getHtml().startsWith("<p>Hubungi"));
    }
}
