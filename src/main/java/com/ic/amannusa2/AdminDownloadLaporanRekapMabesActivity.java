/*
 * Admin screen that lets the user pick a satgas, a date and either a Polda or a Polres, then has
 * the system DownloadManager fetch the matching recap CSV from the server. onCreate checks
 * connectivity, loads the satgas list and seeds the date from today. The status spinner decides
 * whether only the Polda list is used or the Polres row as well; in the Polres case each Polda
 * choice reloads the Polres list for that Polda. The three loaders share one pattern: clear the
 * backing list, show a non-cancelable progress dialog, queue a Volley JSON array request, fill the
 * list and refresh the adapter, then dismiss the dialog on success or error. Selection listeners
 * keep the item* fields current, and the download button reads them together with tgl, bln and thn
 * to build the URL and file name.
 */
package com.ic.amannusa2;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Selections live in plain fields that the spinner and date listeners write and the download
 * button reads, so the button uses whatever each listener stored last.
 */
public class AdminDownloadLaporanRekapMabesActivity extends AppCompatActivity {

    /**
     * Session preferences, opened in onCreate under the name held in R.string.session.
     */
    SharedPreferences pref;

    final String LOG = AdminDownloadLaporanRekapMabesActivity.class.getSimpleName();
    /**
     * Read from the session in onCreate; it is an empty string when the key is absent.
     */
    String emaillogin;
    /**
     * Text of the chosen status item; "POLDA" selects the Polda branch, and any other value
     * selects the Polres branch, both in the status listener and in the download button.
     */
    String itemStatus;
    /**
     * Set by the satgas listener from the same list the adapter shows; it stays null until the
     * spinner reports a first selection.
     */
    String itemIDSatgas;
    String itemNamaSatgas;
    String itemIDPolda;
    String itemNamaPolda;
    /**
     * Written only while the Polres branch is active, so it keeps its last value after the user
     * switches back to "POLDA".
     */
    String itemIDPolres;
    String itemNamaPolres;
    /**
     * One dialog per loader; each call to a loader replaces its field with a new dialog, and the
     * show/hide helpers act on whichever instance is current.
     */
    ProgressDialog pDialogSatgas;
    ProgressDialog pDialogPolda;
    ProgressDialog pDialogPolres;
    /**
     * Backing lists are shared with their adapters and are cleared and refilled in place, so
     * notifyDataSetChanged on the adapter is enough to show new data.
     */
    List<DataSatgas> listNamaSatgas =  new ArrayList<>();
    List<DataKategori> listNamaPolda =  new ArrayList<>();
    List<DataKategori> listNamaPolres =  new ArrayList<>();
    LinearLayout llPolda, llPolres;
    TextView tvTanggal;
    /**
     * Go unchanged into both the query string and the file name; they start zero-padded from today
     * ("07", "03") but hold unpadded values ("7", "3") after a date is picked.
     */
    String tgl, bln, thn;
    Spinner sp_satgas, sp_status, sp_polda, sp_polres;
    AdapterKategori adapterPolda, adapterPolres;
    AdapterSatgas adapterSatgas;
    ArrayAdapter<CharSequence> adapterStatus;
    /**
     * Reset from the current calendar each time the picker opens, so the dialog always starts on
     * today rather than on the last chosen date.
     */
    private int mYear, mMonth, mDay;
    Button btnDownload;

    /**
     * JSON keys read from each element of the satgas list response.
     */
    public static final String TAG_NAMA_SATGAS = "nama";
    public static final String TAG_ID_SATGAS = "id";

    /**
     * Polda and Polres tags use the same keys because both list endpoints are parsed into
     * DataKategori with the same five fields.
     */
    public static final String TAG_ID_POLDA = "id";
    public static final String TAG_NAMA_POLDA = "nama";
    public static final String TAG_ALAMAT_POLDA = "alamat";
    public static final String TAG_TLPN_POLDA = "tlpn";
    public static final String TAG_LOGO_POLDA = "logo";

