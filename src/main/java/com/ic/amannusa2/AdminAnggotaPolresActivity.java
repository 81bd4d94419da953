/*
 * Shows the polres name for the session's fk_id_polres and lets the user list, add and delete
 * Anggota records for that polres through nested dialogs and HTTP POSTs. onCreate reads the
 * session SharedPreferences. getData then fetches the name with a Volley GET, and showJSON writes
 * it into the kategori view. Tapping the anggota view opens a list dialog that is filled from a
 * POST response. From that dialog, the add form runs a phone check and then an insert, and tapping
 * a row asks for confirmation before a delete. Each successful insert or delete starts a fresh
 * copy of this activity and finishes the current one, so everything is fetched again.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAnggotaPolresActivity extends AppCompatActivity {

    private FunDapter<Anggota> adapterAnggota;
    /**
     * Rows from the latest list response. The adapter is built on this same list, so a tapped list
     * position indexes straight into it.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    /**
     * Bound only when the add dialog opens. validasi and the registration callbacks read these
     * fields, so neither may run before that dialog exists.
     */
    EditText etTelepon,etNama,etJabatan;
    private ListView lvAnggota;
    /**
     * fk_id_polres keys the name lookup, the list request and every insert. A missing preference
     * entry yields the empty string, not null.
     */
    String nama_polres,fk_id_polres,passwordlogin,emaillogin;
    final String LOG = AdminAnggotaPolresActivity.class.getSimpleName();
    SharedPreferences pref;
    TextView txtJudul;
    private ProgressDialog loading;
    ImageButton bt_toggle_text;
    private View lyt_expand_text;
    /**
     * True while lyt_expand_text is visible. It starts false to match the GONE visibility that
     * onCreate sets.
     */
    private boolean state = false;
    public TextView kategori;
    public TextView anggota;
    public TextView satgas;
    /**
     * Set on each row tap and read later by the YA handler, so a delete targets the most recently
     * tapped row.
     */
    Anggota selectedAnggota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_anggota_polres);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow starts AdminActivity without finishing this activity, which differs
        // from the back key handling in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminAnggotaPolresActivity.this, AdminActivity.class);
                startActivity(i);
            }
        });

        final boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        // The offline dialog does not stop the rest of onCreate. Because it cannot be cancelled,
        // TRY AGAIN is its only exit, and that button finishes the activity and restarts it with
        // the same intent.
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

        // This must run before getData, because getData builds its URL from fk_id_polres.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin=pref.getString("passwordlogin","");
        emaillogin=pref.getString("emaillogin","");
        fk_id_polres=pref.getString("fk_id_polres","");
        Log.d(LOG,pref.getString("fk_id_polres",""));
        Log.d(LOG,pref.getString("emaillogin",""));

        txtJudul = (TextView) findViewById(R.id.txtJudul);

        bt_toggle_text = (ImageButton) findViewById(R.id.bt_toggle_text);
        lyt_expand_text = findViewById(R.id.lyt_expand_text);
        lyt_expand_text.setVisibility(View.GONE);

        kategori = (TextView) findViewById(R.id.kategori);
        anggota = (TextView) findViewById(R.id.anggota);
        satgas = (TextView) findViewById(R.id.satgas);

        // The lookup is asynchronous, and kategori is bound above because showJSON writes into it
        // when the response arrives.
        getData();

        bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state) {
                    state = false;
                    lyt_expand_text.setVisibility(View.GONE);
                    bt_toggle_text.setImageResource(R.drawable.icon_plus);
                } else {
                    state = true;
                    lyt_expand_text.setVisibility(View.VISIBLE);
                    bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });

        anggota.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown before any findViewById call on it, because an AlertDialog
                // given a layout through setView inflates that layout only when it is shown.
                final AlertDialog dialogL = new AlertDialog.Builder(AdminAnggotaPolresActivity.this).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();
                ImageButton closeButton = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton tambahButton = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // lvAnggota is reassigned on every open, so the list response below binds to
                // whichever dialog is open at that moment.
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });
                tambahButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The list dialog is closed before the registration form opens, so only
                        // one of the two is on screen at a time.
                        dialogL.dismiss();

                        final AlertDialog dialog = new AlertDialog.Builder(AdminAnggotaPolresActivity.this).setView(R.layout.dialog_daftar).create();
                        dialog.show();
                        ((ImageButton)dialog.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);

                        // setFilters replaces any filters declared in the layout, so these two
                        // fields keep only the upper-casing filter.
                        etNama.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        ((Button) dialog.findViewById(R.id.btnDaftar)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // validasi flags the first invalid field with an error. When it
                                // fails, no request is sent.
                                if(validasi() == false){
                                    return;
                                }
                                HashMap<String, String> map = new HashMap<>();
                                // The first POST carries only the phone number. The insert below
                                // is sent from inside its callback, so the check always completes
                                // before any insert starts.
                                map.put("txtTelepon", "" + etTelepon.getText().toString());

                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaPolresActivity.this, map, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        // "success" here means the phone number is already registered
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminAnggotaPolresActivity.this, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        }else{
                                            // The form fields are read again at this point rather
                                            // than reused from the check step. Text typed while
                                            // the check was in flight is therefore what gets
                                            // inserted.
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("txtTelepon", "" + etTelepon.getText().toString());
                                            map.put("txtNama", "" + etNama.getText().toString());
                                            map.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // The value is kept in a final local so the inner
                                            // callback can include it in the success toast.
                                            final String password = PasswordAwal.buat();
                                            map.put("txtPassword", password);
                                            map.put("txtIdPolres", "" + fk_id_polres);
                                            map.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaPolresActivity.this, map, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);

                                                    // Any response containing "success" counts as an
                                                    // insert. The activity then restarts itself, which
                                                    // reloads both the name and any later list.
                                                    if (s.contains("success")) {
                                                        Toast.makeText(AdminAnggotaPolresActivity.this, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        Intent i = new Intent(AdminAnggotaPolresActivity.this, AdminAnggotaPolresActivity.class);
                                                        startActivity(i);
                                                        finish();
                                                    } else {
                                                        Toast.makeText(AdminAnggotaPolresActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            task.execute("https://api.example/mabes-android/insert_user_polres_admin.php");
                                        }

                                    }
                                });
                                task.execute("https://api.example/mabes-android/cektelepon.php");

                            }
                        });
                    }
                });
                // The list POST is sent right after the dialog listeners are set. The polres id
                // goes in the txtId field.
                HashMap<String, String> map = new HashMap<>();
                map.put("txtId", fk_id_polres);
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaPolresActivity.this, map, new AsyncResponse() {
                    public void processFinish(String s) {
                        // The whole response body is handed to JsonConverter, which produces
                        // Anggota objects for the adapter.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);

                        // Each entry maps a TextView id in layout_list_anggota to one labelled
                        // Anggota field. For example, an Anggota whose nama is ABC shows "NAMA :
                        // ABC" in tvNama.
                        BindDictionary<Anggota> dict = new BindDictionary<>();
                        dict.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return ("NAMA : "+anggota.nama);
                            }
                        });

                        dict.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return ("JABATAN : "+anggota.jabatan);
                            }
                        });
                        dict.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return ("TELEPON : "+anggota.telepon);
                            }
                        });

                        adapterAnggota = new FunDapter<Anggota>(AdminAnggotaPolresActivity.this, AnggotaArrayList, R.layout.layout_list_anggota, dict);

                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The position indexes AnggotaArrayList directly because the
                                // FunDapter was built from that same list.
                                selectedAnggota = AnggotaArrayList.get(position);

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdminAnggotaPolresActivity.this);
                                alertDialog.setMessage("Apakah anda yakin hapus data ini ?");
                                alertDialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        HashMap<String, String> map = new HashMap<>();
                                        // Only id_user identifies the row to delete. The "" +
                                        // prefix turns it into a string whatever the field's type.
                                        map.put("txtUserId", ""+selectedAnggota.id_user);
                                        map.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminAnggotaPolresActivity.this, map, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);

                                                // The same "success" substring test decides the
                                                // outcome here. On success the activity restarts
                                                // itself, so the deleted row is gone the next time
                                                // the list opens.
                                                if (s.contains("success")) {
                                                    Toast.makeText(AdminAnggotaPolresActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                                    Intent i = new Intent(AdminAnggotaPolresActivity.this, AdminAnggotaPolresActivity.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    Toast.makeText(AdminAnggotaPolresActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task.execute("https://api.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // Passing a null listener means TIDAK only closes the
                                // confirmation.
                                alertDialog.setNegativeButton("TIDAK",null);
                                alertDialog.show();

                            }
                        });
                    }
                });
                task.execute("https://api.example/mabes-android/admin_list_anggota_polda_polres_admin_v2.php");
            }
        });
        // The satgas screen opens on top of this activity, which stays on the back stack.
        satgas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(AdminAnggotaPolresActivity.this, AdminAnggotaPolresSatgasActivity.class);
                startActivity(i);
            }
        });




    }

    /**
     * Checks run in a fixed order: phone empty, phone length from 10 to 13 characters, trimmed
     * name, then trimmed position. Only the first failure is flagged. For example, a 7-character
     * phone fails the length test, while a 12-character phone passes on to the name check. The
     * phone is not trimmed, so spaces count toward its length.
     */
    private boolean validasi(){

        if(etTelepon.getText().toString().isEmpty()){
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        }else if(etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13){
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }else if(etNama.getText().toString().trim().isEmpty()){
            etNama.setError("Nama Kosong");
            return false;
        }else if(etJabatan.getText().toString().trim().isEmpty()){
            etJabatan.setError("Jabatan Kosong");
            return false;
        }else{
            return true;
        }

    }


    /**
     * Shows a progress dialog that cannot be cancelled, then queues a GET with fk_id_polres as the
     * id parameter. Both outcomes dismiss the dialog: success passes the body to showJSON, and
     * failure shows a toast.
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
                Toast.makeText(AdminAnggotaPolresActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object whose "result" array holds, in its first element, a "polres" string.
     * nama_polres is cleared first, so a malformed body, an empty array or a missing key prints a
     * stack trace and leaves kategori blank.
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
        kategori.setText(nama_polres);

    }



    /**
     * Back starts AdminActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above
     * an existing AdminActivity instance. Returning true consumes the key so the default back
     * handling does not also run. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode==KeyEvent.KEYCODE_BACK))
        {
            startActivity(new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);

    }

}
