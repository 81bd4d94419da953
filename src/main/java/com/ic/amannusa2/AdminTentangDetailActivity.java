/*
 * Displays an about page passed in the starting intent, using its category name as the title and
 * its HTML as the body of a RichEditor with input turned off. Pressing back returns to
 * AdminTentangActivity.
 */
package com.ic.amannusa2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import jp.wasabeef.richeditor.RichEditor;

/** One about page passed as extra "tentang": its category and its HTML page, read-only. */
public class AdminTentangDetailActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tentang_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The starting intent must carry a serialized Tentang under "tentang"; without it this is
        // null and the field reads below throw.
        Tentang tentang = (Tentang) getIntent().getSerializableExtra("tentang");

        TextView tvJudul = (TextView) findViewById(R.id.tvJudul);
        RichEditor mEditor = (RichEditor) findViewById(R.id.editor);
        tvJudul.setText(tentang.nama_kategori);
        // Input is disabled before the HTML is loaded, so the editor acts only as an HTML viewer.
        mEditor.setInputEnabled(false);
        mEditor.setHtml(tentang.isi_about);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CLEAR_TOP reuses an AdminTentangActivity already in the task, and this screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminTentangActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
