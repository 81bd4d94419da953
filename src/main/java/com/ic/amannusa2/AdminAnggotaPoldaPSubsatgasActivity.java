/*
 * Shows the subsatgas of the satgas stored in the session, titled "<polres> - <satgas>" from the
 * stored names. onCreate reads the session, sets up the toolbar and progress dialog, then calls
 * load_data_from_server. That request's callback turns a JSON array into DataSubSatgas rows in
 * data_list and refreshes the adapter. The request is filtered only by id_satgas. A network error,
 * the back key and the toolbar arrow return to AdminAnggotaPoldaPSatgasActivity.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The subsatgas of the stored satgas in the stored POLRES, each with its members. */
public class AdminAnggotaPoldaPSubsatgasActivity extends AppCompatActivity {

    /**
     * Tag for this class's Log.d calls.
     */
    final String LOG = AdminAnggotaPoldaPSubsatgasActivity.class.getSimpleName();

    String passwordlogin,emaillogin,id_polres,polres,id_satgas,satgas;
    SharedPreferences pref;
    private ProgressDialog pd;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Rows filled by the response callback; created in onCreate before the request is queued.
     */
    private List<DataSubSatgas> data_list;
    private CustomAdapterAnggotaPoldaPolresSubsatgas adapter;

    TextView txtJudul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_pp_satgas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Opens the satgas screen but neither finishes this one nor clears the stack, so this
        // screen remains beneath it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kembali=new Intent(AdminAnggotaPoldaPSubsatgasActivity.this,AdminAnggotaPoldaPSatgasActivity.class);
                startActivity(kembali);
            }
        });

        // The dialog is non-blocking, so the request below is still sent. Because it is not
        // cancellable, only TRY AGAIN closes it, and that restarts this screen with the same
        // intent.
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

        // Absent keys read as empty strings. Example: polres "P" and satgas "S" give the title "P
        // - S"; with both missing the title is " - ".
        pref = this.getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        id_polres = pref.getString("id_polres", "");
        polres = pref.getString("polres", "");
        id_satgas = pref.getString("id_satgas", "");
        satgas = pref.getString("satgas", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        txtJudul= (TextView) findViewById(R.id.txtJudul);
        txtJudul.setText(polres+" - "+satgas);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        // Must exist before load_data_from_server, which calls pd.show() first.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading . . . ");

        // Created before the request, and the adapter is set right after. Volley delivers the
        // response on the main thread, which happens only once onCreate has returned, so adapter
        // is non-null in the callback.
        data_list = new ArrayList<>();
        load_data_from_server();

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAnggotaPoldaPolresSubsatgas(this, data_list);
        recyclerView.setAdapter(adapter);
    }

    private void load_data_from_server() {

        pd.show();
        // Only id_satgas goes into the URL. Example: "12" gives list_subsatgas.php?id=12; an empty
        // value sends ?id= with nothing after it.
        StringRequest request = new StringRequest(Request.Method.GET, "https://backend.example/mabes-android/list_subsatgas.php?id="+id_satgas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The body must be a JSON array of objects with string fields id and nama;
                    // [{"id":"4","nama":"B"}] yields one DataSubSatgas("4","B"), and an empty
                    // array leaves the list empty.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {

                        //Getting json
                        JSONObject json = array.getJSONObject(i);

                        String id = json.getString("id");
                        String nama = json.getString("nama");

                        DataSubSatgas s = new DataSubSatgas(id.toString(),nama.toString());

                        data_list.add(s);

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
                // Handles every Volley failure by returning to the satgas screen and closing this
                // one; the toast uses the application context so it outlives this activity.
                pd.dismiss();
                if (volleyError != null) {
                    Intent kembali=new Intent(AdminAnggotaPoldaPSubsatgasActivity.this,AdminAnggotaPoldaPSatgasActivity.class);
                    startActivity(kembali);
                    finish();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    //navigasi ketika button back ponel di pencet
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
        // AdminAnggotaPoldaPSatgasActivity. Returning true stops the default back action; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent tombol_back=new Intent(this,AdminAnggotaPoldaPSatgasActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tombol_back);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
