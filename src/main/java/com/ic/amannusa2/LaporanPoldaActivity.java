/*
 * Runs a report entry screen that first downloads a list of task groups, then shows one of two
 * forms depending on the group picked: group id "1" uses the first form, and any other id loads
 * that group's sub-groups and uses the second form. Both forms are prefilled with the device's
 * last known coordinates and are posted as form fields to a server endpoint, and the response text
 * is checked for "success". A random id made once per activity instance links each report, the
 * files sent through the upload dialogs, and the file list those dialogs show. Shared fields carry
 * state between callbacks: the ids and category flags set by spinner listeners, and the dialog
 * views and chosen file Uri that the chooser result and the upload step read.
 */
package com.ic.amannusa2;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ic.ConnectivityHelper;
import com.ic.amannusa2.upload.FilePath;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaporanPoldaActivity extends AppCompatActivity {

    /**
     * Tag for log output, taken from the class's simple name.
     */
    final String LOG = LaporanPoldaActivity.class.getSimpleName();

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult recreates the
     * screen only for this code.
     */
    private static final int REQUEST_LOCATION = 1;

    ImageButton IbNamaKegiatan;

    SharedPreferences pref;
    /**
     * Session values read once in onCreate with empty-string defaults; userid goes out as the
     * publisher on both forms and as the email parameter on file uploads, and fk_id_polda goes out
     * as txtIdPolda.
     */
    String userid, fk_id_polda, emaillogin, passwordlogin;

    /**
     * Only one of these is visible at a time; the group spinner listener switches between them.
     */
    ScrollView form1, form2;
    ProgressDialog progressDialog;
    /**
     * Request code passed with the storage read prompt in requestStoragePermission.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Both point into whichever upload dialog was opened last; onActivityResult writes the chosen
     * path into the first and uploadMultipart reads the file note from the second, so they hold
     * views only after an upload dialog has been shown.
     */
    private TextView etNamaPath;
    private EditText etKeteranganFile;

    Button btn_kirim, btnKirim2;
    //////////GPS////////
    private FusedLocationProviderClient client;

    /**
     * Last known location values as decimal text from Double.toString, so a latitude of minus 6.2
     * becomes "-6.2"; they stay null when no location is available.
     */
    String latitude, longitude, altitude, accuracy, bearing;
    String today;
    /**
     * The first pair belongs to the first form and the second pair to the second form; both pairs
     * receive the same coordinates.
     */
    EditText et_Latitude, et_Longitude, etLatitude2, etLongitude2;

    //////////Spinner////////
    Spinner sp_satgas, sp_subsatgas, sp_kategori;

    /**
     * Set by the spinner listeners from the list entry at the selected position; they stay null
     * until a selection is reported, and the submit handlers send them as text.
     */
    String itemNamaSatgas, itemIDSatgas, itemNamaSubSatgas, itemIDSubSatgas, itemKategori;

    /**
     * Filled by callDataSatgas in response order, so an index here matches the spinner position
     * the adapter shows.
     */
    List<DataSatgas> listNamaSatgas = new ArrayList<>();
    AdapterSatgas adapterSatgas;

    /**
     * Cleared and refilled each time a group other than "1" is selected.
     */
    List<DataSubSatgas> listNamaSubSatgas = new ArrayList<>();
    AdapterSubSatgas adapterSubSatgas;
    // LL yg disembunyikan
    LinearLayout llSubSatgas;
    /**
     * Category choices loaded from a string array resource; the selected text decides the lidik
     * and pulbaket flags.
     */
    ArrayAdapter<CharSequence> adapterKategori;

    ProgressDialog pDialogSatgas;
    ProgressDialog pDialogSubSatgas;
    /**
     * Group and sub-group entries are read with the same JSON keys, "id" and "nama".
     */
    public static final String TAG_ID_SATGAS = "id";
    public static final String TAG_NAMA_SATGAS = "nama";
    public static final String TAG_ID_SUBSATGAS = "id";
    public static final String TAG_NAMA_SUBSATGAS = "nama";

    //////////EDITTEXT////////
    EditText etLokasi, etNamaKegiatan, etPimpinan;
    EditText etJmlPositif, etJmlSembuh, etJmlMeninggal, etKegiatanLidik, etKegiatanPulbaket;
    EditText etJmlGiat, etJmlPers;
    EditText etKeterangan, etKeterangan2;

    //////////BUAT KONDISI////////
    String lidik = "0", pulbaket = "0";

    //////////DIALOG////////
    private ListView lvLaporan;
    private ListView lvGaleriFile;
    private FunDapter<Laporan> adapter;
    /**
     * Replaced with each activity-name response; the row click handler indexes into it, so it must
     * match what the adapter shows.
     */
    private ArrayList<Laporan> laporanArrayList;
    private FunDapter<GaleriFile> adapterGaleriFile;
    /**
     * Replaced by each file list response and indexed by the download click handler.
     */
    private ArrayList<GaleriFile> galeriFileArrayList;
    /**
     * Holds the upload dialog most recently opened by either upload button; uploadMultipart
     * dismisses it once the upload has started.
     */
    AlertDialog dialog;

    //////////UPLOAD FILE////////
    public static final int RequestPermissionCode = 4;
    /**
     * Request code for the file chooser; it has the same value as REQUEST_LOCATION, which does not
     * clash because permission answers and activity results arrive through different callbacks.
     */
    private int PICK_PDF_REQUEST = 1; //initial pdf setting
    /**
     * Content Uri of the last chosen file, set in onActivityResult and read by uploadMultipart; it
     * keeps its value across dialogs, so a later upload without a new pick sends the earlier file
     * again.
     */
    private Uri filePath;

    ////////////FILE UPLOAD///////////
    String idupload = UUID.randomUUID().toString();

    /**
     * Binds the views, starts the group list request, wires every listener and reads the last
     * known location; the requests started here answer on the main thread after this method
     * returns, so adapters created further down are already in place when their responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polda);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //CEK KONEKSI INTERNET
        boolean b = ConnectivityHelper.isConnectedToNetwork(this);
        // When offline, a dialog that cannot be dismissed offers a retry that finishes this
        // instance and starts the same intent again; the setup below still runs meanwhile.
        if (!b){
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("INFORMASI")
                    .setMessage("Periksa koneksi internet Anda dan coba lagi ?")
                    .setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            startActivity(getIntent());
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }

        // Reads the session preferences whose file name comes from a string resource; a missing
        // key yields an empty string, so a session without these keys sends empty publisher and
        // region ids.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");;
        userid = pref.getString("userid", "");
        fk_id_polda = pref.getString("fk_id_polda", "");
        emaillogin = pref.getString("emaillogin", "");

        Log.d(LOG, pref.getString("emaillogin", ""));

        //////////Prepare////////
        sp_satgas = (Spinner)findViewById(R.id.spSatgas);
        sp_subsatgas = (Spinner)findViewById(R.id.spSubSatgas);
        sp_kategori = (Spinner)findViewById(R.id.spinnerKategori);
        // LL yang disembunyikan
        llSubSatgas = (LinearLayout)findViewById(R.id.llSubSatgas);

        form1 = (ScrollView)findViewById(R.id.form1);
        form2 = (ScrollView)findViewById(R.id.form2);

        //////////EDITTEXT - Form 1
        etJmlPositif = (EditText)findViewById(R.id.etJmlPositif);
        etJmlSembuh = (EditText)findViewById(R.id.etJmlSembuh);
        etJmlMeninggal = (EditText)findViewById(R.id.etJmlMeninggal);
        etKeterangan = (EditText)findViewById(R.id.etKeterangan);
        et_Latitude = (EditText)findViewById(R.id.etLatitude);
        et_Longitude = (EditText)findViewById(R.id.etLongitude);
        etNamaKegiatan = (EditText)findViewById(R.id.etNamaKegiatan);

        //////////EDITTEXT - Form 2
        etLokasi = (EditText)findViewById(R.id.etLokasi);
        etJmlGiat = (EditText)findViewById(R.id.etJmlGiat);
        etJmlPers = (EditText)findViewById(R.id.etJmlPers);
        etPimpinan = (EditText)findViewById(R.id.etPimpinan);
        etKeterangan2 = (EditText)findViewById(R.id.etKeterangan2);
        etLatitude2 = (EditText)findViewById(R.id.etLatitude2);
        etLongitude2 = (EditText)findViewById(R.id.etLongitude2);

        btn_kirim = (Button)findViewById(R.id.btnKirim);
        btnKirim2 = (Button)findViewById(R.id.btnKirim2);

        //////////ImageButton/////////
        IbNamaKegiatan = (ImageButton)findViewById(R.id.IbNamaKegiatan);

        //////////ADAPTER - SATGAS////////
        callDataSatgas();

        // Each reported selection copies the group's name and id from listNamaSatgas by position,
        // so the list must still hold the entries the adapter showed.
        sp_satgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                itemNamaSatgas = listNamaSatgas.get(position).getNama();
                itemIDSatgas = listNamaSatgas.get(position).getId();

                // Id "1" picks the first form and hides the sub-group row; any other id, such as
                // "2", shows the second form and fetches that group's sub-groups.
                if (itemIDSatgas.equals("1")){
                    llSubSatgas.setVisibility(View.GONE);
                    form1.setVisibility(View.VISIBLE);
                    form2.setVisibility(View.GONE);
                }
                else{
                    llSubSatgas.setVisibility(View.VISIBLE);
                    form1.setVisibility(View.GONE);
                    form2.setVisibility(View.VISIBLE);

                    ////////////ADAPTER - SUB SATGAS////////

                    callDataSubSatgas();

                    // The sub-group listener and adapter are set again on every such selection;
                    // callDataSubSatgas has already cleared the shared list, and its response
                    // fills it and refreshes the adapter made just below.
                    sp_subsatgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            itemNamaSubSatgas = listNamaSubSatgas.get(position).getNama();
                            itemIDSubSatgas = listNamaSubSatgas.get(position).getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // With no sub-group selected only the first form is hidden; the second
                            // form keeps its current visibility.
                            form1.setVisibility(View.GONE);
                        }
                    });

                    // The new adapter wraps the same list object, so entries that arrive later
                    // from callDataSubSatgas appear once notifyDataSetChanged runs.
                    adapterSubSatgas = new AdapterSubSatgas(LaporanPoldaActivity.this, listNamaSubSatgas);
                    sp_subsatgas.setAdapter(adapterSubSatgas);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no group selected, the screen falls back to the same layout as the id "1"
                // case.
                llSubSatgas.setVisibility(View.GONE);

                form1.setVisibility(View.VISIBLE);
                form2.setVisibility(View.GONE);
            }

        });

        // Created after callDataSatgas has queued its request; Volley delivers the response on the
        // main thread only after onCreate returns, so this adapter exists by the time the response
        // handler notifies it.
        adapterSatgas = new AdapterSatgas(LaporanPoldaActivity.this, listNamaSatgas);
        sp_satgas.setAdapter(adapterSatgas);

        //////////////DATE
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dateobj = new Date();
        // Holds the moment the screen was created, laid out by the pattern above as year/month/day
        // followed by 24-hour time.
        today = df.format(dateobj);

        //////////////GPS
        client = LocationServices.getFusedLocationProviderClient(this);
        // Asks for both location permissions only when neither is granted; if one is granted,
        // onRequestPermissionsResult recreates the screen so the check below passes on the next
        // run.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }

        // The location read runs only when at least one location permission is already held, so on
        // a first run without permission no location is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(LaporanPoldaActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can succeed with a null location when the device has no recent
                // fix; in that case the user is offered the system location settings instead of
                // filled fields.
                if (location != null) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    altitude = Double.toString(location.getAltitude());
                    // Accuracy and bearing are floats, widened to double before being turned into
                    // text.
                    accuracy = Double.toString(location.getAccuracy());
                    bearing = Double.toString(location.getBearing());

                    // Both forms get the same coordinates so either form can be sent with them.
                    et_Latitude.setText(latitude);
                    et_Longitude.setText(longitude);
                    etLatitude2.setText(latitude);
                    etLongitude2.setText(longitude);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LaporanPoldaActivity.this);
                    builder.setTitle("GPS is settings");
                    builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                    builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings; the coordinate fields stay empty
                            // until a later run of onCreate reads a location.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        ///////////ADAPTER - KATEGORI//////////
        adapterKategori = ArrayAdapter.createFromResource(this, R.array.kategori_kegiatan, R.layout.spinner_item);
        // The closed spinner uses the app's item layout while the open list uses the platform's
        // dropdown row.
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kategori.setAdapter(adapterKategori);
        // Starts on the "Kegiatan Lidik" entry by looking up its position in the adapter.
        int spinnerPosition = adapterKategori.getPosition("Kegiatan Lidik");
        sp_kategori.setSelection(spinnerPosition);
        sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The flags follow the entry's text: "Kegiatan Lidik" gives lidik "1" and pulbaket
                // "0", and any other entry gives lidik "0" and pulbaket "1", so after a selection
                // exactly one of them is "1".
                itemKategori = adapterView.getItemAtPosition(i).toString();

                if (itemKategori.equals("Kegiatan Lidik")){
                    lidik = "1";
                    pulbaket = "0";
                    Log.d(LOG, "lidik: " +lidik);
                    Log.d(LOG, "pulbaket: " +pulbaket);
                }
                else {
                    lidik = "0";
                    pulbaket = "1";
                    Log.d(LOG, "lidik: " +lidik);
                    Log.d(LOG, "pulbaket: " +pulbaket);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ///////////UPLOAD FILE//////////
        Button btnUpload = (Button) findViewById(R.id.btnUpload);
        Button btnLihat = (Button) findViewById(R.id.btnLihat);

        // Each click builds a new upload dialog and points the shared dialog, path and note fields
        // at its views; the chooser and upload buttons inside it act through those fields.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new AlertDialog.Builder(LaporanPoldaActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();

                // Prompts for storage read access while the dialog is open, so the chosen file can
                // be read when uploading.
                requestStoragePermission();

                // Views are looked up after show, because a dialog built from a layout id only
                // inflates its content when it is shown.
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnChoose = (Button) dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile = (Button) dialog.findViewById(R.id.buttonUpload);
                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanPoldaActivity.this);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileChooser();
                    }
                });

                // The upload reads filePath, which stays as set by the most recent chooser result.
                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadMultipart();
                    }
                });
            }
        });

        // Opens a dialog listing the files sent under this screen's upload id and lets a tap
        // download one.
        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPoldaActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialogL.show();

                ImageButton btnClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                // The request carries only the upload id, the same value sent with every file
                // uploaded from this activity instance.
                HashMap hashMap = new HashMap();
                hashMap.put("txtFile", "" + idupload);

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The response text is turned into a list that the row click handler below
                        // indexes by position.
                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();

                        // The tvNamaFile row shows the file note and the tvWaktu row shows the
                        // file name, each behind a label prefix.
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile laporan, int i) {
                                return "KETERANGAN : " + laporan.keterangan;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile laporan, int i) {
                                return "NAMA FILE : " + laporan.nama_file;
                            }
                        });

                        adapterGaleriFile = new FunDapter<GaleriFile>(LaporanPoldaActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                        lvGaleriFile.setAdapter(adapterGaleriFile);

                        lvGaleriFile.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                GaleriFile galeriFile = galeriFileArrayList.get(i);

                                // Downloads the tapped file through the system download manager,
                                // which shows a notification that stays after completion.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galeriFile.url_file));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // Guesses the saved name from the URL; for a URL ending in
                                // "/report.pdf" the name is "report.pdf".
                                String fileName = URLUtil.guessFileName(galeriFile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));
                                // Creates the folder under external storage if missing before
                                // enqueueing, since the request saves into that public folder.
                                File dPath = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");
                                if (!dPath.exists()) {
                                    dPath.mkdirs();
                                }
                                request.setDestinationInExternalPublicDir("AmanNusa2", fileName);
                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                downloadManager.enqueue(request);
                            }
                        });
                    }
                });
                // Posts to the file list endpoint; processFinish above runs with the response
                // text.
                task.execute("https://api.example/mabes-android/list_file_upload.php");
            }
        });

        ///////////UPLOAD FILE2//////////
        Button btnUpload2 = (Button) findViewById(R.id.btnUpload2);
        Button btnLihat2 = (Button) findViewById(R.id.btnLihat2);

        // Same flow as the first upload button for the second form; it uses the same shared fields
        // and upload id, so files from either form end up in one list.
        btnUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new AlertDialog.Builder(LaporanPoldaActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();

                requestStoragePermission();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnChoose = (Button) dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile = (Button) dialog.findViewById(R.id.buttonUpload);
                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanPoldaActivity.this);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileChooser();
                    }
                });

                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadMultipart();
                    }
                });
            }
        });

        // Same file list as btnLihat, queried by the same upload id.
        btnLihat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPoldaActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialogL.show();

                ImageButton btnClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                HashMap hashMap = new HashMap();
                hashMap.put("txtFile", "" + idupload);

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();

                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile laporan, int i) {
                                return "KETERANGAN : " + laporan.keterangan;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile laporan, int i) {
                                return "NAMA FILE : " + laporan.nama_file;
                            }
                        });

                        adapterGaleriFile = new FunDapter<GaleriFile>(LaporanPoldaActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                        lvGaleriFile.setAdapter(adapterGaleriFile);

                        lvGaleriFile.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                GaleriFile galeriFile = galeriFileArrayList.get(i);

                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galeriFile.url_file));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                String fileName = URLUtil.guessFileName(galeriFile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));
                                File dPath = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");
                                if (!dPath.exists()) {
                                    dPath.mkdirs();
                                }
                                request.setDestinationInExternalPublicDir("AmanNusa2", fileName);
                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                downloadManager.enqueue(request);
                            }
                        });
                    }
                });
                task.execute("https://api.example/mabes-android/list_file_upload.php");
            }
        });

        ///////KIRIM FORM 1/////////
        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the first form's post; values prefixed with "" become text, so an id that
                // was never selected is sent as "null".
                final HashMap hashMap=new HashMap();
                hashMap.put("txtIdSatgas",""+itemIDSatgas);
                hashMap.put("txtJmlPositif",""+etJmlPositif.getText().toString());
                hashMap.put("txtJmlSembuh",""+etJmlSembuh.getText().toString());
                hashMap.put("txtJmlMeninggal",""+etJmlMeninggal.getText().toString());
                // The category flags go as "1" or "0" text, for example lidik "1" and pulbaket "0"
                // when Kegiatan Lidik is selected.
                hashMap.put("txtKegiatanLidik",""+lidik);
                hashMap.put("txtKegiatanPulbaket",""+pulbaket);
                hashMap.put("txtKeterangan",""+etKeterangan.getText().toString());
                hashMap.put("txtLatitude",""+et_Latitude.getText().toString());
                hashMap.put("txtLongitude",""+et_Longitude.getText().toString());
                hashMap.put("txtStatus","1");
                hashMap.put("txtPublisher",""+userid);
                hashMap.put("txtIdPolda",""+fk_id_polda);
                // The upload id ties this report to the files uploaded from this screen.
                hashMap.put("txtIdupload",""+idupload);
                hashMap.put("mobile","android");

                PostResponseAsyncTask task=new PostResponseAsyncTask(LaporanPoldaActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Success is judged by the response text containing "success" anywhere; on
                        // success MainActivity is started.
                        if (s.contains("success")){
                            Toast.makeText(LaporanPoldaActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LaporanPoldaActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LaporanPoldaActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://api.example/mabes-android/insert_satgas_polda_versi2.php");
            }
        });

        ///////DIALOG NAMA KEGIATAN/////////
        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local dialog is used here, so the shared upload dialog field is left alone;
                // the row click below dismisses this one.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanPoldaActivity.this).setView(R.layout.dialog_nama_kegiatan).create();
                dialog.show();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                lvLaporan = (ListView) dialog.findViewById(R.id.listView);
                /////////LIST NAMA KEGIATAN POLDA///////////
                HashMap hashMap = new HashMap();
                // Activity names are requested for the selected sub-group id; before any sub-group
                // is picked this sends "null".
                hashMap.put("txtId",""+itemIDSubSatgas);

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaActivity.this, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);

                        BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();

                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int i) {
                                return laporan.nama_kegiatan;
                            }
                        });

                        adapter = new FunDapter<Laporan>(LaporanPoldaActivity.this, laporanArrayList, R.layout.layout_list_nama_kegiatan, dictionary);
                        lvLaporan.setAdapter(adapter);

                        ///////////ITEM LIST - NAMA KEGIATAN//////////
                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Picking a row copies its activity name into the second form and
                                // closes the dialog, which fills the name the send button
                                // requires.
                                Laporan laporan = laporanArrayList.get(i);
                                etNamaKegiatan.setText(laporan.nama_kegiatan);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                task.execute("https://api.example/mabes-android/list_nama_kegiatan.php");
            }
        });

        ///////KIRIM FORM 2/////////
        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the activity name is checked; the other fields may be sent empty.
                if (etNamaKegiatan.getText().toString().isEmpty()){
                    Toast.makeText(LaporanPoldaActivity.this, "Pilih Nama Kegiatan dulu", Toast.LENGTH_SHORT).show();
                }else {
                    final HashMap hashMap=new HashMap();
                    // Unlike the first form, the field texts are sent without a "" prefix, since
                    // getText().toString() already yields text.
                    hashMap.put("txtIdSubSatgas",""+itemIDSubSatgas);
                    hashMap.put("txtNamaKegiatan",etNamaKegiatan.getText().toString());
                    hashMap.put("txtLokasi",etLokasi.getText().toString());
                    hashMap.put("txtJmlGiat",etJmlGiat.getText().toString());
                    hashMap.put("txtJmlPers",etJmlPers.getText().toString());
                    hashMap.put("txtPimpinan",etPimpinan.getText().toString());
                    hashMap.put("txtKeterangan",etKeterangan2.getText().toString());
                    hashMap.put("txtLatitude",etLatitude2.getText().toString());
                    hashMap.put("txtLongitude",etLongitude2.getText().toString());
                    hashMap.put("txtStatus","1");
                    hashMap.put("txtPublisher",""+userid);
                    hashMap.put("txtIdPolda",""+fk_id_polda);
                    hashMap.put("txtIdupload",""+idupload);
                    hashMap.put("mobile","android");

                    PostResponseAsyncTask task=new PostResponseAsyncTask(LaporanPoldaActivity.this, hashMap, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Same success test as the first form: any response containing
                            // "success" counts, and MainActivity is started.
                            if (s.contains("success")){
                                Toast.makeText(LaporanPoldaActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(LaporanPoldaActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(LaporanPoldaActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://api.example/mabes-android/insert_subsatgas_polda_versi2.php");
                }
            }
        });
    }

    /**
     * Clears the group list, shows a progress dialog that cannot be cancelled and queues a Volley
     * request for the group array on the request queue from MySingleton; the response fills the
     * list and refreshes the spinner.
     */
    private void callDataSatgas() {
        listNamaSatgas.clear();

        String url_select = "https://api.example/mabes-android/list_satgas.php";

        pDialogSatgas = new ProgressDialog(LaporanPoldaActivity.this);
        pDialogSatgas.setCancelable(false);
        pDialogSatgas.setMessage("Menunggu...");
        showDialog();

        JsonArrayRequest jArr = new JsonArrayRequest(url_select, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(LOG, response.toString());
                // Each element adds one entry; an element missing "id" or "nama" throws
                // JSONException and is skipped, so the list can end up shorter than the response.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        DataSatgas item = new DataSatgas();
                        item.setId(obj.getString(TAG_ID_SATGAS));
                        item.setNama(obj.getString(TAG_NAMA_SATGAS));
                        listNamaSatgas.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Notified once after the loop so the spinner redraws with all entries together.
                adapterSatgas.notifyDataSetChanged();
                hideDialog();
            }
        },new Response.ErrorListener()
        { @Override public void onErrorResponse(VolleyError error){
            VolleyLog.e(LOG, "Error: " + error.getMessage());
            Toast.makeText(LaporanPoldaActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            hideDialog();
        }
        }
        );

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(jArr);
    }

    /**
     * The guard keeps an already visible dialog from being shown twice.
     */
    private void showDialog() {
        if (!pDialogSatgas.isShowing())
            pDialogSatgas.show();
    }

    /**
     * The guard makes a second hide call harmless.
     */
    private void hideDialog() {
        if (pDialogSatgas.isShowing())
            pDialogSatgas.dismiss();
    }

    /**
     * Same flow as callDataSatgas for the sub-groups of itemIDSatgas, so id "3" requests
     * list_subsatgas.php?id=3; it must run after itemIDSatgas has been set.
     */
    private void callDataSubSatgas() {
        listNamaSubSatgas.clear();

        String url_select = "https://api.example/mabes-android/list_subsatgas.php?id=" + itemIDSatgas;

        // A new progress dialog is made per call, and the show and hide helpers act on the newest
        // one.
        pDialogSubSatgas = new ProgressDialog(LaporanPoldaActivity.this);
        pDialogSubSatgas.setCancelable(false);
        pDialogSubSatgas.setMessage("Menunggu...");
        showDialogSub();

        JsonArrayRequest jArr = new JsonArrayRequest(url_select, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(LOG, response.toString());
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        DataSubSatgas item = new DataSubSatgas();
                        item.setId(obj.getString(TAG_ID_SUBSATGAS));
                        item.setNama(obj.getString(TAG_NAMA_SUBSATGAS));
                        listNamaSubSatgas.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Refreshes adapterSubSatgas, which the caller creates right after this request is
                // queued and before the response can arrive.
                adapterSubSatgas.notifyDataSetChanged();
                hideDialogSub();
            }
        },new Response.ErrorListener()
        { @Override public void onErrorResponse(VolleyError error){
            VolleyLog.e(LOG, "Error: " + error.getMessage());
            Toast.makeText(LaporanPoldaActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
            hideDialogSub();
        }
        }
        );

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(jArr);
    }

    /**
     * The guard keeps an already visible dialog from being shown twice.
     */
    private void showDialogSub() {
        if (!pDialogSubSatgas.isShowing())
            pDialogSubSatgas.show();
    }

    private void hideDialogSub() {
        if (pDialogSubSatgas.isShowing())
            pDialogSubSatgas.dismiss();
    }

    //////////////////////////////UPLOAD MULTIPART///////////////////////
    //this method will show file chooser intent
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }

    //handling the file chooser activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored, leaving the earlier filePath in
        // place.
        if (requestCode == PICK_PDF_REQUEST && resultCode == this.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // Converts the Uri to a file path for display, written into the path view of the last
            // opened upload dialog.
            String path = FilePath.getPath(this, filePath);

            etNamaPath.setText(path);
        }
    }

    /*
    ***
    * We are calling this method to check the permission status
    *
     */
    private void requestStoragePermission() {
        // Returns at once when read access is already held; otherwise the prompt is raised and
        // this method does not wait for the answer.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

    }

    //////////////////////////////UPLOAD FILE///////////////////////
    public void uploadMultipart() {

        //getting the actual path of the file
        String path = FilePath.getPath(this, filePath);

        // The path is worked out again from filePath at upload time; a null path shows a message
        // and no upload starts.
        if (path == null) {

            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {

                // The upload service id is this screen's upload id, the same value sent as the
                // idupload parameter.
                String uploadId = idupload;

                //Creating a multi part request
                new MultipartUploadRequest(this, uploadId, "https://api.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("email", "" + userid)
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload


                // The toast and dismiss run once the upload has been handed to the background
                // upload service; its completion is not tracked here.
                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } catch (Exception exc) {
                // Any exception while building or starting the request is shown as a short toast,
                // and the upload dialog stays open.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only a granted location answer has an effect; storage answers and denials fall through with
     * no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
