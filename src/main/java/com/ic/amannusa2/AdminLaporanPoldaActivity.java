/*
 * Lets an admin pick a POLDA, or a POLDA and then a POLRES, then fetch and list that unit's
 * reports; tapping a report opens a dialog of its uploaded files, and tapping a file downloads it.
 * The status spinner decides which pickers are shown. The POLDA and POLRES lists come from Volley
 * JSON array requests that fill listNamaPolda and listNamaPolres, which the spinner adapters read.
 * Choosing a unit stores its report URL in laporan and its id in kode. The filter button posts
 * kode to laporan and binds the parsed reports with FunDapter; tapping a report posts its idupload
 * to fetch its files, which DownloadManager then queues.
 */
package com.ic.amannusa2;

import android.app.DownloadManager;
import android.app.ProgressDialog;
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

public class AdminLaporanPoldaActivity extends AppCompatActivity {
    /**
     * Log tag taken from the class's simple name, used by every Log and VolleyLog call here.
     */
    final String LOG = AdminLaporanPoldaActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Both come from the session preferences in onCreate; fk_id_polda limits which POLDA entries
     * callDataPolda asks for.
     */
    String emaillogin, fk_id_polda;
    /**
     * Filled by callDataPolda and read by adapterPolda, so the spinner position and the list index
     * match in the POLDA selection listeners.
     */
    List<DataPolda> listNamaPolda = new ArrayList<>();
    /**
     * Filled by callDataPolres for the POLDA chosen last, and read by adapterPolres.
     */
    List<DataPolres> listNamaPolres = new ArrayList<>();
    ProgressDialog pDialogPolda, pDialogPolres;
    Spinner sp_status, sp_polda, sp_polres;
    ArrayAdapter<CharSequence> adapterStatus;
    AdapterPolda adapterPolda;
    AdapterPolres adapterPolres;
    LinearLayout llPolda, llPolres;
    Button btnFilter;

    /**
     * laporan and kode are always assigned together in the unit selection listeners, so a non-null
     * laporan also means kode holds the matching id.
     */
    String itemNamaPolda, itemIDPolda, itemNamaPolres, itemIDPolres, itemStatus, laporan, kode;
    private ListView lvLaporan, lvGaleriFile;
    private ArrayList<Laporan> laporanArrayList;
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<Laporan> adapter;
    private FunDapter<GaleriFile> adapterGaleriFile;

