/*
 * Lists the daily activity reports of one satgas's subsatgas at the MABES level for a chosen date,
 * loaded as a JSON array over GET. onCreate takes the date parts and the satgas id and name from
 * the session preferences, sets the "LAPORAN HARIAN GIAT" heading, queues the request, and then
 * attaches the adapter. The success callback maps each element to a
 * DataLaporanHarianSubsatgasMabes and appends it to data_list. A failed request returns to
 * AdminActivity, and so does the back key.
 */
package com.ic.amannusa2;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The MABES reports of the chosen satgas' subsatgas activities on the chosen date. */
public class AdminLaporanHarianSubsatgasMabesActivity extends AppCompatActivity {
final String LOG = AdminLaporanHarianSubsatgasMabesActivity.class.getSimpleName();
/**
 * The adapter's rows. Only the response callback appends to it, one entry per array element, in
 * server order.
 */
private List<DataLaporanHarianSubsatgasMabes> data_list;
private RecyclerView recyclerView;
private CustomAdapterLaporanHarianSubsatgasMabes adapter;
private LinearLayoutManager linearLayoutManager;
private ProgressDialog pd;
SharedPreferences pref;
String emaillogin;
/**
 * Read from the session preferences in onCreate, with an empty string for any absent key. Unlike
 * the POLDA and POLRES screens, no unit id is kept, because the query needs only the date and the
 * satgas.
 */
String tgl, bln, thn, l_id_satgas, l_nama_satgas;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_admin_laporan_harian_subsatgas_mabes);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Losing the network only shows the alert; onCreate goes on and still sends the request.
    if (ConnectivityHelper.isConnectedToNetwork(this)) {
        Log.d(LOG, "connected: ");
    } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
        // Retrying finishes this activity and starts it again from the same intent, so the
        // preferences are re-read and the request is repeated.
        builder.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                finish();
                startActivity(getIntent());
            }
        });
        // A non-cancelable dialog means back and outside taps are ignored until retry is pressed.
        builder.setCancelable(false);
        builder.show();
    }
    pref = getSharedPreferences(getString(R.string.session), ContextWrapper.MODE_PRIVATE);
    Log.d(LOG, pref.getString("emaillogin", ""));

    emaillogin = pref.getString("emaillogin", "");
    tgl = pref.getString("tgl", "");
    bln = pref.getString("bln", "");
    thn = pref.getString("thn", "");
    l_id_satgas = pref.getString("l_id_satgas", "");
    l_nama_satgas = pref.getString("l_nama_satgas", "");

    TextView txtJudul = (TextView) findViewById(R.id.txtJudul);
    TextView txtTgl = (TextView) findViewById(R.id.txtTgl);
    txtJudul.setText("LAPORAN HARIAN GIAT " + l_nama_satgas);
    // The period reads day-month-year, built from three separate preference values.
    txtTgl.setText("PERIODE TGL : " + tgl + "-" + bln + "-" + thn);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setNestedScrollingEnabled(false);

    pd = new ProgressDialog(this);
    pd.setMessage("Loading . . . ");
    data_list = new ArrayList<>();
    // The request is queued while adapter is still unset. The success callback uses adapter, so it
    // assumes the reply comes after onCreate has assigned it.
    load_data_from_server();

    linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);

    adapter = new CustomAdapterLaporanHarianSubsatgasMabes(this, data_list);
    recyclerView.setAdapter(adapter);
}

private void load_data_from_server() {
    pd.show();

    // Only the date parts and id_satgas are sent, appended as raw text.
    StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://server.example/mabes-android/admin_list_laporan_harian_subsatgas_mabes.php?tgl=" + tgl + "&bln=" + bln + "&thn=" + thn + "&id_satgas=" + l_id_satgas,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // A body that is not a JSON array throws JSONException here and goes to
                        // the catch.
                        JSONArray array = new JSONArray(response);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            // Each element must carry all eight keys. getString turns numbers into
                            // text, so "jml_pers": 12 gives "12", and a missing key ends the loop,
                            // keeping the rows added so far.
                            String nama = jsonObject.getString("nama");
                            String subsatgas = jsonObject.getString("subsatgas");
                            String nama_kegiatan = jsonObject.getString("nama_kegiatan");
                            String lokasi = jsonObject.getString("lokasi");
                            String jml_giat = jsonObject.getString("jml_giat");
                            String jml_pers = jsonObject.getString("jml_pers");
                            String pimpinan = jsonObject.getString("pimpinan");
                            String ket = jsonObject.getString("ket");


                            DataLaporanHarianSubsatgasMabes data = new DataLaporanHarianSubsatgasMabes(nama.toString(), subsatgas.toString(), nama_kegiatan.toString(), lokasi.toString(), jml_giat.toString(), jml_pers.toString(), pimpinan.toString(), ket.toString());

                            data_list.add(data);

                            // Runs once per row. A five-element reply causes five redraws and five
                            // hide calls, while an empty one skips the loop.
                            adapter.notifyDataSetChanged();
                            pd.hide();
                        }
                        // an empty result never enters the loop
                        pd.hide();

                } catch (JSONException e) {
                    // On a malformed reply the rows added so far stay on screen, the dialog is
                    // hidden, and the slow-connection toast appears.
                    e.printStackTrace();
                    pd.hide();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }

            }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // dismiss is used here because the screen is closed just after.
            pd.dismiss();
            // Any Volley error leads to AdminActivity, and this activity finishes. The application
            // context lets the toast show after the finish.
            if (error != null) {
                Intent i = new Intent(AdminLaporanHarianSubsatgasMabesActivity.this, AdminActivity.class);
                startActivity(i);
                finish();
                Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            }

        }
    });

    MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

}

@Override
public boolean onKeyDown(int keycode, KeyEvent e) {
    switch(keycode) {
        case KeyEvent.KEYCODE_BACK:


            // Back goes to AdminActivity with CLEAR_TOP, which removes the screens above it if it
            // is already running in the task.
            Intent ins = new Intent(AdminLaporanHarianSubsatgasMabesActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ins);
            finish();
            return true;
    }

    // Other keys fall through to the default behaviour.
    return super.onKeyDown(keycode, e);
}

}
