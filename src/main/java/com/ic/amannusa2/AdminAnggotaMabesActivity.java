/*
 * Runs an admin screen with two lists, a RecyclerView of Polda entries and a dialog listing
 * members for mabes id "1". onCreate checks the network, reads the session, wires the controls and
 * queues a Volley GET that fills data_list2. Tapping the anggota text opens a dialog: one
 * PostResponseAsyncTask loads the members into a ListView, a row tap confirms and posts a delete,
 * and the add button opens a form. The form sends two chained requests, a phone check and then an
 * insert. A successful insert or delete relaunches this activity so both lists load again.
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
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class AdminAnggotaMabesActivity extends AppCompatActivity {

    /**
     * data_list2 is the list given to adapter2, so rows are added to it in place and the adapter
     * is told to refresh.
     */
    private RecyclerView recyclerView2;
    private CustomAdapterAnggotaMabesPolda adapter2;
    private List<DataPolda> data_list2;
    private LinearLayoutManager linearLayoutManager2;
    private ProgressDialog pd2;
    private ListView lvAnggota;
    /**
     * Replaced by each member-list response; row click positions index into this list.
     */
    private ArrayList<Anggota> AnggotaArrayList;

    private FunDapter<Anggota> adapterAnggota;

    /**
     * The row picked for deletion, read later by the confirm button's callback.
     */
    Anggota selectedAnggota;
    final String LOG = AdminAnggotaMabesActivity.class.getSimpleName();


    /**
     * Both text views act as buttons, one opening the member dialog and one opening the satgas
     * screen.
     */
    public TextView anggota, satgas;


    ImageButton bt_toggle_text;
    private View lyt_expand_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota);
        // The screen is held in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, the dialog is shown but onCreate still goes on to set up the screen and
        // queue its request. TRY AGAIN finishes this instance and starts it again with the same
        // intent.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminAnggotaMabesActivity.this);
            alertDialogBuilder.setTitle("ERROR");
            alertDialogBuilder.setMessage("Check your internet connection and try again ?");

            alertDialogBuilder.setPositiveButton("TRY AGAIN",new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    startActivity(getIntent());

                }
            });
            // Not cancelable, so the back key or a tap outside cannot close it; only TRY AGAIN
            // can.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        // Missing keys read as empty strings, so these fields are never null.
        pref = this.getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        bt_toggle_text = (ImageButton)findViewById(R.id.bt_toggle_text);
        lyt_expand_text = findViewById(R.id.lyt_expand_text);
        // Starts collapsed, matching the initial value false of state.
        lyt_expand_text.setVisibility(View.GONE);

        anggota = (TextView) findViewById(R.id.anggota);
        satgas = (TextView) findViewById(R.id.satgas);
        recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);

        bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state mirrors whether the section is shown; each tap flips it, the visibility
                // and the plus/minus icon together.
                if (state){
                    state = false;
                    lyt_expand_text.setVisibility(View.GONE);
                    bt_toggle_text.setImageResource(R.drawable.icon_plus);
                }else{
                    state = true;
                    lyt_expand_text.setVisibility(View.VISIBLE);
                    bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }


            }
        });

        anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The child views are looked up after show(), because an AlertDialog builds its
                // content view only when shown; before that findViewById would return null.
                final AlertDialog dialogL = new AlertDialog.Builder(AdminAnggotaMabesActivity.this).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();

                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah= (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // Kept in a field so the async member-list callback below can attach its adapter
                // to it.
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);



                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogL.dismiss();
                    }
                });

                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The list dialog is closed before the form opens, so only one dialog is
                        // on screen.
                        dialogL.dismiss();

                        final AlertDialog dialog = new AlertDialog.Builder(AdminAnggotaMabesActivity.this).setView(R.layout.dialog_daftar).create();
                        dialog.show();

                        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                        // Stored in fields because validasi() and the request callbacks read them.
                        etTelepon = (EditText)dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText)dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText)dialog.findViewById(R.id.etJabatan);

                        // AllCaps upper-cases text as it is typed; setFilters replaces any filters
                        // already on the field.
                        etNama.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
                        etJabatan.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

                        Button btnDaftar = (Button)dialog.findViewById(R.id.btnDaftar);

                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // validasi() marks the first bad field with an error and stops, so
                                // no request is sent.
                                if (!(validasi())) {
                                    return;}

                                // The check request carries only the phone number.
                                HashMap<String, String> cekMap = new HashMap<>();
                                cekMap.put("txtTelepon", "" + etTelepon.getText().toString());

                                // "success" here means the phone number is already registered
                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaMabesActivity.this, cekMap, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminAnggotaMabesActivity.this, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {

                                            HashMap<String, String> dataMap = new HashMap<>();
                                            dataMap.put("txtTelepon", "" + etTelepon.getText().toString());
                                            dataMap.put("txtNama", "" + etNama.getText().toString());
                                            dataMap.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // The password is made once on the device and captured
                                            // as final, so the same value is sent as txtPassword
                                            // and shown in the success toast.
                                            final String password = PasswordAwal.buat();
                                            dataMap.put("txtPassword", password);
                                            // The member is always registered under mabes id "1",
                                            // the same id used to load the list.
                                            dataMap.put("txtIdMabes", "1");
                                            dataMap.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaMabesActivity.this, dataMap, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    // The reply is matched by substring, so any reply
                                                    // containing "success" counts as success. Starting a
                                                    // new instance and finishing this one reloads both
                                                    // lists.
                                                    if (s.contains("success")) {
                                                        Toast.makeText(AdminAnggotaMabesActivity.this, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        Intent intent = new Intent(AdminAnggotaMabesActivity.this, AdminAnggotaMabesActivity.class);
                                                        startActivity(intent);
                                                        finish();

                                                    } else {
                                                        Toast.makeText(AdminAnggotaMabesActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            // Runs only from inside the check callback, so the
                                            // insert can only follow a check whose reply lacked
                                            // "success".
                                            task.execute("https://backend.example/mabes-android/insert_user_mabes_admin.php");

                                        }
                                    }
                                });
                                // The check is the first of the two chained requests.
                                task.execute("https://backend.example/mabes-android/cektelepon.php");

                            }
                        });


                    }
                });

                // Asks for the member list of mabes id "1" each time the dialog opens.
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("txtId", "1");

                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaMabesActivity.this, dataMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        JsonConverter<Anggota> jsonConverter = new JsonConverter<Anggota>();
                        // JsonConverter turns the reply into Anggota objects; the result replaces
                        // the previous list.
                        AnggotaArrayList = jsonConverter.toArrayList(s, Anggota.class);
                        BindDictionary<Anggota> dictionary = new BindDictionary<Anggota>();

                        // Each row shows three labelled lines, e.g. a member named BUDI shows
                        // "NAMA : BUDI".
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "NAMA : "+item.nama;
                            }
                        });

                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "JABATAN : "+item.jabatan;
                            }
                        });

                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "TELEPON : "+item.telepon;
                            }
                        });

                        // The adapter is backed by the same list that the click handler indexes,
                        // so a position maps to the row the user tapped.
                        adapterAnggota = new FunDapter<Anggota>(AdminAnggotaMabesActivity.this, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);

                        lvAnggota.setAdapter(adapterAnggota);

                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                selectedAnggota = AnggotaArrayList.get(i);

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminAnggotaMabesActivity.this);

                                alertDialogBuilder.setMessage("Apakah anda yakin hapus data ini ?");

                                alertDialogBuilder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        HashMap<String, String> dataMap = new HashMap<>();
                                        // The member is deleted by its id_user, sent as text.
                                        dataMap.put("txtUserId", "" + selectedAnggota.id_user);

                                        dataMap.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaMabesActivity.this, dataMap, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(AdminAnggotaMabesActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(AdminAnggotaMabesActivity.this, AdminAnggotaMabesActivity.class);
                                                    startActivity(intent);
                                                    finish();

                                                } else {
                                                    Toast.makeText(AdminAnggotaMabesActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task.execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });

                                // A null listener makes TIDAK just close the dialog.
                                alertDialogBuilder.setNegativeButton("TIDAK", null);
                                alertDialogBuilder.show();


                            }
                        });



                    }



                });
                task.execute( "https://backend.example/mabes-android/admin_list_anggota_mabes_admin_v2.php");


            }

        });

        // Opens the satgas screen without finishing this one, so back returns here.
        satgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminAnggotaMabesActivity.this, AdminAnggotaMabesSatgasActivity.class);
                startActivity(intent);
            }
        });

        // recyclerview
        recyclerView2.setNestedScrollingEnabled(false);
        // load_data_from_server2() queues the request before adapter2 is created. Volley delivers
        // the response on the main thread after onCreate returns, so adapter2 is set by the time
        // onResponse uses it.
        pd2 = new ProgressDialog(this);
        pd2.setMessage("Loading . . . ");
        data_list2 = new ArrayList<>();
        load_data_from_server2();
        linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        adapter2 = new CustomAdapterAnggotaMabesPolda(this, data_list2);
        recyclerView2.setAdapter(adapter2);

    }

    SharedPreferences pref;
    String emaillogin,passwordlogin;
    EditText etNama, etTelepon, etJabatan;
    private boolean state = false;

    /**
     * Checks the form in order: phone, name, position. The phone is checked by length only, not
     * trimmed and not limited to digits. "0812345678" has 10 characters and passes; 9 or 14
     * characters fail with the range error. Name and position are trimmed, so blanks such as "   "
     * count as empty.
     */
    private boolean validasi() {

        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        }

        else if (etTelepon.getText().toString().length() >= 10 && etTelepon.getText().toString().length() <= 13) {

        } else{
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }

        if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        }

        if (etJabatan.getText().toString().trim().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        }


        return true;
    }


    /**
     * Fetches a JSON array of objects with "id" and "nama" and appends one DataPolda per element
     * to data_list2, refreshing the adapter after each one. An empty array skips the loop and only
     * hides the progress dialog. A missing key makes getString throw; the catch hides the dialog
     * and keeps the rows added before that element.
     */
    private void load_data_from_server2() {
        pd2.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/mabes-android/list_polda.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray JR = new JSONArray(response);
                            for (int i = 0; i < JR.length(); i++) {
                                JSONObject JO = JR.getJSONObject(i);
                                String id = JO.getString("id");
                                String nama = JO.getString("nama");


                                DataPolda s = new DataPolda(id.toString(), nama.toString());

                                data_list2.add(s);
                                adapter2.notifyDataSetChanged();
                                pd2.hide();
                            }
                            pd2.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd2.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the user is sent back to AdminActivity and this screen is finished.
                // The toast uses the application context because the activity is closing.
                pd2.dismiss();

                if (error != null) {
                    Intent intent = new Intent(AdminAnggotaMabesActivity.this, AdminActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Requests go through the app-wide queue held by MySingleton.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to AdminActivity with CLEAR_TOP and finishes this screen. Returning true
        // consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
