/*
 * Shows about content in a read-only RichEditor together with a horizontal RecyclerView of
 * categories. onCreate starts two independent Volley requests: one fills the category list, the
 * other fetches the content for the id passed as the kirimId extra or, with no extras, a default
 * entry. Each request has its own progress dialog, pd for the list and loading for the content,
 * closed in both its response and its error listener. The session email is read but only logged.
 */
package com.ic.amannusa2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TentangActivity extends AppCompatActivity {

    final String LOG = TentangActivity.class.getSimpleName();
    SharedPreferences pref;
    String email;
    private ProgressDialog pd;
    /**
     * Items parsed from the category response are appended here, and this is the list handed to
     * CustomAdapterAbout.
     */
    private List<DataAbout> data_list;
    private LinearLayoutManager linearLayoutManager;
    private CustomAdapterAbout adapter;
    private RichEditor mEditor;
    private RecyclerView recyclerView;
    /**
     * Taken from the kirimId extra; stays null when the activity starts without extras.
     */
    String getId;
    String isi;
    /**
     * Chosen in onCreate before getData runs; getData copies it into url to build the request.
     */
    String getUrl;
    String url;
    private ProgressDialog loading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditor = (RichEditor) findViewById(R.id.editor);

        if (ConnectivityHelper.isConnectedToNetwork(TentangActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TentangActivity.this);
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



        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("emaillogin", ""));
        email = pref.getString("emaillogin", "");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading . . . ");
        data_list = new ArrayList<>();
        // The request is queued before the adapter exists, which works because Volley delivers the
        // response on the main thread, after onCreate has returned and adapter is set.
        load_data_from_server();
        // Horizontal and not reversed, so the categories scroll sideways from the start.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CustomAdapterAbout(this, data_list);
        recyclerView.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();

        /*
        if extras is not null
		the id is taken from the extras and used for the request
		*/
        if (extras != null) {
            // Cast straight to String, so a non-String value under kirimId throws
            // ClassCastException; a bundle without that key leaves getId null.
            getId = (String) extras.get("kirimId");

            getUrl = "https://app.example/mabes-android/tentang.php?id=" + getId;
            getData();
            Log.d(LOG,"getId: " + getId);
            Log.d(LOG,"getUrl: " + getUrl);

        } else // extras is null
        {
            // Without extras the default endpoint is used and getId stays null, as the log below
            // shows.
            getUrl = "https://app.example/mabes-android/tentang_default.php";
            getData();
            Log.d(LOG,"getId: " + getId);
            Log.d(LOG,"getUrl: " + getUrl);

        }

    }

    /**
     * Shows a non-cancelable progress dialog and queues a GET for getUrl on the MySingleton queue.
     * Both listeners dismiss the dialog first; on error a retry dialog appears only when the
     * device is offline, so a server error while online leaves the editor's content unset.
     */
    private void getData() {
        loading = ProgressDialog.show(this, "Loading", "......", false, false);

        url = getUrl;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        if (ConnectivityHelper.isConnectedToNetwork(TentangActivity.this)) {
                            Log.d(LOG, "connected: ");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TentangActivity.this);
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
                    }
                });

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose result array has at least one entry and shows the first entry's
     * isi_about as HTML. A missing key, an empty array or malformed JSON throws JSONException,
     * which is caught here, leaving isi as "" so the editor is given an empty document.
     */
    private void showJSON(String response) {
        isi = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject json = result.getJSONObject(0);
            isi = json.getString("isi_about");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Input is disabled so the rich editor serves only as a read-only HTML view.
        mEditor.setInputEnabled(false);
        mEditor.setHtml(isi);


    }


    /**
     * Fetches the categories as a top-level JSON array of objects with id and nama, turning each
     * into a DataAbout appended to data_list. The adapter is notified after each item, and pd is
     * hidden inside the loop, after it and on a parse error. A parse error partway keeps the items
     * already added. On a network error pd is dismissed and a toast is shown.
     */
    private void load_data_from_server() {
        pd.show();

        final StringRequest request = new StringRequest(Request.Method.GET,
                "https://app.example/mabes-android/list_about_kategori.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String id;
                                String nama;


                                id = object.getString("id");
                                nama = object.getString("nama");
                                DataAbout item = new DataAbout(id,nama.toString());

                                data_list.add(item);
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
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();

                        }
                    }
                });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

    }

}