    /**
     * The POLDA and POLRES keys share the same JSON field names, "id" and "nama", so both parsers
     * read identical objects.
     */
    public static final String TAG_ID_POLDA = "id";
    public static final String TAG_NAMA_POLDA = "nama";
    public static final String TAG_ID_POLRES = "id";
    public static final String TAG_NAMA_POLRES = "nama";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_laporan_polda);

        // Locking the screen to portrait stops rotation from recreating the activity, which would
        // rerun onCreate and refetch the spinners.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a connection a dialog is shown that cannot be cancelled. Its only button
        // finishes the activity and starts it again with the same intent, which reruns this check.
        // The rest of onCreate still runs, but its requests will fail into the Volley error toast.
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        if (isConnected) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
            builder.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    AdminLaporanPoldaActivity.this.finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("emaillogin", ""));
        Log.d(LOG, pref.getString("fk_id_polda", ""));

        // An empty default means a missing session key gives an empty id parameter on the POLDA
        // request rather than a null.
        emaillogin = pref.getString("emaillogin", "");
        fk_id_polda = pref.getString("fk_id_polda", "");

        llPolda = (LinearLayout) findViewById(R.id.llPolda);
        llPolres = (LinearLayout) findViewById(R.id.llPolres);
        sp_status = (Spinner) findViewById(R.id.spStatus);
        sp_polda = (Spinner) findViewById(R.id.spPolda);
        sp_polres = (Spinner) findViewById(R.id.spPolres);
        btnFilter = (Button) findViewById(R.id.btnFilter);
        lvLaporan = (ListView) findViewById(R.id.listView);

        // The status options come from the kategori_status3 array resource. Preselecting "POLDA"
        // means the first onItemSelected starts in POLDA mode.
        adapterStatus = ArrayAdapter.createFromResource(this, R.array.kategori_status3, R.layout.spinner_item2);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapterStatus);
        int spinnerPosition = adapterStatus.getPosition("POLDA");
        sp_status.setSelection(spinnerPosition);

        // Each status change clears and reloads the POLDA list and installs a fresh POLDA listener
        // and adapter. The listener for the new mode replaces the previous one, so only the
        // current mode sets laporan.
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                itemStatus = parent.getItemAtPosition(position).toString();

                // POLDA mode hides the POLRES picker and reports on the POLDA directly, so the
                // chosen POLDA id becomes both the report query id and kode.
                if (itemStatus.equals("POLDA")) {

                    llPolda.setVisibility(View.VISIBLE);
                    llPolres.setVisibility(View.GONE);

                    // The request is only queued here. Its response arrives on a later callback,
                    // after adapterPolda below has been created and attached, so
                    // notifyDataSetChanged in the callback has an adapter to update.
                    callDataPolda();

                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // On selecting a spinner item
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();

                            // For a POLDA with id "7", laporan becomes the POLDA report endpoint
                            // with id=7 and kode becomes "7".
                            laporan = "https://reports.example/mabes-android/admin_list_laporan_polda.php?id=" + itemIDPolda;
                            kode = itemIDPolda;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    adapterPolda = new AdapterPolda(AdminLaporanPoldaActivity.this, listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);

                } else {

                    // Any status other than "POLDA" shows both pickers. Reports are then taken per
                    // POLRES, and the POLDA choice only selects which POLRES list to load.
                    llPolda.setVisibility(View.VISIBLE);
                    llPolres.setVisibility(View.VISIBLE);

                    callDataPolda();

                    sp_polda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // On selecting a spinner item
                            itemNamaPolda = listNamaPolda.get(position).getNama();
                            itemIDPolda = listNamaPolda.get(position).getId();
                            // Reloads the POLRES list for the POLDA just chosen. laporan keeps its
                            // previous value until a POLRES is picked from the new list.
                            callDataPolres();

                            sp_polres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // On selecting a spinner item
                                    itemNamaPolres = listNamaPolres.get(position).getNama();
                                    // For a POLRES with id "12", laporan becomes the POLRES report
                                    // endpoint with id=12 and kode becomes "12".
                                    itemIDPolres = listNamaPolres.get(position).getId();

                                    laporan = "https://reports.example/mabes-android/admin_list_laporan_polres.php?id=" + itemIDPolres;
                                    kode = itemIDPolres;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // A new adapter on the shared listNamaPolres is made on every POLDA
                            // change. callDataPolres has already cleared that list, and its
                            // response fills it.
                            adapterPolres = new AdapterPolres(AdminLaporanPoldaActivity.this, listNamaPolres);
                            sp_polres.setAdapter(adapterPolres);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    adapterPolda = new AdapterPolda(AdminLaporanPoldaActivity.this, listNamaPolda);
                    sp_polda.setAdapter(adapterPolda);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a unit is chosen, laporan is null and a tap does nothing. Because laporan
                // and kode are set together, this also keeps kode from being sent as the text
                // "null".
                if (laporan == null) return; // no POLDA or POLRES chosen yet
                HashMap<String, String> postData = new HashMap<String, String>();
                // The selected unit id is sent as txtId, along with the same id carried in the
                // laporan query string.
                postData.put("txtId","" + kode);

                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminLaporanPoldaActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The reply string is converted into Laporan objects. The list is kept in
                        // a field because the item click listener reads rows back from it by
                        // position.
                        laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);
                        BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();
                        // Every field below switches on fk_id_satgas. Rows with "1" show the
                        // satgas name and case counts (positif, sembuh, meninggal, lidik,
                        // pulbaket). All other rows show the subsatgas and activity details
                        // (kegiatan, lokasi, giat, pers, pimpinan).
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "" + item.satgas;
                                }else {
                                    return "" + item.subsatgas;
                                }

                            }
                        });
                        dictionary.addStringField(R.id.tvKet1, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "Jml Positif : " + item.jml_positif;
                                }else {
                                    return "Nama Kegiatan : " + item.nama_kegiatan;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet2, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "Jml Sembuh : " + item.jml_sembuh;
                                }else {
                                    return "Lokasi : " + item.lokasi;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet3, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "Jml Meninggal : " + item.jml_meninggal;
                                }else {
                                    return "Jml Giat : " + item.jml_giat;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet4, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "Kegiatan Lidik : " + item.kegiatan_lidik;
                                }else {
                                    return "Jml Pers : " + item.jml_pers;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet5, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                if(item.fk_id_satgas.equals("1")){
                                    return "Kegiatan Pulbaket : " + item.kegiatan_pulbaket;
                                }else {
                                    return "Pimpinan : " + item.pimpinan;
                                }
                            }
                        });
                        // Keterangan and Waktu Buat are shown the same way for both kinds of row.
                        dictionary.addStringField(R.id.tvKet6, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                return "Keterangan : " + item.ket;
                            }
                        });
                        dictionary.addStringField(R.id.tvKet7, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                return "Waktu Buat : " + item.waktu_buat;
                            }
                        });

                        // FunDapter fills each layout_list_laporan_admin row by running every
                        // extractor in the dictionary against that row's Laporan.
                        adapter = new FunDapter<Laporan>(AdminLaporanPoldaActivity.this, laporanArrayList, R.layout.layout_list_laporan_admin, dictionary);
                        lvLaporan.setAdapter(adapter);

                        lvLaporan.setAdapter(adapter);
                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The tapped report is looked up in the laporanArrayList that the
                                // adapter was built from, so the position lines up with the shown
                                // row.
                                Laporan mod = laporanArrayList.get(position);

                                AlertDialog dialogL = new AlertDialog.Builder(AdminLaporanPoldaActivity.this).setView(R.layout.dialog_lihat_file)
                                        .create();
                                // The dialog is shown before its views are looked up, because the
                                // layout set through setView is only inflated once the dialog is
                                // shown.
                                dialogL.show();
                                ImageButton btnClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogL.dismiss();
                                    }
                                });

                                HashMap<String, String> postData = new HashMap<String, String>();
                                // The report's idupload is posted as txtFile to the file list
                                // endpoint, and the reply fills the list inside the dialog.
                                postData.put("txtFile", "" + mod.idupload);

                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminLaporanPoldaActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        // lvGaleriFile belongs to the dialog that is currently
                                        // open. Each report tap replaces it along with
                                        // galeriFileArrayList.
                                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);
                                        BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();
                                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile item, int position) {
                                                // The KETERANGAN label goes into tvNamaFile and the
                                                // file name into tvWaktu, which is the opposite of
                                                // what the view ids suggest.
                                                return "KETERANGAN : " + item.keterangan ;
                                            }
                                        });
                                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile item, int position) {
                                                return "NAMA FILE : " + item.nama_file ;
                                            }
                                        });

                                        adapterGaleriFile = new FunDapter<GaleriFile>(AdminLaporanPoldaActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                                        lvGaleriFile.setAdapter(adapterGaleriFile);

                                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // This local mod is the tapped file and hides the
                                                // outer report mod. Only its url_file is used.
                                                GaleriFile mod = galeriFileArrayList.get(position);

                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mod.url_file));
                                                request.setTitle("Downloading...");
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                // The saved file name is guessed from the URL and
                                                // its extension. For a URL ending in a name like
                                                // "laporan.pdf", that name is used.
                                                String nameOfFile = URLUtil.guessFileName(mod.url_file, null, MimeTypeMap.getFileExtensionFromUrl(mod.url_file));
                                                // Makes sure an AmanNusa2 folder exists at the root
                                                // of external storage, so the public directory given
                                                // below has a target.
                                                File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");

                                                if (!direct.exists()) {
                                                    direct.mkdirs();
                                                }

                                                // The download goes to AmanNusa2 under the public
                                                // external directory. DownloadManager then runs it
                                                // in the background and shows a notification when it
                                                // completes.
                                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);
                                                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                                manager.enqueue(request);
                                            }
                                        });
                                    }
                                });
                                task.execute("https://reports.example/mabes-android/list_file_upload.php");

                            }
                        });
                    }
                });
                task.execute(laporan);
            }
        });
    }

     /* * * * * * * * * * * * * * POLDA * * * * * * * * * * * * * * * */

    private void callDataPolda() {
        // Clearing first means each status change reloads the list instead of adding duplicates.
        // The spinner briefly sees an empty list until the response comes in.
        listNamaPolda.clear();

        // Only POLDA entries for the logged-in user's fk_id_polda are requested, so the list may
        // hold a single POLDA.
        String newUrl = "https://reports.example/mabes-android/list_polda2.php?id=" + fk_id_polda;
        // A new non-cancellable progress dialog is made on each call. showDialog and hideDialog
        // act on whichever dialog this field refers to at that moment.
        pDialogPolda = new ProgressDialog(this);
        pDialogPolda.setCancelable(false);
        pDialogPolda.setMessage("Menunggu...");
        showDialog();

        JsonArrayRequest jArr = new JsonArrayRequest(newUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(LOG, response.toString());

                // A malformed entry is logged and skipped by the catch, and the remaining entries
                // are still added. An empty array leaves the list empty.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj = response.getJSONObject(i);
                        DataPolda mod = new DataPolda();
                        mod.setId(obj.getString(TAG_ID_POLDA));
                        mod.setNama(obj.getString(TAG_NAMA_POLDA));

                        listNamaPolda.add(mod);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter reads the same listNamaPolda instance, so notifying it is enough to
                // show the new entries without rebuilding the adapter.
                adapterPolda.notifyDataSetChanged();
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays empty after the earlier clear, a
                // slow-connection toast is shown and the progress dialog is closed.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminLaporanPoldaActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });

        // The request goes onto the request queue held by MySingleton, and the callbacks above run
        // when it completes.
        MySingleton.getInstance(this).getRequestQueue().add(jArr);
    }

    private void showDialog() {
        // The isShowing checks make showDialog and hideDialog safe to call twice without showing
        // or dismissing the dialog twice.
        if (!pDialogPolda.isShowing())
            pDialogPolda.show();
    }

    private void hideDialog() {
        if (pDialogPolda.isShowing())
            pDialogPolda.dismiss();
    }

    /* * * * * * * * * * * * * * POLRES * * * * * * * * * * * * * * * */

    private void callDataPolres() {
        // Cleared on every POLDA selection, so the POLRES list only ever holds the children of the
        // POLDA chosen last.
        listNamaPolres.clear();

        // The query uses itemIDPolda, so this must be called only after the POLDA listener has set
        // that field, as it is on every selection.
        String newUrl = "https://reports.example/mabes-android/list_polres.php?id=" + itemIDPolda;
        pDialogPolres = new ProgressDialog(this);
        pDialogPolres.setCancelable(false);
        pDialogPolres.setMessage("Menunggu...");
        showDialogSub();

        JsonArrayRequest jArr = new JsonArrayRequest(newUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(LOG, response.toString());

                // Parsing matches callDataPolda: entries that fail to parse are skipped and the
                // others are kept.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj = response.getJSONObject(i);
                        DataPolres mod = new DataPolres();
                        mod.setId(obj.getString(TAG_ID_POLRES));
                        mod.setNama(obj.getString(TAG_NAMA_POLRES));

                        listNamaPolres.add(mod);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // adapterPolres is created right after callDataPolres returns in the POLDA
                // listener, so it exists by the time this response callback runs.
                adapterPolres.notifyDataSetChanged();
                hideDialogSub();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After an error the POLRES list stays empty and no POLRES can be chosen, so
                // laporan is not updated for this POLDA.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(AdminLaporanPoldaActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialogSub();
            }
        });

        MySingleton.getInstance(this).getRequestQueue().add(jArr);
    }

    private void showDialogSub() {
        // Uses its own dialog field, so a POLRES load and a POLDA load in flight at the same time
        // each close only their own progress dialog.
        if (!pDialogPolres.isShowing())
            pDialogPolres.show();
    }

    private void hideDialogSub() {
        if (pDialogPolres.isShowing())
            pDialogPolres.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to AdminActivity with CLEAR_TOP, which drops any activities above it, then
        // finishes this one. Returning true consumes the key so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(AdminLaporanPoldaActivity.this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
