/*
 * Lists Tentang records fetched from a backend and lets an admin add, edit or delete them through
 * dialogs. onCreate starts the list request with the activity as its own callback, so
 * processFinish receives the response, converts it to tentangArrayList and binds it to the
 * ListView. The add button and each row click open a dialog whose spinner callDataPolda fills
 * through Volley into the shared listNamaPolda. The spinner's selection is kept in itemIDPolda and
 * sent in the POST. A successful insert, update or delete restarts this activity so the list is
 * fetched again, and the back key returns to AdminActivity.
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
 * Serves as the AsyncResponse for the list request started in onCreate; the insert, update and
 * delete requests use their own anonymous callbacks instead.
 */
public class AdminPolresActivity extends AppCompatActivity implements AsyncResponse {
    private ListView lvTentang;
    /**
     * Filled by processFinish; row positions in lvTentang index into this same list, which the row
     * click handler relies on.
     */
    private ArrayList<Tentang> tentangArrayList;
    private FunDapter<Tentang> adapter;
    /**
     * Log tag used for every server response logged in this class.
     */
    final String LOG = AdminPolresActivity.class.getSimpleName();

    /**
     * Fields of the add dialog; they are reassigned from the new dialog each time the add button
     * is pressed.
     */
    EditText etNamaTambah, etAlamatTambah, etTeleponTambah;
    /**
     * Fields of the edit dialog; they are reassigned on each row click and prefilled from
     * selectedTentang.
     */
    EditText etNamaEdit, etAlamatEdit, etTeleponEdit;

    /**
     * Keys read from each JSON object returned by the spinner list request in callDataPolda.
     */
    public static final String TAG_ID_POLDA = "id";
    public static final String TAG_NAMA_POLDA = "nama";

    /**
     * Last spinner selection, written by onItemSelected in both dialogs; itemIDPolda is what the
     * insert and update requests send, and it stays null until an item has been selected.
     */
    String itemNamaPolda, itemIDPolda;
    AdapterPolda adapterPolda;
    /**
     * Shared backing list for the spinner adapter in both dialogs; callDataPolda clears and
     * refills it each time a dialog opens.
     */
    List<DataPolda> listNamaPolda = new ArrayList<DataPolda>();

    /**
     * Recreated on every callDataPolda call, so showDialog and hideDialog act on the most recent
     * one.
     */
    ProgressDialog pDialogPolda;
    /**
     * Points at the spinner of whichever dialog was opened last.
     */
    Spinner sp_polda;

