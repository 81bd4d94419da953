/*
 * Loads the about-page categories into a spinner with a Volley GET, lets the admin write HTML in a
 * RichEditor, and posts the chosen category id together with the HTML to admin_insert_tentang.php.
 * listKategori is shared by the spinner adapter, the loader that fills it and the save button that
 * reads the id at the selected position. The save handler checks for a selected category and a
 * non-empty body before it posts anything.
 */
package com.ic.amannusa2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/** Writes the about page of a category chosen from list_about_kategori.php. */
public class AdminTentangTambahActivity extends AppCompatActivity {
    /**
     * Tag under which the raw insert reply is logged.
     */
    final String LOG = AdminTentangTambahActivity.class.getSimpleName();

    Spinner spKategori;
    RichEditor mEditor;
    /**
     * The adapter holds this same list, so the loader appends to it and notifies rather than
     * replacing it, and spinner positions match list indexes.
     */
    List<DataKategori> listKategori = new ArrayList<>();
    AdapterKategori adapterKategori;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tentang_tambah);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spKategori = (Spinner) findViewById(R.id.spKategori);
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setPlaceholder("Isi Tentang");
        adapterKategori = new AdapterKategori(this, listKategori);
        spKategori.setAdapter(adapterKategori);
        // The load is asynchronous, so the spinner stays empty until the reply arrives.
        load_kategori();

        Button btnSimpan = (Button) findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A spinner with no items reports position -1, for example before the categories
                // arrive or when none came back; this guard keeps the get below from using index
                // -1. A null or empty HTML body counts as no content, but HTML such as a lone <br>
                // passes.
                if (spKategori.getSelectedItemPosition() < 0) {
                    Toast.makeText(AdminTentangTambahActivity.this, "Pilih Kategori dulu", Toast.LENGTH_LONG).show();
                    return;
                } else if (mEditor.getHtml() == null || mEditor.getHtml().isEmpty()) {
                    Toast.makeText(AdminTentangTambahActivity.this, "Isi Tentang Kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> postData = new HashMap<>();
                // Sends the id of the category at the selected position, not its name.
                postData.put("txtIdKategori", listKategori.get(spKategori.getSelectedItemPosition()).getId());
                postData.put("txtIsi", mEditor.getHtml());
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminTentangTambahActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is only a substring check on the reply. On success
                        // AdminTentangActivity opens without this activity being finished.
                        if (s.contains("success")) {
                            Toast.makeText(AdminTentangTambahActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(AdminTentangTambahActivity.this, AdminTentangActivity.class));
                        } else {
                            Toast.makeText(AdminTentangTambahActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The PHP receives txtIdKategori, txtIsi and the mobile marker.
                task.execute("https://api.example/mabes-android/admin_insert_tentang.php");
            }
        });
    }

    /**
     * Expects the reply to be a JSON array of objects that each have "id" and "nama", and appends
     * one DataKategori per object in reply order.
     */
    private void load_kategori() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://app.example/mabes-android/list_about_kategori.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing; the catch
                                // only prints it.
                                listKategori.add(new DataKategori(object.getString("id"), object.getString("nama")));
                            }
                            adapterKategori.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, a timeout or a server error alike, shows the same
                        // slow-connection toast, and no retry is made.
                        Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                    }
                });
        // The request goes onto the queue shared through MySingleton; Volley delivers both
        // listeners on the main thread, so they can touch the adapter directly.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to AdminTentangActivity with CLEAR_TOP and finishes this screen.
            startActivity(new Intent(this, AdminTentangActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
