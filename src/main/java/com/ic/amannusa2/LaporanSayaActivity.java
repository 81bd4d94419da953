/*
 * Shows the logged-in user's reports in a paged list, lets the user open a report's attached files
 * in a dialog, and downloads a chosen file. onCreate reads the user id from the session
 * preferences, then posts it with a limit of 10 to the report endpoint; a "Load More" footer
 * button posts again with a limit that grows by 20 per click. Each response is parsed into Laporan
 * objects and bound to a fresh FunDapter, replacing the list shown. Tapping a report posts its
 * idupload to a second endpoint, and tapping a file from that reply queues it with the system
 * DownloadManager.
 */
package com.ic.amannusa2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the list state in fields shared by the initial load, the footer's reload and the nested
 * click handlers, so whichever response arrives last decides what laporanArrayList and adapter
 * hold.
 */
public class LaporanSayaActivity extends AppCompatActivity {
    /**
     * Tag for every Log.d call in this activity.
     */
    final String LOG = LaporanSayaActivity.class.getSimpleName();

    /**
     * Read once in onCreate from the session preferences and posted as "id" in every report
     * request; if no id was stored it is the empty string, and that is what gets posted.
     */
    String userid;
    SharedPreferences pref;
    String emaillogin;
    private ListView lvLaporan;

    /**
     * Replaced wholesale by each report response; the item click handlers index into it, so it
     * must match the adapter currently set on lvLaporan.
     */
    private ArrayList<Laporan> laporanArrayList;
    private FunDapter<Laporan> adapter;

    /**
     * Points at the list inside the file dialog opened most recently; it is reassigned each time a
     * report is tapped.
     */
    private ListView lvGaleriFile;
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<GaleriFile> adapterGaleriFile;

