/*
 * Lists DataSatgas entries in a RecyclerView under a title built from the session polres name.
 * onCreate reads fk_id_polres from the session preferences, then starts two independent Volley
 * requests. The name lookup runs through getData and showJSON into txtJudul. load_data_from_server
 * appends parsed rows to data_list. The adapter wraps that same data_list object, so rows added
 * later appear through notifyDataSetChanged. A failed list request sends the user back to
 * AdminAnggotaPolresActivity.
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

public class AdminAnggotaPolresSatgasActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list object, and the list response appends to it in place.
     */
    private List<DataSatgas> data_list;
    private RecyclerView recyclerView;
    private CustomAdapterAnggotaPolresSatgas adapter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog pd;
    String nama_polres,fk_id_polres,emaillogin,passwordlogin;
    final String LOG = AdminAnggotaPolresSatgasActivity.class.getSimpleName();
    SharedPreferences pref;
    TextView txtJudul;
    /**
     * Belongs to the name lookup. pd is a separate dialog belonging to the list load, so the two
     * requests never dismiss each other's indicator.
     */
    private ProgressDialog loading;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_pp_satgas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminAnggotaPolresSatgasActivity.this, AdminAnggotaPolresActivity.class);
                startActivity(i);
            }
        });

        final boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        // The offline dialog does not block the two requests below. Its only exit, TRY AGAIN,
        // finishes and restarts the activity.
        if(isConnected == false) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage("Check your internet connection and try again ?");
            alertDialog.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin=pref.getString("passwordlogin","");
        emaillogin=pref.getString("emaillogin","");
        fk_id_polres=pref.getString("fk_id_polres","");
        Log.d(LOG,pref.getString("fk_id_polres",""));
        Log.d(LOG,pref.getString("emaillogin",""));

        txtJudul = (TextView) findViewById(R.id.txtJudul);
        // txtJudul and fk_id_polres are both set above, and showJSON and the request URL need
        // them.
        getData();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        pd=new ProgressDialog(this);
        pd.setMessage("Loading . . . ");
        data_list = new ArrayList<>();
        // The request is queued before adapter is assigned. This works because Volley delivers
        // responses on the main thread, which only happens after onCreate has returned and adapter
        // exists.
        load_data_from_server();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAnggotaPolresSatgas(this, data_list);
        recyclerView.setAdapter(adapter);
    }

    private void load_data_from_server() {
        // pd stays visible until parsing ends or the request fails.
        this.pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/mabes-android/list_satgas.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // Expects a top-level array of objects, each with an "id" and a "nama"
                            // string. Each object is appended as a DataSatgas in response order.
                            // An empty array adds nothing and just hides the dialog. A parse error
                            // part-way keeps the rows already added.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);


                                String id = jsonObject.getString("id");
                                String nama = jsonObject.getString("nama");
                                DataSatgas information= new DataSatgas(id.toString(),nama.toString());
                                data_list.add(information);
                                // The adapter is notified after every row, so rows appear as they
                                // are parsed.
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
            // Any error dismisses pd, opens AdminAnggotaPolresActivity, finishes this activity and
            // shows a toast.
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (error != null) {
                    Intent i = new Intent(AdminAnggotaPolresSatgasActivity.this, AdminAnggotaPolresActivity.class);
                    startActivity(i);
                    finish();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Same lookup as the other activity's getData, except that the result goes into txtJudul.
     */
    private void getData(){
        loading = ProgressDialog.show(this,"loading","......",false,false);

        String url = "https://api.example/mabes-android/cekpolres.php?id="+fk_id_polres;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AdminAnggotaPolresSatgasActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * The title is the polres name followed by " - SATGAS". For example, the name X gives "X -
     * SATGAS", and a failed parse gives " - SATGAS".
     */
    private void showJSON(String response){
        nama_polres="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            nama_polres = c.getString("polres");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(LOG,"nama_polres: "+nama_polres);
        txtJudul.setText(nama_polres+" - SATGAS");
    }

    /**
     * Back returns to AdminAnggotaPolresActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
     * activity. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode==KeyEvent.KEYCODE_BACK))
        {
            startActivity(new Intent(this, AdminAnggotaPolresActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
