/*
 * Lists satgas entries read from a remote admin endpoint and lets the user add, rename or delete
 * entries through dialogs. onCreate starts a read request whose JSON reply comes back to this
 * activity's processFinish, which fills the ListView and makes each row open an edit dialog. Add,
 * edit and delete each post form fields to their own endpoint and, when the reply contains
 * "success", start a fresh copy of this activity so the list is read again. The fields
 * etNamaTambah, etNamaEdit and selectedTentang hold the views and item of whichever dialog was
 * opened last. Back returns to AdminActivity.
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

public class AdminSatgasActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Tag for the Log.d call that records every add, edit and delete reply.
     */
    final String LOG  = AdminSatgasActivity.class.getSimpleName();

    private ListView lvTentang;
    /**
     * Set only in processFinish from the read reply; item clicks index into it by list position,
     * so it must stay the same list the adapter was given.
     */
    private ArrayList<Tentang> tentangArrayList;
    private FunDapter<Tentang> adapter;

    /**
     * Reassigned each time a dialog opens; the save and edit handlers read them only when their
     * button is pressed.
     */
    EditText etNamaEdit, etNamaTambah;
    /**
     * The row tapped last; its id_satgas goes into edit and delete requests and decides whether
     * delete is allowed.
     */
    Tentang selectedTentang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_satgas);

        // With portrait fixed, turning the device does not recreate the activity, so the read
        // request below is not repeated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set up the toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be cancelled offers only a retry; the rest of
        // onCreate still runs after it is shown.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("ERROR");
            adb.setMessage("Check your internet connection and try again ?");

            adb.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and restarting with the same intent runs onCreate again, repeating
                    // both the connectivity check and the read request.
                    finish();
                    startActivity(getIntent());
                }
            });

            adb.setCancelable(false);
            adb.show();
        }

        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before its child views are looked up, because a layout given
                // by id to setView is inflated only when the dialog is shown; looked up earlier
                // they would be null.
                final AlertDialog dialog = new AlertDialog.Builder(AdminSatgasActivity.this)
                        .setView(R.layout.dialog_tambah_satgas)
                        .create();

                dialog.show();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                etNamaTambah = (EditText) dialog.findViewById(R.id.etNamaTambah);
                // AllCaps turns typed letters into capitals, so new names are always sent in upper
                // case.
                etNamaTambah.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                Button btnSimpan = (Button) dialog.findViewById(R.id.btnSimpan);
                btnSimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Posted fields are the typed name under txtNama plus a fixed mobile
                        // marker; no id is sent, since the server assigns one for a new entry.
                        postData.put("txtNama", ""+ etNamaTambah.getText().toString());
                        postData.put("mobile", "android");

                        // The reply goes to this anonymous callback, not to the activity's own
                        // processFinish, which only handles the list read.
                        PostResponseAsyncTask taskAdd = new PostResponseAsyncTask(AdminSatgasActivity.this, postData,
                                new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Success is judged by substring, so any reply text
                                        // containing "success" counts; otherwise the dialog is
                                        // just closed, the list is left as it was and the typed
                                        // name is lost.
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminSatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            // Starting a new instance and finishing this one
                                            // reruns onCreate, which fetches the list again so the
                                            // added entry appears.
                                            Intent intent = new Intent(AdminSatgasActivity.this, AdminSatgasActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(AdminSatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        taskAdd.execute("https://satgas-api.example/mabes-android/admin_insert_satgas.php");
                    }
                });
            }
        });

        // This constructor takes no post data and passes the activity itself as callback, so the
        // JSON reply arrives in processFinish below.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminSatgasActivity.this, this);
        // processFinish uses lvTentang, which is assigned just after this call; that relies on the
        // reply being delivered after onCreate returns.
        taskRead.execute("https://satgas-api.example/mabes-android/admin_list_satgas.php");
        //bind ui to list
        lvTentang = (ListView) findViewById(R.id.listView);
    }

    /**
     * Turns the read reply into a list of Tentang, then binds each item's satgas text to tvJudul
     * in one layout_list_satgas row per item. It runs once per activity instance, since every
     * change restarts the activity.
     */
    @Override
    public void processFinish(String s) {
        //convert json string to arraylist
        tentangArrayList = new JsonConverter<Tentang>().toArrayList(s, Tentang.class);
        BindDictionary<Tentang> dict = new BindDictionary<>();
        dict.addStringField(R.id.tvJudul, new StringExtractor<Tentang>() {
            @Override
            public String getStringValue(Tentang item, int position) {
                return item.satgas;
            }
        });

        adapter = new FunDapter<>(AdminSatgasActivity.this, tentangArrayList, R.layout.layout_list_satgas, dict);
        lvTentang.setAdapter(adapter);
        lvTentang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView shows tentangArrayList in its own order, so the clicked position
                // picks the same item here.
                selectedTentang = tentangArrayList.get(position);

                final AlertDialog dialog = new AlertDialog.Builder(AdminSatgasActivity.this)
                        .setView(R.layout.dialog_edit_satgas)
                        .create();
                dialog.show();

                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Prefilled with the current satgas text and upper-cased like the add dialog.
                etNamaEdit = (EditText) dialog.findViewById(R.id.etNamaEdit);
                etNamaEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                etNamaEdit.setText(""+ selectedTentang.satgas);

                Button btnHapus = (Button) dialog.findViewById(R.id.btnHapus);
                Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("txtNama", ""+ etNamaEdit.getText().toString());
                        // txtId tells the server which record to rename; txtNama carries the
                        // edited text.
                        postData.put("txtId", ""+ selectedTentang.id_satgas);
                        postData.put("mobile", "android");

                        PostResponseAsyncTask taskEdit = new PostResponseAsyncTask(AdminSatgasActivity.this, postData,
                                new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Same handling as adding: a reply containing "success"
                                        // restarts the activity to show the new name, anything
                                        // else shows a failure toast and closes the dialog.
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminSatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            Intent intent = new Intent(AdminSatgasActivity.this, AdminSatgasActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(AdminSatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        taskEdit.execute("https://satgas-api.example/mabes-android/admin_update_satgas.php");
                    }
                });

                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids "1" to "6" are compared as strings and refused here with a toast, so
                        // no request is sent; any other id, for example "7", is posted for
                        // deletion. The dialog stays open after a refusal.
                        if (selectedTentang.id_satgas.equals("1")
                                || selectedTentang.id_satgas.equals("2")
                                || selectedTentang.id_satgas.equals("3")
                                || selectedTentang.id_satgas.equals("4")
                                || selectedTentang.id_satgas.equals("5")
                                || selectedTentang.id_satgas.equals("6")) {
                            Toast.makeText(AdminSatgasActivity.this, "Khusus Satgas yang Default tidak diizinkan dihapus ", Toast.LENGTH_LONG).show();
                        } else {
                            HashMap<String, String> postData = new HashMap<String, String>();
                            // Only the id and the mobile marker are sent; the name field is
                            // ignored for deletion.
                            postData.put("txtId", ""+ selectedTentang.id_satgas);
                            postData.put("mobile", "android");

                            PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminSatgasActivity.this, postData,
                                    new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // On success the dialog is closed and the activity
                                            // restarted so the deleted row disappears; otherwise
                                            // only a failure toast is shown and the dialog closed.
                                            if (s.contains("success")) {
                                                Toast.makeText(AdminSatgasActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                                dialog.dismiss();
                                                Intent intent = new Intent(AdminSatgasActivity.this, AdminSatgasActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(AdminSatgasActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                            taskRead.execute("https://satgas-api.example/mabes-android/admin_hapus_satgas.php");
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity with FLAG_ACTIVITY_CLEAR_TOP, which, if AdminActivity is
        // already in the task, clears the activities above it instead of stacking a new copy;
        // returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminSatgasActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}
