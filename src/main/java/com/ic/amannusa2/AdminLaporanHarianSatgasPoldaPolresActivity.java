/*
 * Shows one satgas's daily counts for the POLRES units under one POLDA, fetched as a JSON array
 * from a GET endpoint. onCreate reads the date parts and the satgas and POLDA ids from the session
 * preferences, fills the two headings, queues the request, and then attaches a RecyclerView
 * adapter over data_list. The success callback turns each array element into a
 * DataLaporanHarianSatgasPolres and appends it to that list. A network error sends the user to
 * AdminActivity and closes this screen. The back key goes to AdminLaporanHarianSatgasPoldaActivity
 * instead of simply popping the stack.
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

/** The counts of the POLRES reports of the chosen satgas on the chosen date, in the POLDA tapped before. */
public class AdminLaporanHarianSatgasPoldaPolresActivity extends AppCompatActivity {
final String LOG = AdminLaporanHarianSatgasPoldaPolresActivity.class.getSimpleName();
/**
 * Rows of the list. Only the success callback fills it, appending one entry per JSON element and
 * then notifying the adapter built over it.
 */
private List<DataLaporanHarianSatgasPolres> data_list;
private RecyclerView recyclerView;
private CustomAdapterLaporanHarianSatgasPoldaPolres adapter;
private LinearLayoutManager linearLayoutManager;
private ProgressDialog pd;
SharedPreferences pref;
String emaillogin;
/**
 * Read once in onCreate from the session preferences, where a missing key becomes an empty string.
 * tgl, bln and thn form the period heading. Together with the two ids they form the query string.
 */
String tgl, bln, thn, l_id_satgas, l_nama_satgas, l_id_polda;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_admin_laporan_harian_satgas_polda_polres);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // With no network, the alert below is shown, but onCreate keeps running, so the request is
    // still queued.
    if (ConnectivityHelper.isConnectedToNetwork(this)) {
        Log.d(LOG, "connected: ");
    } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
        // The retry button finishes this instance and starts a new one from the same intent. The
        // new instance re-reads the preferences and sends the request again.
        builder.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                finish();
                startActivity(getIntent());
            }
        });
        // Because the dialog is not cancelable, back or a tap outside cannot close it, and retry
        // is the only way on.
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
    l_id_polda = pref.getString("l_id_polda", "");

    TextView txtJudul = (TextView) findViewById(R.id.txtJudul);
    TextView txtTgl = (TextView) findViewById(R.id.txtTgl);
    txtJudul.setText("REKAP LAPORAN " + l_nama_satgas);
    // The period appears as day, month and year joined by hyphens, in that order.
    txtTgl.setText("PERIODE TGL : " + tgl + "-" + bln + "-" + thn);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setNestedScrollingEnabled(false);

    pd = new ProgressDialog(this);
    pd.setMessage("Loading . . . ");
    data_list = new ArrayList<>();
    // The request is queued before the adapter below is created. The success callback calls
    // adapter, so it relies on running only after onCreate has assigned it.
    load_data_from_server();

    linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);

    adapter = new CustomAdapterLaporanHarianSatgasPoldaPolres(this, data_list);
    recyclerView.setAdapter(adapter);
}

private void load_data_from_server() {
    pd.show();

    // The parameters are appended as plain text in this order: tgl, bln, thn, id_satgas, id_polda.
    StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://server.example/mabes-android/admin_list_laporan_harian_satgas_polda_polres.php?tgl=" + tgl + "&bln=" + bln + "&thn=" + thn + "&id_satgas=" + l_id_satgas + "&id_polda=" + l_id_polda,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // The body has to be a JSON array. An object or plain text throws
                        // JSONException and goes to the catch below, which shows the
                        // slow-connection toast.
                        JSONArray array = new JSONArray(response);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            // getString returns numbers as text, so an element with "positif": 3
                            // gives "3". A missing key throws and ends the loop, but rows added
                            // before it stay in the list.
                            String id_polres = jsonObject.getString("id_polres");
                            String nama = jsonObject.getString("nama");
                            String positif = jsonObject.getString("positif");
                            String sembuh = jsonObject.getString("sembuh");
                            String meninggal = jsonObject.getString("meninggal");
                            String lidik = jsonObject.getString("lidik");
                            String pulbaket = jsonObject.getString("pulbaket");
                            String ket = jsonObject.getString("ket");


                            DataLaporanHarianSatgasPolres data = new DataLaporanHarianSatgasPolres(id_polres.toString(), nama.toString(), positif.toString(), sembuh.toString(), meninggal.toString(), lidik.toString(), pulbaket.toString(), ket.toString());

                            data_list.add(data);

                            // This runs once per row. A two-element array redraws the list twice
                            // and hides the dialog twice; the hide after the loop covers an empty
                            // array.
                            adapter.notifyDataSetChanged();
                            pd.hide();
                        }
                        // an empty result never enters the loop
                        pd.hide();

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.hide();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }

            }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // This path uses dismiss rather than hide because the screen is about to be replaced.
            pd.dismiss();
            if (error != null) {
                // On any Volley error the user goes to AdminActivity and this screen finishes. The
                // toast uses the application context, so it can still appear after finish().
                Intent i = new Intent(AdminLaporanHarianSatgasPoldaPolresActivity.this, AdminActivity.class);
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


            // If the POLDA screen is already in the task, CLEAR_TOP closes the screens above it,
            // so back does not stack a second copy on top.
            Intent ins = new Intent(AdminLaporanHarianSatgasPoldaPolresActivity.this, AdminLaporanHarianSatgasPoldaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ins);
            finish();
            return true;
    }

    // Keys other than back keep their default handling.
    return super.onKeyDown(keycode, e);
}

}
