/*
 * Shows the admin list of subsatgas entries and lets an admin add, edit or delete them through
 * pop-up dialogs. onCreate checks the network, wires the add button and starts the list request;
 * processFinish binds the returned list and wires the row taps that open the edit dialog. Both
 * dialogs share the spinner, the chosen satgas fields and listNamaSatgas, which callDataSatgas
 * refills from list_satgas.php each time a dialog opens. Each successful add, edit or delete
 * starts a fresh copy of this activity and finishes the current one, so the list is reloaded.
 */
package com.ic.amannusa2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the list response through its own processFinish, because it is passed as the
 * AsyncResponse of the list request in onCreate.
 */
public class AdminSubsatgasActivity extends AppCompatActivity implements AsyncResponse {

    private ListView lvTentang;

    final String LOG = AdminSubsatgasActivity.class.getSimpleName();
    /**
     * Rows parsed from the list response; row taps read from it by position, so it must stay in
     * the same order as the adapter.
     */
    private ArrayList<Tentang> tentangArrayList;
    private FunDapter<Tentang> adapter;
    /**
     * Points at the spinner of whichever dialog was opened last, because both dialogs assign it.
     */
    Spinner sp_satgas;
    /**
     * Set by the spinner listener in either dialog and read when Simpan or Edit is pressed. If no
     * satgas was ever selected, itemIDSatgas is still null and "" + null sends the text "null".
     */
    String itemNamaSatgas, itemIDSatgas;
    /**
     * The row last tapped; the Edit and Hapus handlers read its id_subsatgas when they are
     * clicked.
     */
    Tentang selectedTentang;

    AdapterSatgas adapterSatgas;
    EditText etNamaEdit, etNamaTambah;
    ProgressDialog pDialogSatgas;

    /**
     * Backing list of the satgas spinner; callDataSatgas clears it and refills it, and
     * adapterSatgas wraps this same instance.
     */
    List<DataSatgas> listNamaSatgas = new ArrayList<>();

