/*
 * Creates a news item from a form. onCreate reads the session's userid and admin flags, fixes the
 * status value from the admin level, and wires the save button. A tap validates the title,
 * category and HTML body, then posts them as form fields through PostResponseAsyncTask, together
 * with the status, the publisher id and a mobile marker. The callback treats a reply containing
 * "success" as done and opens AdminBeritaActivity; any other reply shows a retry toast.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

/** Adds a news item of the admin's level, published by the admin. */
public class AdminBeritaTambahActivity extends AppCompatActivity {
    final String LOG = AdminBeritaTambahActivity.class.getSimpleName();

    SharedPreferences pref;
    /**
     * getItem holds the status sent as txtstatus; it is set once in onCreate and read on every
     * save.
     */
    String userid, admin_mabes, admin_polda, getItem;
    EditText etJudul, etKategori;
    RichEditor mEditor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_tambah);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing keys read as empty strings, so a session without flags counts as neither mabes
        // nor polda.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        userid = pref.getString("userid", "");
        admin_mabes = pref.getString("admin_mabes", "");
        admin_polda = pref.getString("admin_polda", "");

        // the same level as the list in AdminBeritaActivity
        if (admin_mabes.equals("1")) {
            // The mabes flag is tested first, so a user with both flags at "1" posts berita_mabes;
            // any other value, the empty default included, falls through.
            getItem = "berita_mabes";
        } else if (admin_polda.equals("1")) {
            getItem = "berita_polda";
        } else {
            getItem = "berita_polres";
        }

        etJudul = (EditText) findViewById(R.id.etJudul);
        etKategori = (EditText) findViewById(R.id.etKategori);
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setPlaceholder("Isi Berita");

        Button btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a failed check no request is sent and the typed text stays in the form.
                if (!validasi()) {
                    return;
                }
                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtJudul", etJudul.getText().toString());
                postData.put("txtKategori", etKategori.getText().toString());
                postData.put("txtIsi", mEditor.getHtml());
                postData.put("txtstatus", getItem);
                postData.put("txtPublisher", userid);
                postData.put("mobile", "android");
                // The callback receives the raw response body as a string.
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaTambahActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // This is a substring test: a body with "success" anywhere counts as
                        // success, and everything else, an empty body included, gets the failure
                        // toast.
                        if (s.contains("success")) {
                            Toast.makeText(AdminBeritaTambahActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                            // There is no CLEAR_TOP and no finish here, so the form stays in the
                            // back stack under the newly opened list.
                            startActivity(new Intent(AdminBeritaTambahActivity.this, AdminBeritaActivity.class));
                        } else {
                            Toast.makeText(AdminBeritaTambahActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute("https://backend.example/mabes-android/admin_insert_berita.php");
            }
        });
    }

    /**
     * Checks run in field order and stop at the first empty one, so one tap shows a single error;
     * a null HTML from the editor counts as empty.
     */
    private boolean validasi() {
        if (etJudul.getText().toString().isEmpty()) {
            etJudul.setError("Judul Kosong");
            return false;
        } else if (etKategori.getText().toString().isEmpty()) {
            etKategori.setError("Kategori Kosong");
            return false;
        } else if (mEditor.getHtml() == null || mEditor.getHtml().isEmpty()) {
            Toast.makeText(this, "Isi Berita Kosong", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same back route as the detail screen: CLEAR_TOP returns to an existing list and
            // finish closes this form, so unsaved input is dropped.
            startActivity(new Intent(this, AdminBeritaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
