/*
 * Shows the admin menu and opens the screen for each tile based on the access flags stored in the
 * session preferences. onCreate reads those flags once, hides the polda and polres tiles unless
 * admin_mabes is "1", and wires every tile; khususMabes and laporanHarian build the shared click
 * handlers. A satgas spinner, filled by callDataSatgas from a JSON array, and a date picked in a
 * DatePickerDialog feed the two daily-report tiles. Those tiles write both values into the same
 * preferences before opening the next screen. Back opens ProfilActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ic.amannusa2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends AppCompatActivity {

    /**
     * Menu tiles. llidPolda and llidPolres wrap the polda and polres tiles and are only hidden, so
     * the idPolda and idPolres handlers still check admin_mabes on click.
     */
    LinearLayout idBerita, idTentang, idAnggota, idSatgas, idSubsatgas, idPolda, idPolres, idLaporan,
            llidPolda,llidPolres,
            idLaporanHarian, idLaporanRekap, idDownloadLaporanRekap;
    SharedPreferences pref;
    /**
     * Opened in onCreate, but laporanHarian takes a fresh editor from pref on each click before
     * writing.
     */
    SharedPreferences.Editor editor;

    String passwordlogin, emaillogin;
    /**
     * Day, month and year of the report date as strings. They start zero-padded from today and
     * become unpadded values once a date is picked in the dialog.
     */
    String tgl,bln,thn;
    /**
     * Refreshed from the current time each time the picker opens, so the dialog starts on today
     * rather than on the last picked date.
     */
    private int mYear, mMonth, mDay;

    final String LOG = AdminActivity.class.getSimpleName();
    TextView tvTanggal;
    /**
     * Access flags and unit ids read from preferences. A missing key reads as "", which never
     * equals "1", so such an account is treated as neither MABES nor polda.
     */
    String
            admin_mabes,
            admin_polda,
            admin_polres,
            fk_id_satgas,
            fk_id_subsatgas,
            fk_id_polda,
            fk_id_polres;

    Spinner sp_satgas;
    AdapterSatgas adapterSatgas;
    /**
     * Backing list of adapterSatgas. callDataSatgas refills it and then notifies the adapter, and
     * the selection listener indexes into it by spinner position.
     */
    List<DataSatgas> listNamaSatgas = new ArrayList<>();
    /**
     * Set only by the spinner's selection listener, so they stay null until an item is selected.
     */
    String itemIDSatgas, itemNamaSatgas;

    ProgressDialog pDialogSatgas;
    /**
     * Keys read from each object of the satgas JSON array.
     */
    public static final String
            TAG_ID_SATGAS = "id",
            TAG_NAMA_SATGAS = "nama";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // cek koneksi
        if (!ConnectivityHelper.isConnectedToNetwork(this)){
            final AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("INFORMASI");
            ab.setMessage("Periksa koneksi internet Anda dan coba lagi ?");

            ab.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            // Not cancelable, so only the retry button closes the dialog.
            ab.setCancelable(false);
            ab.show();
        }

        // get shared preference login
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        // get shared preference hak akses
        admin_mabes = pref.getString("admin_mabes", "");
        admin_polda = pref.getString("admin_polda", "");
        admin_polres = pref.getString("admin_polres", "");
        fk_id_satgas = pref.getString("fk_id_satgas", "");
        fk_id_subsatgas = pref.getString("fk_id_subsatgas", "");
        fk_id_polda = pref.getString("fk_id_polda", "");
        fk_id_polres = pref.getString("fk_id_polres", "");

        Log.d(LOG, pref.getString("emaillogin", ""));

        // Two-digit parts of today, for example "05" and "03", used for the initial label and for
        // the stored date if the user never picks one.
        tgl = new SimpleDateFormat("dd").format(new Date());
        bln = new SimpleDateFormat("MM").format(new Date());
        thn = new SimpleDateFormat("yyyy").format(new Date());

        idBerita = (LinearLayout) findViewById(R.id.idBerita);
        idTentang = (LinearLayout) findViewById(R.id.idTentang);
        idAnggota = (LinearLayout) findViewById(R.id.idAnggota);
        idSatgas = (LinearLayout) findViewById(R.id.idSatgas);
        idSubsatgas = (LinearLayout) findViewById(R.id.idSubsatgas);
        idPolda = (LinearLayout) findViewById(R.id.idPolda);
        idPolres = (LinearLayout) findViewById(R.id.idPolres);
        llidPolda = (LinearLayout) findViewById(R.id.llidPolda);
        llidPolres = (LinearLayout) findViewById(R.id.llidPolres);
        idLaporan = (LinearLayout) findViewById(R.id.idLaporan);
        idLaporanHarian = (LinearLayout) findViewById(R.id.idLaporanHarian);
        idLaporanRekap = (LinearLayout) findViewById(R.id.idLaporanRekap);
        idDownloadLaporanRekap = (LinearLayout) findViewById(R.id.idDownloadLaporanRekap);

        // Only the exact string "1" counts as MABES here and in every click handler below.
        if( admin_mabes.equals("1") ){
            llidPolda.setVisibility(View.VISIBLE);
            llidPolres.setVisibility(View.VISIBLE);
        } else {
            llidPolda.setVisibility(View.GONE);
            llidPolres.setVisibility(View.GONE);
        }

        // btn berita
        idBerita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminActivity.this, AdminBeritaActivity.class);
                startActivity(i);
            }
        });

        // btn tentang
        idTentang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( admin_mabes.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminTentangActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(AdminActivity.this, "Khusus MABES Admin", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // btn anggota
        idAnggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MABES is tested first, so an account with both flags gets the MABES screen; an
                // account with neither flag, including empty values, falls through to the polres
                // screen.
                if( admin_mabes.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminAnggotaMabesActivity.class);
                    startActivity(i);
                } else if( admin_polda.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminAnggotaPoldaActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AdminActivity.this, AdminAnggotaPolresActivity.class);
                    startActivity(i);
                }
            }
        });

        // btn laporan
        idLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( admin_mabes.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminLaporanMabesActivity.class);
                    startActivity(i);
                } else if( admin_polda.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminLaporanPoldaActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AdminActivity.this, AdminLaporanPolresActivity.class);
                    startActivity(i);
                }
            }
        });

        // btn polda
        idPolda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( admin_mabes.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminPoldaActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(AdminActivity.this, "Khusus MABES Admin", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // btn polres
        idPolres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( admin_mabes.equals("1") ){
                    Intent i = new Intent(AdminActivity.this, AdminPolresActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(AdminActivity.this, "Khusus MABES Admin", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // btn satgas, subsatgas and download rekap: MABES admins only, like polda and polres
        idSatgas.setOnClickListener(khususMabes(AdminSatgasActivity.class));
        idSubsatgas.setOnClickListener(khususMabes(AdminSubsatgasActivity.class));
        idDownloadLaporanRekap.setOnClickListener(khususMabes(AdminDownloadLaporanRekapMabesActivity.class));

        // satgas and date of the daily reports
        sp_satgas = (Spinner) findViewById(R.id.spSatgas);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        ImageButton ibTanggal = (ImageButton) findViewById(R.id.ibTanggal);
        tvTanggal.setText(tgl+"-"+bln+"-"+thn);
        // The adapter is bound to the still-empty list before callDataSatgas fills it, so the
        // spinner updates when the response arrives.
        adapterSatgas = new AdapterSatgas(this, listNamaSatgas);
        sp_satgas.setAdapter(adapterSatgas);
        callDataSatgas();
        sp_satgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes into the same list the adapter displays, so it is always in
                // range for an item that was shown.
                itemIDSatgas = listNamaSatgas.get(position).getId();
                itemNamaSatgas = listNamaSatgas.get(position).getNama();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ibTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // The listener only updates the fields and label; nothing is stored until a report
                // tile is clicked.
                new DatePickerDialog(AdminActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tgl = String.valueOf(dayOfMonth);
                        // DatePicker months are zero-based, so one is added; day 5 with
                        // monthOfYear 2 gives tgl "5" and bln "3", which drops the leading zero
                        // the initial label had.
                        bln = String.valueOf(monthOfYear+1);
                        thn = String.valueOf(year);
                        tvTanggal.setText(tgl+"-"+bln+"-"+thn);
                    }
                }, mYear, mMonth, mDay).show();
            }
        });

        // btn laporan harian: the activities of the chosen satgas' subsatgas on the chosen date
        idLaporanHarian.setOnClickListener(laporanHarian(AdminLaporanHarianSubsatgasMabesActivity.class,
                AdminLaporanHarianSubsatgasPoldaActivity.class, AdminLaporanHarianSubsatgasPolresActivity.class));
        // btn laporan rekap: the counts of the chosen satgas' reports on the chosen date
        idLaporanRekap.setOnClickListener(laporanHarian(AdminLaporanHarianSatgasMabesActivity.class,
                AdminLaporanHarianSatgasPoldaActivity.class, AdminLaporanHarianSatgasPolresActivity.class));



    }


    /**
     * Builds a click handler that opens screen only when admin_mabes is "1" and otherwise shows
     * the MABES-only toast; the flag is read at click time from the field set in onCreate.
     */
    private View.OnClickListener khususMabes(final Class<?> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( admin_mabes.equals("1") ){
                    startActivity(new Intent(AdminActivity.this, screen));
                } else {
                    Toast.makeText(AdminActivity.this, "Khusus MABES Admin", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /** Stores the chosen satgas and date for the daily-report screens and opens the one of the admin's level. */
    private View.OnClickListener laporanHarian(final Class<?> mabes, final Class<?> polda, final Class<?> polres) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = pref.edit();
                editor.putString("tgl", tgl);
                editor.putString("bln", bln);
                editor.putString("thn", thn);
                // String concatenation turns a null id or name into the text "null", which is what
                // gets stored if no satgas was ever selected.
                editor.putString("l_id_satgas", ""+itemIDSatgas);
                editor.putString("l_nama_satgas", ""+itemNamaSatgas);
                // commit stores the values before startActivity, so the opened screen can read
                // them from these preferences.
                editor.commit();
                // Same precedence as the anggota and laporan tiles: MABES, then polda, then polres
                // for everyone else.
                if( admin_mabes.equals("1") ){
                    startActivity(new Intent(AdminActivity.this, mabes));
                } else if( admin_polda.equals("1") ){
                    startActivity(new Intent(AdminActivity.this, polda));
                } else {
                    startActivity(new Intent(AdminActivity.this, polres));
                }
            }
        };
    }

    /**
     * Clears the list first so a repeated call does not duplicate entries, shows a new
     * non-cancelable progress dialog, and sends a GET for the satgas JSON array. Both the success
     * and error listeners hide the dialog.
     */
    private void callDataSatgas() {
        listNamaSatgas.clear();
        pDialogSatgas = new ProgressDialog(this);
        // untuk matikan outside touch
        pDialogSatgas.setCancelable(false);
        pDialogSatgas.setMessage("Menunggu...");
        showDialog();
        JsonArrayRequest laporanRequest = new JsonArrayRequest("https://app-server.example/mabes-android/list_satgas.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());

                        // Each element is parsed in its own try, so an element missing id or nama
                        // is skipped and the rest are kept; three elements where the second lacks
                        // nama yield two spinner items.
                        for (int m = 0; m < response.length(); m++) {
                            try {
                                JSONObject obj = response.getJSONObject(m);
                                DataSatgas namaSatgas = new DataSatgas();
                                namaSatgas.setId(obj.getString(TAG_ID_SATGAS));
                                namaSatgas.setNama(obj.getString(TAG_NAMA_SATGAS));

                                // adding satgas to list
                                listNamaSatgas.add(namaSatgas);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is notified once, after the whole array is parsed, so the
                        // spinner redraws a single time.
                        adapterSatgas.notifyDataSetChanged();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and nothing is retried; the user only sees the
                // toast.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });
        // Adding request to request queue
        RequestQueue requestQueueLaporan = MySingleton.getInstance(this).getRequestQueue();
        requestQueueLaporan.add(laporanRequest);
    }

    private void showDialog() {
        // The isShowing guard keeps show from being called on a dialog that is already visible.
        if (!pDialogSatgas.isShowing())
            pDialogSatgas.show();
    }

    private void hideDialog() {
        // The guard makes hideDialog harmless when the dialog is already gone.
        if (pDialogSatgas.isShowing())
            pDialogSatgas.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, ProfilActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
        // is brought forward and activities above it are finished; super still handles the key and
        // returns the result for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminActivity.this, ProfilActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return super.onKeyDown(keyCode, event);
    }


}
