/*
 * Shows the satgas entries fetched by a Volley GET as a JSON array, parsed into DataSatgas rows in
 * a RecyclerView. The title uses the polres name stored in the session. onCreate checks the
 * network, reads the session, sets the title and queues the request. The toolbar arrow, the back
 * key and a failed request all lead to AdminAnggotaMabesPPolresActivity.
 */
package com.ic.amannusa2;

import android.app.ProgressDialog;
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

public class AdminAnggotaMabesPPSatgasActivity extends AppCompatActivity {

    private CustomAdapterAnggotaMabesPolresSatgas adapter;
    private RecyclerView recyclerView;

    private List<DataSatgas> data_list;
    private ProgressDialog pd;


    private LinearLayoutManager linearLayoutManager;
    final String LOG = AdminAnggotaMabesPPSatgasActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_pp_satgas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow starts the polres screen but does not finish this one, unlike the back
        // key below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AdminAnggotaMabesPPSatgasActivity.this, AdminAnggotaMabesPPolresActivity.class);
                startActivity(intent);


            }
        });

        // When offline, the dialog is shown but setup and the request still go ahead. TRY AGAIN
        // relaunches this screen with its own intent, and the dialog cannot be cancelled.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminAnggotaMabesPPSatgasActivity.this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder.setMessage("Check your internet connection and try again ?");

            alertDialogBuilder.setPositiveButton("TRY AGAIN",new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());

                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        // Missing keys read as empty strings; with no stored polres the title reads " - SATGAS".
        pref = this.getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        id_polres = pref.getString("id_polres", "");
        polres = pref.getString("polres", "");
        Log.d(LOG, pref.getString("id_polres", ""));
        Log.d(LOG, pref.getString("emaillogin", ""));

        TextView txtJudul= (TextView) findViewById(R.id.txtJudul);

        // A stored polres of "A" gives the title "A - SATGAS".
        txtJudul.setText(""+polres+" - "+"SATGAS");


        // recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading . . . ");
        data_list = new ArrayList<>();
        // The request is queued before the adapter exists. Volley delivers onResponse on the main
        // thread after onCreate returns, when adapter is already set.
        load_data_from_server();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAnggotaMabesPolresSatgas(this, data_list);
        recyclerView.setAdapter(adapter);



    }
    SharedPreferences pref;
    String emaillogin,passwordlogin,id_polres,polres;

    /**
     * Appends one DataSatgas per array element, using its "id" and "nama", and refreshes the
     * adapter after each one. An empty array only hides the dialog. A missing key throws
     * JSONException, which is caught; rows added before it stay in the list.
     */
    private void load_data_from_server() {

        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/mabes-android/list_satgas.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray JR = new JSONArray(response);
                            for (int i = 0; i < JR.length(); i++) {
                                JSONObject JO = JR.getJSONObject(i);
                                String id = JO.getString("id");
                                String nama = JO.getString("nama");

                                DataSatgas s = new DataSatgas(id.toString(), nama.toString());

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
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

                // Any error returns the user to the polres screen and finishes this one.
                if (error != null) {
                    Intent intent = new Intent(AdminAnggotaMabesPPSatgasActivity.this, AdminAnggotaMabesPPolresActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }
            }
        });


        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the polres screen with CLEAR_TOP and finishes this one. Returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(this, AdminAnggotaMabesPPolresActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
