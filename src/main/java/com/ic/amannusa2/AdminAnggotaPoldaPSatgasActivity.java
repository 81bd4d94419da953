/*
 * Shows a task-force list for the police unit named in the session preferences. onCreate sets a
 * title from the stored polres name, fills data_list from a single Volley GET of task-force
 * entries, and binds that list to the RecyclerView adapter. A network error or the back key
 * returns to AdminAnggotaPoldaActivity.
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

public class AdminAnggotaPoldaPSatgasActivity extends AppCompatActivity {

    SharedPreferences pref;
    String id_polres;
    String polres;
    TextView txtJudul;

    /**
     * RecyclerView request data from server.
     */
    private RecyclerView recyclerView;

    /**
     * Holds a reference to data_list, so appending to the list and calling notifyDataSetChanged
     * updates the rows.
     */
    private CustomAdapterAnggotaPoldaPolresSatgas adapter;

    private List<DataSatgas> data_list;

    private ProgressDialog pd,loading;
    private LinearLayoutManager linearLayoutManager;

    final String LOG = AdminAnggotaPoldaPSatgasActivity.class.getSimpleName();

    String passwordlogin,emaillogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_anggota_pp_satgas2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Intent intent = new Intent(AdminAnggotaPoldaPSatgasActivity.this, AdminAnggotaPoldaActivity.class);
                startActivity(intent);
            }
        });
        //check internet
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin=pref.getString("passwordlogin","");
        emaillogin=pref.getString("emaillogin","");
        id_polres =pref.getString("id_polres","");
        polres =pref.getString("polres", "");

        Log.d(LOG,pref.getString("fk_id_polres","") );
        Log.d(LOG, pref.getString("emaillogin", ""));

        txtJudul = (TextView) findViewById(R.id.txtJudul);
        // Builds the title from the stored name: "POLRES A" gives "POLRES A - SATGAS", and a
        // missing name gives " - SATGAS".
        txtJudul.setText(polres+" - SATGAS");

        /**
         * Request for recycler list data from server.
         */
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        /**
         * Progress dialog
         */
        pd = new ProgressDialog(this);
        pd.setMessage("Loading . . . ");

        /**
         * Creating a new array list.
         */
        data_list = new ArrayList<>();

        /**
         * Calling the RecyclerView
         */
        load_data_from_server();

        /**
         * Set the layout for the RecyclerView to be a linear layout, which measures and
         * positions items within a RecyclerView into a linear list.
         */
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        /**
         * Initialize an arrayadapter which will be used to populate the recyclerview
         * with CardViews.
         */
        adapter = new CustomAdapterAnggotaPoldaPolresSatgas(this, data_list);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fetches the task-force list without any query parameter, so the same rows come back whatever
     * polres is in the session.
     */
    private void load_data_from_server() {

        // Showing progress dialog while the list is loading.
        pd.show();

        // Creating string request with get method.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/mabes-android/list_satgas.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {

                        try {
                            // Expects a top-level JSON array of objects with "id" and "nama"; on a
                            // parse failure the list stays empty and the progress dialog is
                            // hidden.
                            JSONArray array=new JSONArray(ServerResponse);
                            for(int i=0;i<array.length();i++) {

                                // Creating a json object of the current index.
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String nama = obj.getString("nama");

                                // Creating a datalist class object.
                                DataSatgas datalist = new DataSatgas(id.toString(), nama.toString());

                                // Adding data to datalist arraylist.
                                data_list.add(datalist);

                                // Notifying the adapter that data has been added or changed.
                                adapter.notifyDataSetChanged();

                                pd.hide();

                            }
                            pd.hide();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.hide();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error returns to AdminAnggotaPoldaActivity, finishes this
                        // screen, and shows the slow-connection toast through the application
                        // context.
                        pd.dismiss();

                        if (volleyError != null) {

                            Intent intent = new Intent(AdminAnggotaPoldaPSatgasActivity.this, AdminAnggotaPoldaActivity.class);
                            startActivity(intent);
                            finish();

                            Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back clears the stack above AdminAnggotaPoldaActivity and finishes this screen, matching
        // the error path's destination.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i=new Intent(this,AdminAnggotaPoldaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;

        }
        else
            return super.onKeyDown(keyCode,event);
    }
}