    public static final String TAG_ID_POLRES = "id";
    public static final String TAG_NAMA_POLRES = "nama";
    public static final String TAG_ALAMAT_POLRES = "alamat";
    public static final String TAG_TLPN_POLRES = "tlpn";
    public static final String TAG_LOGO_POLRES = "logo";
    String itemLogoPolda;
    String itemLogoPolres;
    String itemAlamatPolda;
    String itemAlamatPolres;
    String itemTlpnPolda;
    String itemTlpnPolres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_download_laporan_rekap_mabes);
        //portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //get drawable arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //cek koneksi
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
            // The only way out of the non-cancelable alert; it restarts the screen with the same
            // intent so the connectivity check runs again.
            builder.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // restart this activity
                    finish();
                    Intent intent = getIntent();
                    startActivity(intent);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Missing keys fall back to an empty string, so neither read here returns null.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("emaillogin",""));
        emaillogin = pref.getString("emaillogin","");

        // Each part is formatted separately from the current date, so on day 7 of month 3 tgl is
        // "07" and bln is "03".
        SimpleDateFormat sdf_tgl = new SimpleDateFormat("dd");
        tgl = sdf_tgl.format(new Date());
        SimpleDateFormat sdf_bln = new SimpleDateFormat("MM");
        bln = sdf_bln.format(new Date());
        SimpleDateFormat sdf_thn = new SimpleDateFormat("yyyy");
        thn = sdf_thn.format(new Date());

        llPolda = (LinearLayout) findViewById(R.id.llPolda);
        llPolres = (LinearLayout) findViewById(R.id.llPolres);

        sp_satgas = (Spinner) findViewById(R.id.spSatgas);
        sp_status = (Spinner) findViewById(R.id.spStatus);
        sp_polda = (Spinner) findViewById(R.id.spPolda);
        sp_polres = (Spinner) findViewById(R.id.spPolres);

        btnDownload = (Button) findViewById(R.id.btnDownload);

        ImageButton ibTanggal = (ImageButton) findViewById(R.id.ibTanggal);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        // Shows the default date in the same day-month-year order the picker later uses.
        tvTanggal.setText(tgl+"-"+bln+"-"+thn);

        //sp sub spinner
        callDataSatgas();
        sp_satgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position indexes listNamaSatgas directly, which matches what is shown because
                // adapterSatgas wraps that same list.
                itemNamaSatgas = listNamaSatgas.get(position).getNama();
                itemIDSatgas = listNamaSatgas.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapterSatgas = new AdapterSatgas(this, listNamaSatgas);
        sp_satgas.setAdapter(adapterSatgas);

        ibTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AdminDownloadLaporanRekapMabesActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                tgl = String.valueOf(dayOfMonth);
                                // DatePickerDialog reports months from 0, so adding 1 turns a
                                // March pick (2) into "3", matching the "MM" numbering used at
                                // startup.
                                bln = String.valueOf(monthOfYear+1);
                                thn = String.valueOf(year);

                                // The label shows the unpadded numbers, so a pick of day 7, month
                                // 3 displays as "7-3-" plus the year.
                                tvTanggal.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Status choices come from the kategori_status3 array resource.
        adapterStatus = ArrayAdapter.createFromResource(this, R.array.kategori_status3, R.layout.spinner_item2);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapterStatus);
        //set selected value
        int selectionPosition= adapterStatus.getPosition("POLDA");
        sp_status.setSelection(selectionPosition);
        //status
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemStatus = parent.getItemAtPosition(position).toString();
                // Every status change re-fetches the Polda list and installs a new listener and a
                // new adapter on sp_polda.
                if (itemStatus.equals("POLDA")) {
                    // Hiding the Polres row keeps its spinner out of view; its last values stay in
                    // the fields but the download button ignores them in this branch.
                    llPolres.setVisibility(View.GONE);
                    callDataPolda();
                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // The adapter is created right after the request is queued; it exists by the
                    // time the asynchronous response calls notifyDataSetChanged.
                    adapterPolda = new AdapterKategori(AdminDownloadLaporanRekapMabesActivity.this, listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);
                } else {
                    // In this branch choosing a Polda also drives the Polres list, so the row is
                    // shown.
                    llPolres.setVisibility(View.VISIBLE);
                    callDataPolda();
                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // itemIDPolda must be stored before callDataPolres runs, because that
                            // method builds its URL from this field.
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();

                            callDataPolres();
                            // The Polres listener and adapter are replaced on every Polda choice,
                            // each time wrapping the same listNamaPolres.
                            sp_polres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view,
                                                           int position, long id) {
                                    itemNamaPolres = listNamaPolres.get(position).getNama();
                                    itemIDPolres = listNamaPolres.get(position).getId();
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            adapterPolres = new AdapterKategori(AdminDownloadLaporanRekapMabesActivity.this, listNamaPolres);
                            sp_polres.setAdapter(adapterPolres);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    adapterPolda = new AdapterKategori(AdminDownloadLaporanRekapMabesActivity.this, listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With tgl "7", bln "3" and satgas id "2" this yields "?tgl=7&bln=3&thn=" plus the
                // year and "&id_satgas=2", to which the unit-specific id parameter is appended.
                String periode = "?tgl=" + tgl + "&bln=" + bln + "&thn=" + thn + "&id_satgas=" + itemIDSatgas;
                // The status decides both the endpoint and which unit name ends up in the file
                // name.
                if (itemStatus.equals("POLDA")) {
                    downloadRekap("https://server.example/mabes-android/download_laporan_rekap_polda.php" + periode + "&id_polda=" + itemIDPolda,
                            itemNamaPolda);
                } else {
                    downloadRekap("https://server.example/mabes-android/download_laporan_rekap_polres.php" + periode + "&id_polres=" + itemIDPolres,
                            itemNamaPolres);
                }
            }
        });

    }

    /** Downloads the recap of the chosen satgas, date and unit through DownloadManager, as the report screens download files. */
    private void downloadRekap(String url, String namaUnit) {
        // The URL already carries every filter as query parameters; the request is a plain
        // download of that address.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("Downloading...");
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Spaces become underscores, so satgas "Satgas A", unit "Polda X" and date 7-3 give
        // "REKAP_Satgas_A_Polda_X_7-3-" followed by the year and ".csv".
        String nameOfFile = ("REKAP " + itemNamaSatgas + " " + namaUnit + " " + tgl + "-" + bln + "-" + thn + ".csv").replace(' ', '_');
        // Files land in an AmanNusa2 folder inside the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "AmanNusa2/" + nameOfFile);

        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns at once, so the toast below reports that the download was queued, not
        // that it finished.
        dm.enqueue(request);
        Toast.makeText(this, "Download " + nameOfFile, Toast.LENGTH_LONG).show();
    }

    private void callDataSatgas(){
        // Clearing first empties the spinner while loading and prevents duplicates when the list
        // is loaded again.
        listNamaSatgas.clear();
        pDialogSatgas = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialogSatgas.setCancelable(false);
        pDialogSatgas.setMessage("Menunggu...");
        showDialogSatgas();

        // Creating volley request obj
        JsonArrayRequest SatgasRequest = new JsonArrayRequest("https://server.example/mabes-android/list_satgas.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());
                        // The try sits inside the loop, so an element missing a key is skipped and
                        // the remaining elements are still added.
                        for (int i = 0; i < response.length(); i++){
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                DataSatgas satgas = new DataSatgas();
                                satgas.setId(obj.getString(TAG_ID_SATGAS));
                                satgas.setNama(obj.getString(TAG_NAMA_SATGAS));
                                listNamaSatgas.add(satgas);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapterSatgas.notifyDataSetChanged();

                        // Dismissed only after the adapter refresh, so the new entries are in
                        // place when the dialog goes away.
                        hideDialogSatgas();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and the dialog is closed so the screen does not
                // stay blocked.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminDownloadLaporanRekapMabesActivity.this, "Koneksi Jaringan Internet Lambat !.",Toast.LENGTH_LONG).show();
                hideDialogSatgas();
            }
        });

        // queue the request
        MySingleton.getInstance(this).getRequestQueue().add(SatgasRequest);
    }

    /**
     * Guards keep the dialog from being shown twice or dismissed when it is not showing.
     */
    private void showDialogSatgas() {
        if (!pDialogSatgas.isShowing())
            pDialogSatgas.show();
    }
    private void hideDialogSatgas() {
        if (pDialogSatgas.isShowing())
            pDialogSatgas.dismiss();
    }

    /**
     * Called on every status change; the full Polda list is fetched again each time.
     */
    private void callDataPolda(){
        listNamaPolda.clear();
        pDialogPolda = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialogPolda.setCancelable(false);
        pDialogPolda.setMessage("Menunggu...");
        showDialogPolda();

        // Creating volley request obj
        JsonArrayRequest PoldaRequest = new JsonArrayRequest("https://server.example/mabes-android/list_polda_kategori.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());
                        for (int i = 0; i < response.length(); i++){
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                DataKategori kategori = new DataKategori();
                                // getString throws if a key is missing, so all five fields must be
                                // present for an entry to be kept.
                                kategori.setId(obj.getString(TAG_ID_POLDA));
                                kategori.setNama(obj.getString(TAG_NAMA_POLDA));
                                kategori.setAlamat(obj.getString(TAG_ALAMAT_POLDA));
                                kategori.setTlpn(obj.getString(TAG_TLPN_POLDA));
                                kategori.setLogo(obj.getString(TAG_LOGO_POLDA));
                                listNamaPolda.add(kategori);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapterPolda.notifyDataSetChanged();

                        // Dismissal happens after the Polda adapter is refreshed, the same order
                        // as the satgas loader.
                        hideDialogPolda();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminDownloadLaporanRekapMabesActivity.this, "Koneksi Jaringan Internet Lambat !.",Toast.LENGTH_LONG).show();
                // A failed request leaves listNamaPolda empty, so no Polda can be chosen until the
                // status is changed again.
                hideDialogPolda();
            }
        });

        // queue the request
        MySingleton.getInstance(this).getRequestQueue().add(PoldaRequest);
    }

    private void showDialogPolda() {
        if (!pDialogPolda.isShowing())
            pDialogPolda.show();
    }
    private void hideDialogPolda() {
        if (pDialogPolda.isShowing())
            pDialogPolda.dismiss();
    }

    /**
     * Loads the Polres entries belonging to the Polda stored in itemIDPolda at call time.
     */
    private void callDataPolres(){
        listNamaPolres.clear();
        // A Polda id of "11" gives a request ending in "list_polres_kategori.php?id=11".
        String url = "https://server.example/mabes-android/list_polres_kategori.php?id=" + itemIDPolda;
        pDialogPolres = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialogPolres.setCancelable(false);
        pDialogPolres.setMessage("Menunggu...");
        // Uses the Sub helpers, which show and dismiss pDialogPolres.
        showDialogSub();

        // Creating volley request obj
        JsonArrayRequest PolresRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());
                        for (int i = 0; i < response.length(); i++){
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                DataKategori kategori = new DataKategori();
                                kategori.setId(obj.getString(TAG_ID_POLRES));
                                kategori.setNama(obj.getString(TAG_NAMA_POLRES));
                                kategori.setAlamat(obj.getString(TAG_ALAMAT_POLRES));
                                kategori.setTlpn(obj.getString(TAG_TLPN_POLRES));
                                kategori.setLogo(obj.getString(TAG_LOGO_POLRES));
                                listNamaPolres.add(kategori);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapterPolres.notifyDataSetChanged();

                        // The dialog closes only after the new Polres entries reach the adapter.
                        hideDialogSub();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminDownloadLaporanRekapMabesActivity.this, "Koneksi Jaringan Internet Lambat !.",Toast.LENGTH_LONG).show();
                hideDialogSub();
            }
        });

        // queue the request
        MySingleton.getInstance(this).getRequestQueue().add(PolresRequest);
    }

    /**
     * Same guard pattern as the other dialogs, applied to pDialogPolres.
     */
    private void showDialogSub() {
        if (!pDialogPolres.isShowing())
            pDialogPolres.show();
    }
    private void hideDialogSub() {
        if (pDialogPolres.isShowing())
            pDialogPolres.dismiss();
    }


    //tombol back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns to AdminActivity instead of the default back behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // CLEAR_TOP removes screens above an existing AdminActivity in the task, and finish
            // closes this screen as well.
            Intent intent = new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Returning true consumes the event, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
