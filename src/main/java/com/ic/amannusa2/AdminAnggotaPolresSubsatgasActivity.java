/*
 * Loads session values from SharedPreferences, then sends two separate Volley requests. One is
 * keyed by fk_id_polres, and its reply fills the txtJudul heading. The other is keyed by
 * id_satgas, and its JSON array of id/nama objects is appended to data_list and shown through a
 * RecyclerView adapter. Each request has its own progress dialog, and a failure in either opens
 * AdminAnggotaPolresSatgasActivity and closes this screen. The toolbar arrow and the hardware back
 * key both lead to that same activity.
 */
package com.ic.amannusa2;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAnggotaPolresSubsatgasActivity extends AppCompatActivity {

    /**
     * Tag used for every Log.d call in this activity.
     */
    final String LOG = AdminAnggotaPolresSubsatgasActivity.class.getSimpleName();

    /**
     * Session strings are copied from SharedPreferences in onCreate, and nama_polres is filled
     * only by showJSON.
     */
    String passwordlogin,emaillogin,nama_polres,id_satgas,satgas,fk_id_polres;
    SharedPreferences pref;
    /**
     * loading belongs to getData and pd belongs to load_data_from_server, so each request closes
     * only its own dialog.
     */
    private ProgressDialog loading,pd;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. Rows are added to this same object and it is never
     * replaced, so the adapter keeps seeing new rows.
     */
    private List<DataSubSatgas> data_list;
    private CustomAdapterAnggotaPolresSubsatgas adapter;

    TextView txtJudul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_p_subsatgas2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the previous screen without finish() or flags, unlike the back key
                // handler, so this activity stays on the back stack.
                Intent kembali=new Intent(AdminAnggotaPolresSubsatgasActivity.this,AdminAnggotaPolresSatgasActivity.class);
                startActivity(kembali);
            }
        });

        // The dialog only offers a restart by finishing and relaunching with the same intent. It
        // does not stop onCreate, so both requests below are still queued while offline.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Missing keys default to "", so an absent id_satgas produces a list request with an empty
        // id parameter.
        pref = this.getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        fk_id_polres = pref.getString("fk_id_polres", "");
        id_satgas = pref.getString("id_satgas", "");
        satgas = pref.getString("satgas", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        txtJudul= (TextView) findViewById(R.id.txtJudul);
        // getData needs txtJudul and fk_id_polres set first, because its response writes the title
        // into txtJudul.
        getData();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        pd = new ProgressDialog(this);
        pd.setMessage("Loading . . . ");

        // data_list must exist before the request is queued because the response listener appends
        // to it. The listener also notifies adapter, which is assigned a few lines below.
        data_list = new ArrayList<>();
        load_data_from_server();

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAnggotaPolresSubsatgas(this, data_list);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Fetches the rows for id_satgas; each array element must carry string fields id and nama.
     */
    private void load_data_from_server() {

        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, "https://backend.example/mabes-android/list_subsatgas.php?id="+id_satgas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A reply that is not a JSON array, or an element without id or nama, throws
                    // JSONException. Rows added before the bad element stay in the list, and the
                    // dialog is hidden in the catch.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {

                        //Getting json
                        JSONObject json = array.getJSONObject(i);

                        String id = json.getString("id");
                        String nama = json.getString("nama");

                        DataSubSatgas s = new DataSubSatgas(id.toString(),nama.toString());

                        data_list.add(s);

                        // The adapter is notified once per row, so a three-element array triggers
                        // three notifications. An empty array adds nothing, and the dialog is
                        // hidden after the loop.
                        adapter.notifyDataSetChanged();
                        pd.hide();

                    }
                    pd.hide();

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                // Any error, including a timeout, returns to AdminAnggotaPolresSatgasActivity. The
                // toast uses the application context because this activity is already finishing.
                if (volleyError != null) {
                    Intent kembali=new Intent(AdminAnggotaPolresSubsatgasActivity.this,AdminAnggotaPolresSatgasActivity.class);
                    startActivity(kembali);
                    finish();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Looks up the polres name for fk_id_polres. The dialog cannot be cancelled and stays until
     * one of the two listeners dismisses it.
     */
    private void getData(){
        loading = ProgressDialog.show(this,"loading","......",false,false);
        String url="https://backend.example/mabes-android/cekpolres.php?id="+fk_id_polres;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();

                Intent kembali=new Intent(AdminAnggotaPolresSubsatgasActivity.this,AdminAnggotaPolresSatgasActivity.class);
                startActivity(kembali);
                finish();
                Toast.makeText(AdminAnggotaPolresSubsatgasActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds at least one object with a "polres" string, and
     * reads only the first element.
     */
    private void showJSON(String response){
        nama_polres="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject polresData = result.getJSONObject(0);
            nama_polres = polresData.getString("polres");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG,"nama_polres: "+nama_polres);

        txtJudul.setText(nama_polres+" - "+satgas);

    }


    //navigasi ketika button back ponel di pencet
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CLEAR_TOP clears the activities above an existing AdminAnggotaPolresSatgasActivity in
        // the task. Returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent tombol_back=new Intent(this,AdminAnggotaPolresSatgasActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tombol_back);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
