/*
 * Drives an admin screen for one regional police unit, identified by the fk_id_polda value stored
 * in the session preferences. On creation it fetches the unit's name into the kategori header and
 * loads its sub-unit list into a RecyclerView through a shared Volley queue. Tapping the anggota
 * label opens a member dialog: it lists members, deletes one after confirmation, or registers a
 * new one in two steps (a phone-number check, then an insert). A successful insert or delete
 * restarts this activity so that every list reloads. All requests report to callbacks on the UI
 * thread, which update the views and fields this activity holds.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class AdminAnggotaPoldaActivity extends AppCompatActivity {

    /**
     * Mirrors whether the expandable panel is open; it starts false to match the GONE visibility
     * set during onCreate.
     */
    private boolean state = false;
    ImageButton bt_toggle_text;
    private View lyt_expand_text;
    public TextView kategori;
    public TextView anggota;
    public TextView satgas;
    private ProgressDialog loading;
    private ListView lvAnggota;
    SharedPreferences pref;
    private RecyclerView recyclerView2;
    private List<DataPolres> data_list2;
    private CustomAdapterAnggotaPoldaPolres adapter2;
    private ProgressDialog pd2;
    private LinearLayoutManager linearLayoutManager2;
    final String LOG = AdminAnggotaPoldaActivity.class.getSimpleName();
    String passwordlogin,emaillogin,fk_id_polda,nama_polda;
    /**
     * Rebuilt from each member-list response; row click positions index into it, because the list
     * adapter is built from this same list.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Set when a row is tapped and read later by the delete confirmation, so it always holds the
     * most recently tapped member.
     */
    Anggota selectedAnggota;
    /**
     * Reassigned each time the registration dialog opens; validasi and the register callbacks read
     * whichever dialog's fields were bound last.
     */
    EditText etTelepon, etNama, etJabatan;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_polda);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar up opens AdminActivity without finishing this activity, unlike the back key,
        // which clears the stack and finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Intent intent = new Intent(AdminAnggotaPoldaActivity.this, AdminActivity.class);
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

        // Missing session keys fall back to empty strings, so fk_id_polda is sent empty in every
        // request if login never stored it.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin=pref.getString("passwordlogin","");
        emaillogin=pref.getString("emaillogin","");

        fk_id_polda =pref.getString("fk_id_polda", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        bt_toggle_text = (ImageButton) findViewById(R.id.bt_toggle_text);
        lyt_expand_text = findViewById(R.id.lyt_expand_text) ;
        lyt_expand_text.setVisibility(View.GONE);
        kategori = (TextView) findViewById(R.id.kategori);
        anggota = (TextView)findViewById(R.id.anggota);
        satgas = (TextView)findViewById(R.id.satgas);

        // Starts the request that later fills the kategori header through showJSON.
        getData();

        recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);

        bt_toggle_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {

                // Flips state and shows or hides the panel, with the plus or minus icon matching
                // the new state.
                if (state)
                {
                    state = false;
                    lyt_expand_text.setVisibility(View.GONE);
                    bt_toggle_text.setImageResource(R.drawable.icon_plus);
                }
                else
                {

                    state = true;
                    lyt_expand_text.setVisibility(View.VISIBLE);

                    bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });

        anggota.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Child views are looked up after show() because AlertDialog inflates its custom
                // layout only when it is shown.
                final AlertDialog dialogL = new AlertDialog.Builder(AdminAnggotaPoldaActivity.this)
                        .setView(R.layout.dialog_lihat_anggota)
                        .create();
                dialogL.show();

                ImageButton bt_close = (ImageButton)dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah = (ImageButton)dialogL.findViewById(R.id.bt_tambah);
                // Kept in a field so the member-list callback below can attach its adapter once
                // the response arrives.
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);

                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                // The member dialog is dismissed before the registration dialog opens, so only one
                // of the two dialogs is visible at a time.
                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(AdminAnggotaPoldaActivity.this)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();

                        ImageButton bt_close = (ImageButton)dialog.findViewById(R.id.bt_close);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);

                        // setFilters replaces any filters already on these fields, so name and
                        // position text is forced to upper case.
                        etNama.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);

                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (!validasi()) {
                                    return;
                                }

                                // Registration runs in two steps: a response containing "success"
                                // from the phone check means the number is already taken, and only
                                // other responses lead on to the insert request.
                                HashMap<String, String> cekParams = new HashMap<>();
                                cekParams.put("txtTelepon", "" + etTelepon.getText().toString());
                                new PostResponseAsyncTask(AdminAnggotaPoldaActivity.this, cekParams, new AsyncResponse() {
                                    @Override public void processFinish(String output) {
                                        Log.d(LOG, output);
                                        if (output.contains("success")) {
                                            Toast.makeText(AdminAnggotaPoldaActivity.this, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {
                                            HashMap<String, String> daftarParams = new HashMap<>();
                                            daftarParams.put("txtTelepon", "" + etTelepon.getText().toString());
                                            daftarParams.put("txtNama", "" + etNama.getText().toString());
                                            daftarParams.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // The password comes from PasswordAwal.buat() on the
                                            // device; it is sent with the insert and shown in the
                                            // success toast so the admin can hand it over.
                                            final String password = PasswordAwal.buat();
                                            daftarParams.put("txtPassword", password);
                                            daftarParams.put("txtIdPolda", "" + fk_id_polda);
                                            daftarParams.put("mobile", "android");

                                            new PostResponseAsyncTask(AdminAnggotaPoldaActivity.this, daftarParams, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String output) {
                                                    Log.d(LOG, output);
                                                    if (output.contains("success")) {
                                                        Toast.makeText(AdminAnggotaPoldaActivity.this, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        // Starting a fresh copy of this activity and
                                                        // finishing this one reloads the header, sub-unit
                                                        // list and member data.
                                                        Intent intent = new Intent(AdminAnggotaPoldaActivity.this, AdminAnggotaPoldaActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        Toast.makeText(AdminAnggotaPoldaActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }).execute("https://api.example/mabes-android/insert_user_polda_admin.php");
                                        }
                                    }
                                }).execute("https://api.example/mabes-android/cektelepon.php");
                            }
                        });
                    }
                });

                HashMap<String, String> params = new HashMap<>();

                // The member list is requested with the unit id under txtId; the request is sent
                // each time the member dialog opens.
                params.put("txtId", fk_id_polda);
                new PostResponseAsyncTask(AdminAnggotaPoldaActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        // The response is converted into Anggota objects, and each field shown in
                        // a row is read from those objects.
                        AnggotaArrayList = new JsonConverter<Anggota>()
                                .toArrayList(output, Anggota.class);
                        // Binds each row view id to a labelled value, for example tvNama shows
                        // "NAMA : " followed by the member's nama.
                        BindDictionary<Anggota> dictionary = new BindDictionary<>();

                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "NAMA : " + anggota.nama;
                            }
                        });

                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "JABATAN : " + anggota.jabatan;
                            }
                        });
                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "TELEPON : " + anggota.telepon;
                            }
                        });

                        adapterAnggota = new FunDapter<>(AdminAnggotaPoldaActivity.this, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);

                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(AdminAnggotaPoldaActivity.this);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Hapus User
                                        HashMap<String, String> hapusParams = new HashMap<>();
                                        // The delete request identifies the member only by
                                        // id_user, taken from the row tapped last.
                                        hapusParams.put("txtUserId", "" + selectedAnggota.id_user);
                                        hapusParams.put("mobile", "android");

                                        new PostResponseAsyncTask(AdminAnggotaPoldaActivity.this, hapusParams, new AsyncResponse() {
                                            @Override public void processFinish(String output) {
                                                Log.d(LOG, output);
                                                if (output.contains("success")) {
                                                    Toast.makeText(AdminAnggotaPoldaActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(AdminAnggotaPoldaActivity.this, AdminAnggotaPoldaActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    Toast.makeText(AdminAnggotaPoldaActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).execute("https://api.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener means "TIDAK" just closes the confirmation with
                                // no request.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                }).execute("https://api.example/mabes-android/admin_list_anggota_polda_admin_v2.php");
            }
        });

        satgas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AdminAnggotaPoldaActivity.this, AdminAnggotaPoldaSatgasActivity.class);
                startActivity(intent);
            }
        });

        // load_data_from_server2 runs before adapter2 exists; Volley delivers responses on the
        // main thread, and onCreate returns only after adapter2 is assigned, so the callback never
        // sees it null.
        recyclerView2.setNestedScrollingEnabled(false);
        pd2 = new ProgressDialog(this);
        pd2.setMessage("Loading . . . ");
        data_list2 = new ArrayList<>();
        load_data_from_server2();
        linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        adapter2 = new CustomAdapterAnggotaPoldaPolres(this, data_list2);
        recyclerView2.setAdapter(adapter2);
    }

    /**
     * Checks fields in order and stops at the first failure, marking only that field. The phone
     * must hold 10 to 13 characters inclusive and is not trimmed, so "08123" (5 characters) fails;
     * the name and position fail when blank after trimming.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        } else if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        } else if (etJabatan.getText().toString().trim().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        }
        return true;
    }

    /**
     * Shows a non-cancellable progress dialog and GETs the unit record with fk_id_polda in the
     * query; both outcomes dismiss it.
     */
    private void getData() {
        loading = ProgressDialog.show(this,"loading", "......",false,false);
        String url ="https://api.example/mabes-android/cekpolda.php?id="+ fk_id_polda;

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
                        Toast.makeText(AdminAnggotaPoldaActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                    }
                });

        // Uses the shared request queue from MySingleton, as the sub-unit list request also does.
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }
    /**
     * Expects an object whose "result" array has the unit's record at index 0 with a "polda"
     * field. If parsing fails, nama stays "" and the header is set blank.
     */
    private void showJSON(String response){
        String nama ="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject poldaData = result.getJSONObject(0);
            nama = poldaData.getString("polda");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG,"nama_polda: "+nama);
        nama_polda =nama;
        kategori.setText(nama_polda);
    }

    /**
     * Parses a top-level JSON array of objects with "id" and "nama" and appends one DataPolres per
     * element to data_list2. Nothing is cleared first, so a second call would add duplicate rows.
     */
    private void load_data_from_server2() {

        // Showing progress dialog while the list is loading.
        pd2.show();

        // Creating string request with get method.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://api.example/mabes-android/list_polres.php?id="+fk_id_polda,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {

                        try {
                            // A non-array response throws JSONException, which is caught; the
                            // progress dialog is hidden and the list stays as it was.
                            JSONArray array=new JSONArray(ServerResponse);
                            for(int i=0;i<array.length();i++) {

                                // Creating a json object of the current index.
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String nama = obj.getString("nama");

                                // Creating a datalist class object.
                                DataPolres datalist = new DataPolres(id.toString(), nama.toString());

                                // Adding data to datalist arraylist.
                                data_list2.add(datalist);

                                // Notifying the adapter that data has been added or changed.
                                adapter2.notifyDataSetChanged();

                                pd2.hide();

                            }
                            pd2.hide();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd2.hide();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error it leaves for AdminActivity and finishes this screen,
                        // then shows the slow-connection toast through the application context.
                        pd2.dismiss();

                        if (volleyError != null) {

                            Intent intent = new Intent(AdminAnggotaPoldaActivity.this,AdminActivity.class);
                            startActivity(intent);
                            finish();

                            Toast.makeText(getApplicationContext(), "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Back clears the stack above AdminActivity and finishes this screen, so returning never lands
     * on a stale copy of it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i=new Intent(this,AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;

        }
        else
            return super.onKeyDown(keyCode,event);
    }
}