    /**
     * Sets up the toolbar, the offline prompt and the add button, then starts the list load; the
     * list view itself is filled later, in processFinish.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_admin_polres);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Code if not connected to the internet//
        if (!ConnectivityHelper.isConnectedToNetwork(AdminPolresActivity.this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminPolresActivity.this);
            // set title dialog
            alertDialogBuilder.setTitle("ERROR");
            // set pesan dari dialog
            alertDialogBuilder
                    .setMessage("Check your internet connection and try again ?")

                    .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Finishing and starting the same intent recreates the activity, which
                            // repeats the connectivity check.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            // membuat alert dialog dari builder
            AlertDialog alertDialog = alertDialogBuilder.create();
            // menampilkan alert dialog
            alertDialog.show();
        }

        //button Tambah
        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every press, so the field references below are bound
                // to the dialog currently shown.
                final AlertDialog dialog = new AlertDialog.Builder(AdminPolresActivity.this)
                        .setView(R.layout.dialog_tambah_polres)
                        .create();

                // show() has to come before findViewById, because an AlertDialog inflates the view
                // given to setView only when it is shown.
                dialog.show();
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                sp_polda = (Spinner) dialog.findViewById(R.id.spPolda);
                etNamaTambah = (EditText) dialog.findViewById(R.id.etNamaTambah);
                etAlamatTambah = (EditText) dialog.findViewById(R.id.etAlamatTambah);
                etTeleponTambah = (EditText) dialog.findViewById(R.id.etTeleponTambah);
                // Uppercases the name as it is typed, pasted text included.
                etNamaTambah.setFilters(new InputFilter[] {
                        new InputFilter.AllCaps()
                });
                // Starts the asynchronous spinner load; the adapter set below wraps the same
                // listNamaPolda, so the notifyDataSetChanged in the response listener refreshes
                // this spinner.
                callDataPolda();
                sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                        // position indexes listNamaPolda because the spinner adapter is built on
                        // that list.
                        itemNamaPolda  = listNamaPolda.get(position).getNama();
                        itemIDPolda  = listNamaPolda.get(position).getId();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                adapterPolda = new AdapterPolda(AdminPolresActivity.this, listNamaPolda);
                sp_polda.setAdapter(adapterPolda);

                Button btnSimpan = (Button) dialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Each value is the field's current text; the keys are the POST parameter
                        // names sent to the insert script.
                        postData.put("txtNama", "" + etNamaTambah.getText().toString());
                        postData.put("txtAlamat", "" + etAlamatTambah.getText().toString());
                        postData.put("txtTelepon", "" + etTeleponTambah.getText().toString());
                        // The empty-string concatenation turns a null itemIDPolda into the text
                        // "null", for example when saving before the spinner has loaded any item.
                        postData.put("txtIdPolda", "" + itemIDPolda);
                        // The same marker is sent with every insert, update and delete request
                        // from this activity.
                        postData.put("mobile", "android");

                        PostResponseAsyncTask insertTentang = new PostResponseAsyncTask(AdminPolresActivity.this,
                                postData, new AsyncResponse() {


                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Success is judged only by the response text containing
                                // "success"; any other text, an empty one included, takes the
                                // failure branch.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPolresActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();

                                    // Starting a new instance and finishing this one reloads the
                                    // list from the server, so the new row appears.
                                    Intent intent = new Intent(AdminPolresActivity.this, AdminPolresActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // On failure only the dialog closes; the list is not reloaded
                                    // and the typed values are lost.
                                    Toast.makeText(AdminPolresActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        insertTentang.execute("https://backend.example/mabes-android/admin_insert_polres.php");

                    }
                });
            }

        });

        // The activity itself is the callback, so the response text arrives in processFinish
        // below.
        PostResponseAsyncTask getTentangPost = new PostResponseAsyncTask(this, this);
        getTentangPost.execute("https://backend.example/mabes-android/admin_list_polres.php");
        lvTentang = (ListView) findViewById(R.id.listView);
    }

    /**
     * Runs with the list response text and rebuilds the adapter and the row click handler each
     * time it is called.
     */
    @Override
    public void processFinish(String s) {

        // Parses the response as a JSON array of Tentang objects; the resulting list backs both
        // the adapter and the row click lookup.
        JsonConverter<Tentang> converter = new JsonConverter<>();
        tentangArrayList = converter.toArrayList(s, Tentang.class);

        BindDictionary<Tentang> dictionary = new BindDictionary<>();
        // Each binding maps a view id in layout_list_polres to one Tentang field: polda to
        // tvSubJudul, polres to tvJudul, then alamat to tvAlamat and tlpn to tvTelepon.
        dictionary.addStringField(R.id.tvSubJudul, new StringExtractor<Tentang>() {

            @Override
            public String getStringValue(Tentang item, int position) {
                return item.polda;
            }
        });

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Tentang>() {

            @Override
            public String getStringValue(Tentang item, int position) {
                return item.polres;
            }
        });

