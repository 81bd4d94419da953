/*
 * Fetches the POLDA list from admin_list_polda.php and lets the admin add, edit or delete entries
 * through dialogs, each of which posts a form to its own PHP endpoint. onCreate wires the add
 * button and starts the list request with the activity itself as the callback, so processFinish
 * receives the raw reply, converts it to Tentang items and binds them to the ListView. A tap on a
 * row stores that item in selectedTentang, and the edit and delete handlers read its id from
 * there. Every successful write restarts this activity so the list is fetched again, while a
 * failure only shows a toast and closes the dialog.
 */
package com.ic.amannusa2;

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
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;


/** The POLDA list of a MABES admin: adds, edits and deletes POLDA, as AdminPolresActivity does for POLRES. */
public class AdminPoldaActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Assigned only after the list request is started, so it must already be set by the time
     * processFinish delivers the reply.
     */
    private ListView lvTentang;
    /**
     * Rows of the last list reply, in the same order as the ListView, so a clicked position
     * indexes straight into it.
     */
    private ArrayList<Tentang> tentangArrayList;
    /**
     * Rebuilt on every list reply rather than updated in place.
     */
    private FunDapter<Tentang> adapter;
    /**
     * Tag under which every raw server reply is logged.
     */
    final String LOG = AdminPoldaActivity.class.getSimpleName();

    /**
     * Reassigned each time the add dialog opens, so the save handler always reads the views of the
     * dialog that is currently open.
     */
    EditText etNamaTambah, etAlamatTambah, etTeleponTambah;
    /**
     * Same pattern for the edit dialog, refreshed on every row tap.
     */
    EditText etNamaEdit, etAlamatEdit, etTeleponEdit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polda);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Code if not connected to the internet//
        if (!ConnectivityHelper.isConnectedToNetwork(AdminPoldaActivity.this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminPoldaActivity.this);
            // set title dialog
            alertDialogBuilder.setTitle("ERROR");
            // set pesan dari dialog
            alertDialogBuilder
                    .setMessage("Check your internet connection and try again ?")

                    .setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Finishing and restarting with the same intent gives a new instance
                            // whose onCreate repeats the connectivity check.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            // Back and outside taps cannot dismiss the dialog; TRY AGAIN is its only exit.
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
                // A new dialog is built on every tap, so nothing typed earlier carries over.
                final AlertDialog dialog = new AlertDialog.Builder(AdminPoldaActivity.this)
                        .setView(R.layout.dialog_tambah_polda)
                        .create();

                // An AlertDialog inflates the view set with setView only when it is shown, so
                // every findViewById below must come after show().
                dialog.show();
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                etNamaTambah = (EditText) dialog.findViewById(R.id.etNamaTambah);
                etAlamatTambah = (EditText) dialog.findViewById(R.id.etAlamatTambah);
                etTeleponTambah = (EditText) dialog.findViewById(R.id.etTeleponTambah);
                // Capitalises each character as it is typed, so the name is posted in upper case.
                // This call also replaces any filters the layout gave the field.
                etNamaTambah.setFilters(new InputFilter[] {
                        new InputFilter.AllCaps()
                });

                Button btnSimpan = (Button) dialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The three texts are posted exactly as typed, empty ones included, since
                        // nothing here validates them; "mobile" is a fixed marker sent with every
                        // form.
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("txtNama", "" + etNamaTambah.getText().toString());
                        postData.put("txtAlamat", "" + etAlamatTambah.getText().toString());
                        postData.put("txtTelepon", "" + etTeleponTambah.getText().toString());
                        postData.put("mobile", "android");

                        PostResponseAsyncTask insertTentang = new PostResponseAsyncTask(AdminPoldaActivity.this,
                                postData, new AsyncResponse() {


                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);

                                // Success is judged only by the reply containing the word
                                // "success" somewhere; the reply is not parsed.
                                if (s.contains("success")) {
                                    Toast.makeText(AdminPoldaActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();

                                    // Starting a fresh instance and finishing this one reloads the
                                    // list from the server instead of patching the adapter.
                                    Intent intent = new Intent(AdminPoldaActivity.this, AdminPoldaActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminPoldaActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        // The POST runs asynchronously; its reply comes back to the anonymous
                        // processFinish above, not to the activity's own one.
                        insertTentang.execute("https://backend.example/mabes-android/admin_insert_polda.php");

                    }
                });
            }

        });

        // Passing this as both context and callback routes the list reply to the activity's
        // processFinish below.
        PostResponseAsyncTask getTentangPost = new PostResponseAsyncTask(this, this);
        getTentangPost.execute("https://backend.example/mabes-android/admin_list_polda.php");
        lvTentang = (ListView) findViewById(R.id.listView);
    }

    /**
     * Rebuilds the screen from the whole reply each time: the JSON becomes a Tentang list, a
     * BindDictionary maps polda, alamat and tlpn into the three text views of layout_list_polda,
     * and a new FunDapter plus the row click handler are installed.
     */
    @Override
    public void processFinish(String s) {

        JsonConverter<Tentang> converter = new JsonConverter<>();
        // Replaces the previous list outright, so positions from an older adapter no longer apply.
        tentangArrayList = converter.toArrayList(s, Tentang.class);

        BindDictionary<Tentang> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Tentang>() {

            @Override
            public String getStringValue(Tentang item, int position) {
                return item.polda;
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

        // The adapter reads from tentangArrayList, so row order is the order of the reply.
        adapter = new FunDapter<>(
                this,
                tentangArrayList,
                R.layout.layout_list_polda,
                dictionary);

        lvTentang.setAdapter(adapter);
        lvTentang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Kept in a field because the edit and delete handlers run later and need this
                // row's id_polda; the next tap overwrites it.
                selectedTentang = tentangArrayList.get(position);

                // Same show-then-find order as the add dialog, because the layout is inflated only
                // when the dialog is shown.
                final AlertDialog dialog = new AlertDialog.Builder(AdminPoldaActivity.this)
                        .setView(R.layout.dialog_edit_polda)
                        .create();

                dialog.show();
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                etNamaEdit = (EditText) dialog.findViewById(R.id.etNamaEdit);
                etAlamatEdit = (EditText) dialog.findViewById(R.id.etAlamatEdit);
                etTeleponEdit = (EditText) dialog.findViewById(R.id.etTeleponEdit);
                etNamaEdit.setFilters(new InputFilter[] {
                        new InputFilter.AllCaps()
                });
                // The "" prefix turns a null field into the literal text "null" in the box.
                etNamaEdit.setText("" + selectedTentang.polda);
                etAlamatEdit.setText("" + selectedTentang.alamat);
                etTeleponEdit.setText("" + selectedTentang.tlpn);

                //Editext Get Text And Add Edit and Hapus button into Diaogs
                Button btnHapus = (Button) dialog.findViewById(R.id.btnHapus);

                Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("txtNama", "" + etNamaEdit.getText().toString());
                        postData.put("txtAlamat", "" + etAlamatEdit.getText().toString());
                        postData.put("txtTelepon", "" + etTeleponEdit.getText().toString());
                        // The id of the tapped row tells the server which POLDA to overwrite with
                        // the three edited values.
                        postData.put("txtId", "" + selectedTentang.id_polda);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask postUpdateTentang = new PostResponseAsyncTask(AdminPoldaActivity.this,
                                postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);

                                // Uses the same substring check and reload on success as the add
                                // flow.
                                if (result.contains("success")) {
                                    Toast.makeText(AdminPoldaActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    Intent intent = new Intent(AdminPoldaActivity.this, AdminPoldaActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminPoldaActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        // The endpoint receives the same three fields as the insert, plus txtId.
                        postUpdateTentang.execute("https://backend.example/mabes-android/admin_update_polda.php");

                    }
                });
                //btn hapus
                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Delete sends only the id and the marker, and it is posted at once
                        // without a confirmation prompt.
                        postData.put("txtId", "" + selectedTentang.id_polda);
                        postData.put("mobile", "android");
                        PostResponseAsyncTask deleteTentang = new PostResponseAsyncTask(AdminPoldaActivity.this,
                                postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String result) {
                                Log.d(LOG, result);

                                // A successful delete restarts the activity, and the reloaded list
                                // no longer contains the row.
                                if (result.contains("success")) {
                                    Toast.makeText(AdminPoldaActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    Intent intent = new Intent(AdminPoldaActivity.this, AdminPoldaActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(AdminPoldaActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            }
                        });
                        deleteTentang.execute("https://backend.example/mabes-android/admin_hapus_polda.php");

                    }
                });
            }
        });
    }

    /**
     * Stays null until the first row tap. onItemClick sets it before the dialog appears, so the
     * dialog's buttons always see a value.
     */
    Tentang selectedTentang;

    //*****back Key pressed*****//
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back opens AdminActivity with CLEAR_TOP, which removes any activities stacked above an
        // existing AdminActivity, then finishes this one. Returning true consumes the key.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent(AdminPoldaActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }
}