    /**
     * Step added to more_to on each "Load More" click.
     */
    int limit_awal = 20;
    /**
     * Running limit for "Load More": starts at 0, so the first click sends 20, the second 40, the
     * third 60; it is never reset while this activity instance lives.
     */
    int more_to = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_saya);
        // Locks the screen to portrait, so rotation does not recreate the activity and rerun the
        // request below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only checks connectivity at start; when offline the dialog is shown but the code below
        // still runs and still sends the first request.
        if (ConnectivityHelper.isConnectedToNetwork(this)) {
            Log.d(LOG, "connected: ");
        } else {
            android.support.v7.app.AlertDialog.Builder builderAlart = new android.support.v7.app.AlertDialog.Builder(this);
            builderAlart.setTitle("Alert");
            builderAlart.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
            builderAlart.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishes this instance and starts a new one with the same intent, so
                    // onCreate and its connectivity check run again from scratch.
                    finish();
                    startActivity(getIntent());
                }
            });
            // Non-cancelable, so back or an outside tap cannot dismiss it; "Coba Lagi" is the only
            // way out.
            builderAlart.setCancelable(false);
            builderAlart.show();
        }
        // Preferences file named by the session string resource, opened private to the app;
        // emaillogin and userid default to "" when absent.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("emaillogin", ""));
        Log.d(LOG, pref.getString("userid", ""));

        // emaillogin is read and logged, but no request below sends it.
        emaillogin = pref.getString("emaillogin", "");
        userid = pref.getString("userid", "");

        lvLaporan = (ListView) findViewById(R.id.listView);
        Button button = new Button(this);
        button.setText("Load More");
        button.setBackgroundColor(Color.parseColor("#9E9E9E"));
        // The footer is added before any adapter is set, which Android versions before API 19
        // require; it stays below the items each time the adapter is replaced.
        lvLaporan.addFooterView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grow the limit before building the request, so the first click already asks for
                // 20 rather than 0.
                more_to += limit_awal;
                Log.d(LOG, "onClick: " + more_to);
                // Same fields as the initial request below; only the limit differs.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("limit", "" + more_to);
                postData.put("id", "" + userid);

                // The callback runs once the post finishes and receives the raw response body; it
                // rebuilds the whole list the same way the initial load below does.
                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanSayaActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The parsed result replaces the earlier list rather than being appended
                        // to it, so the view shows exactly what this response holds.
                        laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);
                        // Maps each row view id to a text built from one Laporan; FunDapter calls
                        // these extractors as rows are drawn.
                        BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                // Each row picks one of two field sets: when fk_id_satgas is
                                // exactly "1" the case-count fields are shown, any other value
                                // shows the activity fields. A null fk_id_satgas would throw
                                // NullPointerException here, since equals is called on it.
                                if (laporan.fk_id_satgas.equals("1")) {
                                    // String concatenation turns a null satgas into the text
                                    // "null" instead of throwing.
                                    return "" + laporan.satgas;
                                } else {
                                    return "" + laporan.subsatgas;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet1, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                if (laporan.fk_id_satgas.equals("1")) {
                                    return "Jml Positif : " + laporan.jml_positif;
                                } else {
                                    return "Nama Kegiatan : " + laporan.nama_kegiatan;
                                }
                            }
                        });

                        dictionary.addStringField(R.id.tvKet2, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                if (laporan.fk_id_satgas.equals("1")) {
                                    return "Jml Sembuh : " + laporan.jml_sembuh;
                                } else {
                                    return "Lokasi : " + laporan.lokasi;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet3, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                if (laporan.fk_id_satgas.equals("1")) {
                                    return "Jml Meninggal : " + laporan.jml_meninggal;
                                } else {
                                    return "Jml Giat : " + laporan.jml_giat;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet4, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                if (laporan.fk_id_satgas.equals("1")) {
                                    return "Kegiatan Lidik : " + laporan.kegiatan_lidik;
                                } else {
                                    return "Jml Pers : " + laporan.jml_pers;
                                }
                            }
                        });
                        dictionary.addStringField(R.id.tvKet5, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                if (laporan.fk_id_satgas.equals("1")) {
                                    return "Kegiatan Pulbaket : " + laporan.kegiatan_pulbaket;
                                } else {
                                    return "Pimpinan : " + laporan.pimpinan;
                                }
                            }
                        });
                        // tvKet6 and tvKet7 do not depend on fk_id_satgas; they read the same
                        // fields for every row.
                        dictionary.addStringField(R.id.tvKet6, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                return "Keterangan : " + laporan.ket;
                            }
                        });
                        dictionary.addStringField(R.id.tvKet7, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                return "Waktu Buat : " + laporan.waktu_buat;
                            }
                        });
                        // A new adapter over the freshly parsed list; setting it also drops the
                        // old adapter and its rows.
                        adapter = new FunDapter<Laporan>(LaporanSayaActivity.this, laporanArrayList, R.layout.layout_list_laporan_saya, dictionary);
                        lvLaporan.setAdapter(adapter);
                        // The listener is set again with each response, but it reads the
                        // laporanArrayList field, so it always indexes the current list.
                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // With no header views, position i equals the index in
                                // laporanArrayList; the footer sits after the last item, and being
                                // a Button it takes its own clicks.
                                Laporan laporan = laporanArrayList.get(i);

                                // The dialog must be shown before findViewById on it, because its
                                // content view is only inflated when it is first shown.
                                final AlertDialog dialogL = new AlertDialog.Builder(LaporanSayaActivity.this)
                                        .setView(R.layout.dialog_lihat_file)
                                        .create();
                                dialogL.show();

                                // Found inside the dialog's inflated layout rather than the
                                // activity's, since both views belong to dialog_lihat_file.
                                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);
                                bt_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogL.dismiss();
                                    }
                                });

                                // The file lookup sends only the report's idupload under the key
                                // txtFile; a null idupload is posted as the text "null".
                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtFile", "" + laporan.idupload);

                                // Nested request; the file list fills in after the dialog is
                                // already on screen, so it starts empty until this callback runs.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanSayaActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        // Parsed file entries are kept in a field so the download
                                        // click below can reach the tapped entry by position.
                                        galeriFileArrayList = new JsonConverter<GaleriFile>()
                                                .toArrayList(s, GaleriFile.class);
                                        BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();
                                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile galerifile, int i) {
                                                return "KETERANGAN : " + galerifile.keterangan;
                                            }
                                        });
                                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                                            @Override
                                            public String getStringValue(GaleriFile galerifile, int i) {
                                                return "NAMA FILE : " + galerifile.nama_file;
                                            }
                                        });
                                        // Binds the two labels of each file row; the view ids and
                                        // the labels they get are paired as written here.
                                        adapterGaleriFile = new FunDapter<GaleriFile>(LaporanSayaActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                                        lvGaleriFile.setAdapter(adapterGaleriFile);
                                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                // Position maps straight to the list index because
                                                // this list has no header or footer.
                                                GaleriFile galerifile = galeriFileArrayList.get(i);

                                                // The download URL is the url_file text as stored;
                                                // Uri.parse does not check it.
                                                DownloadManager.Request request = new DownloadManager.Request(
                                                        Uri.parse(galerifile.url_file));

                                                request.setTitle("Downloading...");

                                                // The system notification shows progress and stays
                                                // after the download completes.
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                                // Derives the saved file name from the URL alone,
                                                // passing no Content-Disposition header.
                                                String nameOfFile = URLUtil.guessFileName(galerifile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galerifile.url_file));

                                                // Creates the AmanNusa2 folder at the root of
                                                // external storage if it is missing, before the
                                                // request is pointed into it.
                                                File direct = new File(Environment.getExternalStorageDirectory()
                                                        + "/AmanNusa2");

                                                if (!direct.exists()) {
                                                    direct.mkdirs();
                                                }

                                                // Saves under AmanNusa2 in the public external
                                                // storage root, the same folder prepared just above.
                                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);

                                                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                                                // Hands the request to the system service; the
                                                // download continues even after this dialog or
                                                // activity closes.
                                                manager.enqueue(request);
                                            }
                                        });
                                    }
                                });

                                // Started only after the dialog and its close button are set up,
                                // so the callback has a list view to fill.
                                task.execute("https://api.example/mabes-android/list_file_upload.php");
                            }
                        });
                    }
                });
                // Same report endpoint as the initial load; the larger limit is the only
                // difference.
                task.execute("https://api.example/mabes-android/list_laporan_saya_v2.php");
            }
        });

        // First page request: a fixed limit of 10, smaller than the 20 the first "Load More" click
        // asks for.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("limit", "10");
        postData.put("id", "" + userid);

        // The callback below repeats the footer's handler step for step; any change to rows,
        // dialog or download must be made in both places to keep them alike.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The first response sets the list and adapter that "Load More" later replaces.
                laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);
                BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();
                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        // Same rule as the footer handler: "1" picks the case-count fields, any
                        // other value the activity fields.
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "" + laporan.satgas;
                        } else {
                            return "" + laporan.subsatgas;
                        }
                    }
                });
                dictionary.addStringField(R.id.tvKet1, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "Jml Positif : " + laporan.jml_positif;
                        } else {
                            return "Nama Kegiatan : " + laporan.nama_kegiatan;
                        }
                    }
                });

                dictionary.addStringField(R.id.tvKet2, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "Jml Sembuh : " + laporan.jml_sembuh;
                        } else {
                            return "Lokasi : " + laporan.lokasi;
                        }
                    }
                });
                dictionary.addStringField(R.id.tvKet3, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "Jml Meninggal : " + laporan.jml_meninggal;
                        } else {
                            return "Jml Giat : " + laporan.jml_giat;
                        }
                    }
                });
                dictionary.addStringField(R.id.tvKet4, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "Kegiatan Lidik : " + laporan.kegiatan_lidik;
                        } else {
                            return "Jml Pers : " + laporan.jml_pers;
                        }
                    }
                });
                dictionary.addStringField(R.id.tvKet5, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        if (laporan.fk_id_satgas.equals("1")) {
                            return "Kegiatan Pulbaket : " + laporan.kegiatan_pulbaket;
                        } else {
                            return "Pimpinan : " + laporan.pimpinan;
                        }
                    }
                });
                dictionary.addStringField(R.id.tvKet6, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        return "Keterangan : " + laporan.ket;
                    }
                });
                dictionary.addStringField(R.id.tvKet7, new StringExtractor<Laporan>() {
                    @Override
                    public String getStringValue(Laporan laporan, int i) {
                        return "Waktu Buat : " + laporan.waktu_buat;
                    }
                });
                // The first adapter set on lvLaporan, so rows show only once this response
                // arrives.
                adapter = new FunDapter<Laporan>(LaporanSayaActivity.this, laporanArrayList, R.layout.layout_list_laporan_saya, dictionary);
                lvLaporan.setAdapter(adapter);
                lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position is the list index here as well; the footer comes after every
                        // item.
                        Laporan laporan = laporanArrayList.get(i);

                        final AlertDialog dialogL = new AlertDialog.Builder(LaporanSayaActivity.this)
                                .setView(R.layout.dialog_lihat_file)
                                .create();
                        dialogL.show();

                        ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                        // Overwrites the shared field with this dialog's list, which the callback
                        // below fills.
                        lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogL.dismiss();
                            }
                        });

                        HashMap<String, String> postData = new HashMap<String, String>();
                        // Key txtFile carries the report's idupload, as in the footer's handler.
                        postData.put("txtFile", "" + laporan.idupload);

                        PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanSayaActivity.this, postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Replaces any file list from an earlier dialog.
                                galeriFileArrayList = new JsonConverter<GaleriFile>()
                                        .toArrayList(s, GaleriFile.class);
                                BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();
                                dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                                    @Override
                                    public String getStringValue(GaleriFile galerifile, int i) {
                                        return "KETERANGAN : " + galerifile.keterangan;
                                    }
                                });
                                dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                                    @Override
                                    public String getStringValue(GaleriFile galerifile, int i) {
                                        return "NAMA FILE : " + galerifile.nama_file;
                                    }
                                });
                                adapterGaleriFile = new FunDapter<GaleriFile>(LaporanSayaActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                                lvGaleriFile.setAdapter(adapterGaleriFile);
                                lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // The tapped file entry supplies url_file for both the
                                        // request and the file name.
                                        GaleriFile galerifile = galeriFileArrayList.get(i);

                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(galerifile.url_file));

                                        request.setTitle("Downloading...");

                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                        // Name guessed from the URL text, with no
                                        // Content-Disposition header given.
                                        String nameOfFile = URLUtil.guessFileName(galerifile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galerifile.url_file));

                                        File direct = new File(Environment.getExternalStorageDirectory()
                                                + "/AmanNusa2");

                                        if (!direct.exists()) {
                                            direct.mkdirs();
                                        }

                                        // Target folder matches the one created just above under
                                        // external storage.
                                        request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);

                                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                                        // enqueue only queues the download; progress and
                                        // completion appear in the system notification.
                                        manager.enqueue(request);
                                    }
                                });
                            }
                        });

                        // Fetches the file list for the tapped report once its dialog is on
                        // screen.
                        task.execute("https://api.example/mabes-android/list_file_upload.php");
                    }
                });
            }
        });
        // Fires the first page request as onCreate ends; rows appear only when it completes.
        task.execute("https://api.example/mabes-android/list_laporan_saya_v2.php");
    }

    /**
     * Turns the back key into navigation to ProfilActivity instead of the default back behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //Override  di tombol kembali

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing ProfilActivity in the task and
            // closes the activities above it, rather than stacking a new copy on top.
            Intent listHasil = new Intent(LaporanSayaActivity.this, ProfilActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(listHasil);
            finish();
            // Returning true consumes the key, so the default back handling does not also run
            // after finish.
            return true;
        }

        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
