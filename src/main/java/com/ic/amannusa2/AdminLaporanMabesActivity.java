/*
 * Lets an admin choose a report level (MABES, POLDA or POLRES) from spinners, fetch the matching
 * reports into a list, and open each report's attached files for download. The status spinner
 * decides which endpoint and id go into the shared fields laporan and kode. For POLDA and POLRES,
 * callDataPolda and callDataPolres fill the sub-spinners through Volley requests. The filter
 * button posts kode to laporan, converts the JSON reply into Laporan rows and binds them with
 * FunDapter. Tapping a row opens a dialog that lists that report's files; tapping a file hands its
 * URL to DownloadManager.
 */
package com.ic.amannusa2;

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
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminLaporanMabesActivity extends AppCompatActivity {

    /**
     * Tag used by every Log and VolleyLog call in this activity.
     */
    final String LOG = AdminLaporanMabesActivity.class.getSimpleName();

    /**
     * Session preferences, opened in onCreate under the name held in the session string resource.
     */
    SharedPreferences pref;
    /**
     * Filled once in onCreate from the session; in the code here it is only stored and logged.
     */
    String emaillogin;

    /**
     * Report list view, rebound with a new adapter after every filter response.
     */
    private ListView lvLaporan;
    private FunDapter<Laporan> adapter;
    /**
     * Replaced on every filter response; the row click handler indexes it by position, so it must
     * stay the same list the current adapter shows.
     */
    private ArrayList<Laporan> laporanArrayList;

    LinearLayout llPolda, llPolres;
    Spinner sp_status, sp_polda, sp_polres;
    Button btnFilter;
    /**
     * laporan is the endpoint the filter button posts to, and kode is the id sent as txtId. Both
     * are overwritten by whichever spinner handler ran last, so they reflect the latest selection,
     * not a confirmed one.
     */
    String laporan;String kode; String itemStatus ;String  itemNamaPolda; String itemIDPolda; String itemNamaPolres; String itemIDPolres;

    // galeri file
    private ListView lvGaleriFile;
    /**
     * Rebuilt each time a report's file dialog receives its reply, like the list beside it.
     */
    private FunDapter<GaleriFile> adapterGaleriFile;
    private ArrayList<GaleriFile> galeriFileArrayList;

    ArrayAdapter<CharSequence> adapterStatus;
    AdapterPolda adapterPolda;
    AdapterPolres adapterPolres;
    /**
     * Both lists are handed to their spinner adapters by reference. The load methods clear and
     * refill them in place, so a notifyDataSetChanged is enough to refresh the spinner.
     */
    List<DataPolda> listNamaPolda = new ArrayList<DataPolda>();
    List<DataPolres> listNamaPolres = new ArrayList<DataPolres>();
    /**
     * Polda and polres replies use the same JSON keys, so both pairs of constants hold the same
     * names.
     */
    public static final String TAG_NAMA_POLDA = "nama";
    public static final String TAG_ID_POLDA = "id";
    public static final String TAG_NAMA_POLRES = "nama";
    public static final String TAG_ID_POLRES = "id";
    /**
     * A new dialog is created on every load call; show and hide act on whichever instance was
     * created last.
     */
    ProgressDialog pDialogPolda, pDialogPolres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_mabes);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog blocks the screen; setup below still runs either way.
        if (ConnectivityHelper.isConnectedToNetwork(this))
        {
            Log.d(LOG,"connected: ");

        }else
        {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("Alert");
            ab.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
            ab.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Finishing and relaunching with the same intent restarts the activity, so the
                    // connectivity check runs again from scratch.
                    finish();
                    startActivity(getIntent());
                }
            });


            ab.setCancelable(false);
            ab.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG ,pref.getString("emaillogin", ""));
        emaillogin = pref.getString("emaillogin", "");

        llPolda = (LinearLayout) findViewById(R.id.llPolda);
        llPolres = (LinearLayout) findViewById(R.id.llPolres);

        sp_status = (Spinner) findViewById(R.id.spStatus);
        sp_polda = (Spinner) findViewById(R.id.spPolda);
        sp_polres = (Spinner) findViewById(R.id.spPolres);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        lvLaporan = (ListView) findViewById(R.id.listView);

        // Status choices come from the kategori_status2 array resource.
        adapterStatus = ArrayAdapter.createFromResource(this,
                R.array.kategori_status2,
                R.layout.spinner_item2);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapterStatus);
        // Preselects MABES. Spinner reports its initial selection to the listener after layout, so
        // laporan and kode get the MABES values before the user taps anything.
        int spinnerPosition_status = adapterStatus.getPosition("MABES");
        sp_status.setSelection(spinnerPosition_status);
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text picks the branch; any value other than MABES or POLDA falls into
                // the POLRES branch.
                itemStatus = parent.getItemAtPosition(position).toString();
                if (itemStatus.equals("MABES")) {
                    llPolda.setVisibility(View.GONE);
                    llPolres.setVisibility(View.GONE);
                    // MABES needs no sub-selection, so kode is the fixed value 1.
                    laporan = "https://api.example/mabes-android/admin_list_laporan_mabes.php";
                    kode = "1";
                }else if (itemStatus.equals("POLDA")) {
                    llPolda.setVisibility(View.VISIBLE);
                    llPolres.setVisibility(View.GONE);
                    // The load is asynchronous and Volley delivers its reply on the main thread
                    // after this handler returns. By then adapterPolda has been assigned, which
                    // the reply handler needs for notifyDataSetChanged.
                    callDataPolda();
                    // A fresh listener is installed each time POLDA is chosen, replacing whichever
                    // listener the POLRES branch may have left.
                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position indexes listNamaPolda, the same list that backs the spinner
                            // adapter, so the entries line up.
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();
                            laporan = "https://api.example/mabes-android/admin_list_laporan_polda.php?id="+itemIDPolda;
                            // For POLDA the posted id is the polda id itself.
                            kode = itemIDPolda;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                    adapterPolda = new AdapterPolda(AdminLaporanMabesActivity.this,listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);
                }else{ // ito status nya polres, oleh karena itu kita harus pilih levael polda dan polres juga
                    llPolda.setVisibility(View.VISIBLE);
                    llPolres.setVisibility(View.VISIBLE);
                    // The polda spinner is filled here too, but its listener chains into loading
                    // the polres list instead of setting the endpoint.
                    callDataPolda();
                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();
                            // callDataPolres builds its URL from itemIDPolda, so the assignment
                            // just above must come first.
                            callDataPolres();
                            sp_polres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    itemNamaPolres = listNamaPolres.get(position).getNama();
                                    itemIDPolres = listNamaPolres.get(position).getId();
                                    // laporan and kode change only when a polres is selected.
                                    // Until that fires, the values from the previous selection
                                    // remain in place.
                                    laporan = "https://api.example/mabes-android/admin_list_laporan_polres.php?id="+itemIDPolres;
                                    kode = itemIDPolres;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {}
                            });
                            // A new adapter over the same polres list is made for each polda
                            // choice; the pending reply refreshes it through notifyDataSetChanged.
                            adapterPolres = new AdapterPolres(AdminLaporanMabesActivity.this,listNamaPolres);
                            sp_polres.setAdapter(adapterPolres);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                    adapterPolda = new AdapterPolda(AdminLaporanMabesActivity.this,listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns a null kode into the text null rather than throwing.
                HashMap<String, String> values = new HashMap<>();
                values.put("txtId", "" + kode);

                // PostResponseAsyncTask posts values to the URL given to execute and passes the
                // response body to processFinish.
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminLaporanMabesActivity.this, values, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The JSON reply becomes Laporan objects; the list and adapter are rebuilt
                        // on each press.
                        laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);
                        BindDictionary<Laporan> dict = new BindDictionary<Laporan>();

                        // Every text field below except the last two switches on fk_id_satgas. A
                        // row with fk_id_satgas equal to 1 shows satgas and case counts; any other
                        // value shows subsatgas and activity details.
                        dict.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                // equals is called on fk_id_satgas, so each row must carry that
                                // field.
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "" + laporan.satgas;
                                }else{
                                    return "" + laporan.subsatgas;
                                }

                            }
                        });
                        dict.addStringField(R.id.tvKet1, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "Jml Positif : " + laporan.jml_positif;
                                }else{
                                    return "Nama Kegiatan : " + laporan.nama_kegiatan;
                                }
                            }
                        });
                        dict.addStringField(R.id.tvKet2, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "Jml Sembuh : " + laporan.jml_sembuh;
                                }else{
                                    return "Lokasi : " + laporan.lokasi;
                                }
                            }
                        });
                        dict.addStringField(R.id.tvKet3, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "Jml Meninggal : " + laporan.jml_meninggal;
                                }else{
                                    return "Jml Giat : " + laporan.jml_giat;
                                }
                            }
                        });
                        dict.addStringField(R.id.tvKet4, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "Kegiatan Lidik : " + laporan.kegiatan_lidik;
                                }else{
                                    return "Jml Pers : " + laporan.jml_pers;
                                }
                            }
                        });
                        dict.addStringField(R.id.tvKet5, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                if(laporan.fk_id_satgas.equals("1")){
                                    return "Kegiatan Pulbaket : " + laporan.kegiatan_pulbaket;
                                }else{
                                    return "Pimpinan : " + laporan.pimpinan;
                                }
                            }
                        });
                        // Keterangan and creation time are shown the same way for both kinds of
                        // row.
                        dict.addStringField(R.id.tvKet6, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                return "Keterangan : " + laporan.ket ;
                            }
                        });


                        dict.addStringField(R.id.tvKet7, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                return "Waktu Buat : " + laporan.waktu_buat ;
                            }
                        });

                        // Rows are inflated from layout_list_laporan_admin, filling the views
                        // named in dict.
                        adapter = new FunDapter<Laporan>(AdminLaporanMabesActivity.this, laporanArrayList, R.layout.layout_list_laporan_admin, dict);
                        lvLaporan.setAdapter(adapter);

                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                // Reads the tapped row from the list the current adapter was built
                                // from.
                                final Laporan l = laporanArrayList.get(i);
                                final AlertDialog dialogL = new AlertDialog.Builder(AdminLaporanMabesActivity.this)
                                        .setView(R.layout.dialog_lihat_file).create();
                                // The dialog is shown before findViewById because an AlertDialog
                                // only builds its content views when it is shown; before that the
                                // lookups return null.
                                dialogL.show();
                                final  ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                                // The field is reassigned for each dialog, so the file reply
                                // always binds to the latest dialog's list.
                                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                                bt_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogL.dismiss();
                                    }
                                });

                                // mencari file
                                HashMap<String, String> values = new HashMap<>();
                                // The report's idupload is posted as txtFile to fetch its attached
                                // files.
                                values.put("txtFile", "" + l.idupload);

                                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(AdminLaporanMabesActivity.this, values, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        // Each file reply replaces the shared file list that the
                                        // click handler below reads.
                                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);
                                        BindDictionary<GaleriFile> dict = new BindDictionary<GaleriFile>();

                                        // The tvNamaFile view receives the keterangan text, while
                                        // tvWaktu receives the file name.
                                        dict.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile galeriFile, int position) {
                                                return "KETERANGAN : "  + galeriFile.keterangan;
                                            }
                                        });
                                        dict.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile galeriFile, int position) {
                                                return "NAMA FILE : " + galeriFile.nama_file ;
                                            }
                                        });

                                        adapterGaleriFile = new FunDapter<GaleriFile>(AdminLaporanMabesActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dict);
                                        lvGaleriFile.setAdapter(adapterGaleriFile);

                                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Picks the tapped file from the list this adapter
                                                // was built on.
                                                final GaleriFile result = galeriFileArrayList.get(position);

                                                DownloadManager.Request request= new DownloadManager.Request(Uri.parse(result.url_file));
                                                request.setTitle("Downloading...");
                                                // The system download notification stays visible and
                                                // remains after the download completes.
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                // Derives the saved name from the URL; for a URL
                                                // ending in /foto.jpg the name is foto.jpg.
                                                String nameOfFile = URLUtil.guessFileName(result.url_file, null, MimeTypeMap.getFileExtensionFromUrl(result.url_file));
                                                // Creates the AmanNusa2 folder at the external
                                                // storage root, the same folder the request writes
                                                // into below.
                                                File direct = new File(Environment.getExternalStorageDirectory()+"/AmanNusa2");
                                                if(!direct.exists()){
                                                    direct.mkdirs();
                                                }
                                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);
                                                DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                                                // The system download service takes over; the
                                                // returned download id is not kept.
                                                manager.enqueue(request);
                                            }
                                        });
                                    }
                                });
                                // Runs the file lookup against the upload list endpoint.
                                taskRead.execute("https://api.example/mabes-android/list_file_upload.php");
                            }
                        });
                    }
                });
                // Posts to whichever endpoint the last spinner selection stored in laporan.
                task.execute(laporan);
            }
        });


    }
    // Polda//
    private void callDataPolda() {
        // Clearing first keeps repeated POLDA selections from stacking duplicate entries; the
        // spinner stays empty until the reply arrives.
        listNamaPolda.clear();
        pDialogPolda = new ProgressDialog(AdminLaporanMabesActivity.this);
        pDialogPolda.setCancelable(false);
        pDialogPolda.setMessage("Menunggu...");
        // Shows the blocking, non-cancelable progress dialog for the duration of the request.
        showDialog();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://api.example/mabes-android/list_polda.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Logs the whole reply at error level for inspection.
                        Log.e(LOG, response.toString());

                        // Each object is parsed on its own; one with a missing key is skipped by
                        // the catch while the rest are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                DataPolda item = new DataPolda();
                                item.setId(obj.getString(TAG_ID_POLDA));
                                item.setNama(obj.getString(TAG_NAMA_POLDA));

                                listNamaPolda.add(item);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter wraps listNamaPolda, so notifying it is all it takes to show
                        // the new entries.
                        adapterPolda.notifyDataSetChanged();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty from the earlier clear, and the dialog is still
                // dismissed so the screen is not left blocked.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminLaporanMabesActivity.this,"Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });

        // Requests go through the queue held by MySingleton.
        MySingleton.getInstance(AdminLaporanMabesActivity.this).getRequestQueue().add(jsonArrayRequest);
    }
    /**
     * The isShowing check prevents a second show on the same dialog.
     */
    private void showDialog() {
        if (!pDialogPolda.isShowing())
            pDialogPolda.show();
    }
    /**
     * Dismisses only if shown, so calling this from either reply path twice does no harm.
     */
    private void hideDialog() {
        if (pDialogPolda.isShowing())
            pDialogPolda.dismiss();
    }
    // Polres//
    private void callDataPolres() {
        // Clearing keeps polres entries from the previously chosen polda out of the spinner.
        listNamaPolres.clear();
        // The polres list is requested for the polda last picked in the spinner.
        String url = "https://api.example/mabes-android/list_polres.php?id="+itemIDPolda;
        pDialogPolres = new ProgressDialog(AdminLaporanMabesActivity.this);
        pDialogPolres.setCancelable(false);
        pDialogPolres.setMessage("Menunggu...");
        showDialogSub();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Same per-item parsing as the polda list: a malformed entry is
                                // skipped and the loop continues.
                                JSONObject obj = response.getJSONObject(i);

                                DataPolres item = new DataPolres();
                                item.setId(obj.getString(TAG_ID_POLRES));
                                item.setNama(obj.getString(TAG_NAMA_POLRES));

                                listNamaPolres.add(item);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // adapterPolres is assigned right after this request is queued, before the
                        // reply can be delivered on the main thread.
                        adapterPolres.notifyDataSetChanged();
                        hideDialogSub();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the polres list stays cleared and the dialog is closed.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminLaporanMabesActivity.this,"Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialogSub();
            }
        });

        MySingleton.getInstance(AdminLaporanMabesActivity.this).getRequestQueue().add(jsonArrayRequest);
    }
    /**
     * Same guard as showDialog, applied to the polres progress dialog.
     */
    private void showDialogSub() {
        if (!pDialogPolres.isShowing())
            pDialogPolres.show();
    }
    /**
     * Same guard as hideDialog, applied to the polres progress dialog.
     */
    private void hideDialogSub() {
        if (pDialogPolres.isShowing())
            pDialogPolres.dismiss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back goes to AdminActivity with CLEAR_TOP, so screens above it on the stack are
            // removed rather than stacking a new copy.
            Intent i = new Intent(AdminLaporanMabesActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }

        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