        dictionary.addStringField(R.id.tvAlamat, new StringExtractor<Tentang>() {

            @Override
            public String getStringValue(Tentang item, int position) {
                return item.alamat;
            }
        });

        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Tentang>() {

            @Override
            public String getStringValue(Tentang item, int position) {
                return item.tlpn;
            }
        });

        // FunDapter inflates layout_list_polres for each row and fills it through the dictionary
        // above.
        adapter = new FunDapter<>(
                this,
                tentangArrayList,
                R.layout.layout_list_polres,
                dictionary);

        lvTentang.setAdapter(adapter);
        lvTentang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Stored in a field so that the edit and delete handlers, which run later, send
                // this row's id_polres.
                selectedTentang = tentangArrayList.get(position);

                // Like the add dialog, a new edit dialog is built on each click and must be shown
                // before its views are looked up.
                final AlertDialog dialog = new AlertDialog.Builder(AdminPolresActivity.this)
                        .setView(R.layout.dialog_edit_polres)
                        .create();

                dialog.show();
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                sp_polda = (Spinner) dialog.findViewById(R.id.spPolda);
                etNamaEdit = (EditText) dialog.findViewById(R.id.etNamaEdit);
                etAlamatEdit = (EditText) dialog.findViewById(R.id.etAlamatEdit);
                etTeleponEdit = (EditText) dialog.findViewById(R.id.etTeleponEdit);
                etNamaEdit.setFilters(new InputFilter[] {
                        new InputFilter.AllCaps()
                });
                // Prefills from the selected row; a null field would display as the text "null"
                // because of the empty-string concatenation.
                etNamaEdit.setText("" + selectedTentang.polres);
                etAlamatEdit.setText("" + selectedTentang.alamat);
                etTeleponEdit.setText("" + selectedTentang.tlpn);
                // Reloads listNamaPolda for this dialog's spinner; no selection is set from the
                // row, so itemIDPolda comes from the spinner's own selection.
                callDataPolda();
                sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                        itemNamaPolda  = listNamaPolda.get(position).getNama();
                        itemIDPolda  = listNamaPolda.get(position).getId();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                adapterPolda = new AdapterPolda(AdminPolresActivity.this, listNamaPolda);
                sp_polda.setAdapter(adapterPolda);

                //Editext Get Text And Add Edit and Hapus button into Diaogs
                Button btnHapus = (Button) dialog.findViewById(R.id.btnHapus);

                Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same fields as the insert, plus txtId, which identifies the row to
                        // update.
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("txtNama", "" + etNamaEdit.getText().toString());
                        postData.put("txtAlamat", "" + etAlamatEdit.getText().toString());
                        postData.put("txtTelepon", "" + etTeleponEdit.getText().toString());
                        postData.put("txtIdPolda", "" + itemIDPolda);
                        postData.put("txtId", "" + selectedTentang.id_polres);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask postUpdateTentang = new PostResponseAsyncTask(AdminPolresActivity.this,
                                postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);

                                // Same contains("success") test and restart-on-success flow as the
                                // insert callback.
                                if (result.contains("success")) {
                                    Toast.makeText(AdminPolresActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    Intent intent = new Intent(AdminPolresActivity.this, AdminPolresActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminPolresActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        postUpdateTentang.execute("https://backend.example/mabes-android/admin_update_polres.php");

                    }
                });
                //btn hapus
                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Delete sends only the row id; the text fields and the spinner are not
                        // read.
                        postData.put("txtId", "" + selectedTentang.id_polres);
                        postData.put("mobile", "android");
                        PostResponseAsyncTask deleteTentang = new PostResponseAsyncTask(AdminPolresActivity.this,
                                postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);

                                if (result.contains("success")) {
                                    Toast.makeText(AdminPolresActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    Intent intent = new Intent(AdminPolresActivity.this, AdminPolresActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminPolresActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        deleteTentang.execute("https://backend.example/mabes-android/admin_hapus_polres.php");

                    }
                });
            }
        });
    }

    /**
     * Row chosen by the last list click; it is read only by the edit and delete handlers of that
     * row's dialog.
     */
    Tentang selectedTentang;

    /**
     * Clears listNamaPolda before the request so that reopening a dialog does not append
     * duplicates, shows a fresh non-cancelable progress dialog, then queues a Volley GET for the
     * JSON array.
     */
    private void callDataPolda() {
        listNamaPolda.clear();
        pDialogPolda = new ProgressDialog(this);
        pDialogPolda.setCancelable(false);
        pDialogPolda.setMessage("Menunggu...");
        showDialog();
            // making fresh volley request and getting json
            JsonArrayRequest jsonReq = new JsonArrayRequest("https://backend.example/mabes-android/list_polda.php",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.e(LOG, response.toString());
                            // A malformed element is logged and skipped; the loop carries on with
                            // the next index.
                            for (int a = 0; a < response.length(); a++) {
                                try {
                                    JSONObject json = response.getJSONObject(a);

                                    DataPolda item_polda = new DataPolda();
                                    // getString throws JSONException when the key is missing, so
                                    // an element lacking id or nama is dropped before it is added.
                                    item_polda.setId(json.getString(TAG_ID_POLDA));
                                    item_polda.setNama(json.getString(TAG_NAMA_POLDA));
                                    listNamaPolda.add(item_polda);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Refreshes the spinner of the open dialog, and closes the progress
                            // dialog only after the list is filled.
                            adapterPolda.notifyDataSetChanged();
                            hideDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the list stays empty after the clear above, and
                    // the progress dialog is still closed so the screen is not left blocked.
                    VolleyLog.e(LOG, "Error: " + error.getMessage());
                    Toast.makeText(AdminPolresActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            });

            // Adding request to volley request queue
            MySingleton.getInstance(this).getRequestQueue().add(jsonReq);
    }

    /**
     * Checks isShowing so the same dialog is not shown twice.
     */
    private void showDialog() {
        if (!pDialogPolda.isShowing())
            pDialogPolda.show();
    }

    /**
     * Checks isShowing so a second hide, or a hide after dismissal, does nothing.
     */
    private void hideDialog() {
        if (pDialogPolda.isShowing())
            pDialogPolda.dismiss();
    }

    //*****back Key pressed*****//
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back opens AdminActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities
        // above an existing AdminActivity in the task, and then finishes this one; returning true
        // consumes the key.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent(AdminPolresActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnIntent);
            finish();
            return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keycode, event);
    }
}
