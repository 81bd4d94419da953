/*
 * Shows one news item read-only. onCreate takes the Berita serialized under the "berita" extra and
 * writes its title, category and publish time into text views. It loads slide_poto1 through the
 * ImageLoader singleton when that URL is non-empty, and renders isi_berita_html in a RichEditor
 * with input turned off. Back reopens AdminBeritaActivity instead of simply popping the stack.
 */
package com.ic.amannusa2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import jp.wasabeef.richeditor.RichEditor;

/** One news item passed as extra "berita": title, category, time, first image and its HTML body, read-only. */
public class AdminBeritaDetailActivity extends AppCompatActivity {

    Berita berita;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must put a Berita under "berita"; without it berita is null and the field
        // reads below throw.
        berita = (Berita) getIntent().getSerializableExtra("berita");

        TextView tvJudul = (TextView) findViewById(R.id.tvJudul);
        TextView tvKategori = (TextView) findViewById(R.id.tvKategori);
        TextView tvWaktuPublish = (TextView) findViewById(R.id.tvWaktuPublish);
        ImageView ivFoto = (ImageView) findViewById(R.id.ivFoto);
        RichEditor mEditor = (RichEditor) findViewById(R.id.editor);

        tvJudul.setText(berita.judul_berita);
        tvKategori.setText(berita.kategori_berita);
        tvWaktuPublish.setText(berita.waktu_publish);
        // Null and empty URLs both skip the load, leaving ivFoto as the layout set it.
        if (berita.slide_poto1 != null && !berita.slide_poto1.equals("")) {
            ImageLoader.getInstance().displayImage(berita.slide_poto1, ivFoto);
        }
        mEditor.setInputEnabled(false);
        mEditor.setHtml(berita.isi_berita_html);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // CLEAR_TOP drops anything above an existing AdminBeritaActivity in the task;
            // returning true stops the default back handling.
            startActivity(new Intent(this, AdminBeritaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