    /**
     * JSON keys read from each object of the list_satgas.php response.
     */
    public static final String TAG_ID_SATGAS = "id";
    public static final String TAG_NAMA_SATGAS = "nama";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_subsatgas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a connection a dialog is shown that cannot be cancelled; the rest of onCreate
        // still runs, so the list request below is still sent.
        Boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AdminSubsatgasActivity.this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");

            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishing and restarting with the same intent reruns onCreate, which repeats
                    // the connection check.
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);

            builder.show();
        }

        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout is given by resource id, so its views only exist after show(); every
                // dialog.findViewById below depends on show() having been called first.
                final AlertDialog dialog = new AlertDialog.Builder(AdminSubsatgasActivity.this)
                        .setView(R.layout.dialog_tambah_subsatgas)
                        .create();

                dialog.show();

                ImageButton bClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                sp_satgas = (Spinner) dialog.findViewById(R.id.spSatgas);
                etNamaTambah = (EditText) dialog.findViewById(R.id.etNamaTambah);
                // AllCaps converts typed letters to upper case before the name is sent.
                etNamaTambah.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                // The fetch is asynchronous and its response is handled on the main thread after
                // this handler returns, so adapterSatgas, assigned below, is already set when
                // onResponse calls notifyDataSetChanged.
                callDataSatgas();
                sp_satgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        itemNamaSatgas = listNamaSatgas.get(position).getNama();
                        itemIDSatgas = listNamaSatgas.get(position).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                adapterSatgas = new AdapterSatgas(AdminSubsatgasActivity.this, listNamaSatgas);
                sp_satgas.setAdapter(adapterSatgas);

                Button btnSimpan = (Button) dialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Form fields for admin_insert_subsatgas.php. The "mobile" flag is sent
                        // with every write request in this class.
                        HashMap<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("txtNama", "" + etNamaTambah.getText().toString());
                        jsonParams.put("txtIdSatgas", "" + itemIDSatgas);
                        jsonParams.put("mobile", "android");

                        new PostResponseAsyncTask(AdminSubsatgasActivity.this, jsonParams, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Success is judged only by the reply containing the substring
                                // "success", not by parsing it.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminSubsatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    // Starting a new instance and finishing this one reloads the
                                    // list from the server.
                                    Intent i = new Intent(AdminSubsatgasActivity.this, AdminSubsatgasActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Toast.makeText(AdminSubsatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        }).execute("https://api.example/mabes-android/admin_insert_subsatgas.php");
                    }
                });
            }
        });

        // Fires the list request before lvTentang is assigned. This works because the callback
        // arrives after the request completes, by which point the next line has run.
        new PostResponseAsyncTask(this, this).execute("https://api.example/mabes-android/admin_list_subsatgas.php");
        lvTentang = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void processFinish(String s) {
        // Parses the response into Tentang objects. Each row shows satgas as its subtitle and
        // subsatgas as its title.
        tentangArrayList = new JsonConverter<Tentang>().toArrayList(s, Tentang.class);

        BindDictionary<Tentang> dictionary = new BindDictionary<Tentang>();
        dictionary.addStringField(R.id.tvSubJudul, new StringExtractor<Tentang>() {
            @Override
            public String getStringValue(Tentang item, int position) {
                return item.satgas;
            }
        });

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Tentang>() {
            @Override
            public String getStringValue(Tentang item, int position) {
                return item.subsatgas;
            }
        });

        adapter = new FunDapter<Tentang>(this, tentangArrayList, R.layout.layout_list_subsatgas, dictionary);
        lvTentang.setAdapter(adapter);

        lvTentang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in a field so that the Edit and Hapus click handlers, created below, can
                // read the tapped row.
                selectedTentang = tentangArrayList.get(position);
                final AlertDialog dialog = new AlertDialog.Builder(AdminSubsatgasActivity.this)
                        .setView(R.layout.dialog_edit_subsatgas)
                        .create();

                dialog.show();

                ImageButton bClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                sp_satgas = (Spinner) dialog.findViewById(R.id.spSatgas);
                etNamaEdit = (EditText) dialog.findViewById(R.id.etNamaEdit);
                etNamaEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                // Prefills the name with the current subsatgas. The spinner is not set to the
                // row's satgas; it starts on the first entry of the fetched list.
                etNamaEdit.setText("" + selectedTentang.subsatgas);

                callDataSatgas();
                sp_satgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        itemNamaSatgas = listNamaSatgas.get(position).getNama();
                        itemIDSatgas = listNamaSatgas.get(position).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                adapterSatgas = new AdapterSatgas(AdminSubsatgasActivity.this, listNamaSatgas);
                sp_satgas.setAdapter(adapterSatgas);

                Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
                Button btnHapus = (Button) dialog.findViewById(R.id.btnHapus);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same fields as the insert request, plus txtId to identify the row being
                        // updated.
                        HashMap<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("txtNama", "" + etNamaEdit.getText().toString());
                        jsonParams.put("txtIdSatgas", "" + itemIDSatgas);
                        jsonParams.put("txtId", "" + selectedTentang.id_subsatgas);
                        jsonParams.put("mobile", "android");

                        new PostResponseAsyncTask(AdminSubsatgasActivity.this, jsonParams, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(AdminSubsatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    Intent i = new Intent(AdminSubsatgasActivity.this, AdminSubsatgasActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Toast.makeText(AdminSubsatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        }).execute("https://api.example/mabes-android/admin_update_subsatgas.php");
                    }
                });

                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with a numeric id below 27 are refused with a message and no
                        // request is sent. For example, id "12" is blocked and id "30" is deleted.
                        // An id that is not numeric makes parseInt throw NumberFormatException.
                        if (Integer.parseInt(selectedTentang.id_subsatgas) < 27) {
                            Toast.makeText(AdminSubsatgasActivity.this, "Khusus Satgas yang Default tidak diizinkan dihapus ", Toast.LENGTH_LONG).show();
                        } else {
                            HashMap<String, String> jsonParams = new HashMap<>();
                            jsonParams.put("txtId", "" + selectedTentang.id_subsatgas);
                            jsonParams.put("mobile", "android");

                            new PostResponseAsyncTask(AdminSubsatgasActivity.this, jsonParams, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Toast.makeText(AdminSubsatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        Intent i = new Intent(AdminSubsatgasActivity.this, AdminSubsatgasActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        Toast.makeText(AdminSubsatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                }
                            }).execute("https://api.example/mabes-android/admin_hapus_subatgas.php");
                        }

                    }
                });
            }
        });
    }

    /**
     * Reloads the satgas spinner. It clears the shared list, shows a blocking progress dialog and
     * queues a Volley GET for a JSON array. The dialog is hidden on both the success path and the
     * error path.
     */
    private void callDataSatgas() {
        listNamaSatgas.clear();
        // A new non-cancellable ProgressDialog is created on each call and replaces the field, so
        // show and hide act on the latest one.
        pDialogSatgas = new ProgressDialog(this);
        pDialogSatgas.setCancelable(false);
        pDialogSatgas.setMessage("Menunggu...");
        showDialog();

        JsonArrayRequest req = new JsonArrayRequest("https://api.example/mabes-android/list_satgas.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());

                        // Parsing json
                        for (int i=0; i<response.length(); i++){
                            // A malformed object is logged and skipped, and the loop goes on with
                            // the next index. A response of three objects with one bad one
                            // therefore yields two spinner entries.
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                DataSatgas satgas = new DataSatgas();
                                satgas.setId(obj.getString(TAG_ID_SATGAS));
                                satgas.setNama(obj.getString(TAG_NAMA_SATGAS));

                                listNamaSatgas.add(satgas);

                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        // The adapter wraps listNamaSatgas itself, so notifying it is enough to
                        // show the new entries.
                        adapterSatgas.notifyDataSetChanged();

                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(LOG, "Error: " + error.getMessage());

                Toast.makeText(AdminSubsatgasActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });

        // Adding request to request queue
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(req);
    }

    /**
     * The isShowing check keeps a second call from showing the dialog again.
     */
    private void showDialog() {
        if (!pDialogSatgas.isShowing())
            pDialogSatgas.show();
    }

    /**
     * The isShowing check makes a repeated hide do nothing.
     */
    private void hideDialog() {
        if (pDialogSatgas.isShowing())
            pDialogSatgas.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity with CLEAR_TOP and finishes this screen; returning true
        // consumes the key so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
