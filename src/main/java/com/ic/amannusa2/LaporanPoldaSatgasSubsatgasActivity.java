/*
 * Runs the screen where a sub-task-force report is filled in, sent with the device's location, and
 * linked to uploaded files. In onCreate, session values come from shared preferences, the
 * sub-task-force spinner is loaded over the network with Volley, and the last known location is
 * read once permission exists. The buttons then open dialogs that pick an activity name, upload a
 * file or list and download uploaded files, all through POST tasks or a multipart upload. The
 * random idupload ties the uploads, the file listing and the final report together. A location
 * permission grant recreates the activity so that onCreate reads the location again.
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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.io.File;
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

public class LaporanPoldaSatgasSubsatgasActivity extends AppCompatActivity {
    /**
     * Session store; onCreate reads the values below from it once, and each one defaults to an
     * empty string when its key is missing.
     */
    SharedPreferences pref;
    String passwordlogin,userid,fk_id_polda,fk_id_satgas,emaillogin;
    final String LOG = LaporanPoldaSatgasSubsatgasActivity.class.getSimpleName();
    ProgressDialog pDialogSubSatgas;
    /**
     * Backs the spinner adapter. callDataSubSatgas refills this same list instance, and
     * onItemSelected indexes into it, so spinner positions and list indexes must stay aligned.
     */
    List<DataSubSatgas> listNamaSubSatgas = new ArrayList<DataSubSatgas>();
    /**
     * JSON keys read from each object of the sub-task-force list response.
     */
    public static final String TAG_ID_SUBSATGAS = "id";
    public static final String TAG_NAMA_SUBSATGAS = "nama";
    AdapterSubSatgas adapterSubSatgas;
    Spinner sp_subsatgas;
    LinearLayout llSubSatgas;
    ScrollView form1,form2;
    EditText etNamaKegiatan, etLokasi, etJmlGiat, etJmlPers, etPimpinan, etKeterangan2, etLatitude2, etLongitude2;
    ImageButton IbNamaKegiatan;
    Button btnKirim2;
    /**
     * itemNamaSubSatgas and itemIDSubSatgas hold the spinner's current choice. Until the first
     * selection callback they are null, and the string concatenations that send itemIDSubSatgas
     * would then post the text "null".
     */
    String itemNamaSubSatgas, itemIDSubSatgas, today, latitude, longitude, altitude, accuracy, bearing;

    /**
     * Request code for the location permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int REQUEST_LOCATION = 1;
    private FusedLocationProviderClient client;
    private ListView lvLaporan,lvGaleriFile;
    private ArrayList<Laporan> laporanArrayList;
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<Laporan> adapter;
    private FunDapter<GaleriFile> adapterGaleriFile;

    public static final int RequestPermissionCode = 4;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Request code for the file chooser result. It shares the value 1 with REQUEST_LOCATION, but
     * the two arrive through different callbacks, so they do not collide.
     */
    private int PICK_PDF_REQUEST = 1;
    /**
     * Uri of the last chosen file; set in onActivityResult and read by uploadMultipart.
     */
    private Uri filePath;
    /**
     * The upload dialog is kept in a field so that uploadMultipart can dismiss it after starting
     * the upload.
     */
    AlertDialog dialog;
    /**
     * Generated once per activity instance and sent with every upload, with the file listing and
     * with the report. The server can therefore relate them only within this instance; a recreate
     * produces a new id.
     */
    String idupload=UUID.randomUUID().toString();
    private EditText etKeteranganFile;
    ProgressDialog progressDialog;
    private TextView etNamaPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polda_satgas_subsatgas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop onCreate, so the rest of the setup still runs. Its only
        // button restarts this screen with the same intent.
        if(!ConnectivityHelper.isConnectedToNetwork(LaporanPoldaSatgasSubsatgasActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(LaporanPoldaSatgasSubsatgasActivity.this);
            builder.setTitle("INFORMASI");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        userid = pref.getString("userid", "");
        emaillogin = pref.getString("emaillogin", "");
        fk_id_polda = pref.getString("fk_id_polda", "");
        fk_id_satgas = pref.getString("fk_id_satgas", "");
        // Logs the stored login e-mail read from the session.
        Log.d(LOG, pref.getString("emaillogin", ""));

        sp_subsatgas = (Spinner)findViewById(R.id.spSubSatgas);
        llSubSatgas = (LinearLayout)findViewById(R.id.llSubSatgas);
        form1 = (ScrollView)findViewById(R.id.form1);
        form2 = (ScrollView)findViewById(R.id.form2) ;
        etNamaKegiatan = (EditText)findViewById(R.id.etNamaKegiatan);
        etLokasi = (EditText)findViewById(R.id.etLokasi);
        etJmlGiat = (EditText)findViewById(R.id.etJmlGiat);
        etJmlPers = (EditText)findViewById(R.id.etJmlPers);
        etPimpinan = (EditText)findViewById(R.id.etPimpinan);
        etKeterangan2 = (EditText)findViewById(R.id.etKeterangan2);
        etLatitude2 = (EditText)findViewById(R.id.etLatitude2);
        etLongitude2 = (EditText)findViewById(R.id.etLongitude2);
        btnKirim2 = (Button) findViewById(R.id.btnKirim2);
        IbNamaKegiatan = (ImageButton)findViewById(R.id.IbNamaKegiatan);

        //panggil method
        callDataSubSatgas();
        sp_subsatgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the same list entry, so the name and the id always match
                // the chosen row.
                itemNamaSubSatgas = listNamaSubSatgas.get(position).getNama();
                itemIDSubSatgas = listNamaSubSatgas.get(position).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapterSubSatgas = new AdapterSubSatgas(this, listNamaSubSatgas);
        sp_subsatgas.setAdapter(adapterSubSatgas);

        today = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        client = LocationServices.getFusedLocationProviderClient(this);
        // A request is made only when neither fine nor coarse location is granted; holding either
        // one skips it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
        // On first launch, before the user answers the prompt, both checks fail and no location is
        // read here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        )
        client.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation may deliver null when no recent fix is cached, so the
                        // else branch offers the system location settings instead.
                        if (location != null) {
                            // Double.toString turns, for example, a latitude of -6.5 into "-6.5".
                            // Only latitude and longitude are shown in the editable fields, and
                            // the report later sends those fields' text rather than these strings.
                            latitude = Double.toString(location.getLatitude());
                            longitude = Double.toString(location.getLongitude());
                            altitude = Double.toString(location.getAltitude());
                            accuracy = Double.toString(location.getAccuracy());
                            bearing = Double.toString(location.getBearing());
                            etLatitude2.setText(latitude);
                            etLongitude2.setText(longitude);
                        } else {
                            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(LaporanPoldaSatgasSubsatgasActivity.this);
                            alertDialogBuilder.setTitle("GPS is settings");
                            alertDialogBuilder
                                    .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            android.app.AlertDialog alert = alertDialogBuilder.create();
                            alert.show();
                        }
                    }
                });

        Button btnUpload2=(Button) findViewById(R.id.btnUpload2);
        Button btnLihat2=(Button) findViewById(R.id.btnLihat2);

        btnUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and the fields etNamaPath and
                // etKeteranganFile are re-pointed to its views. For that reason onActivityResult
                // and uploadMultipart must run only after this dialog has been opened.
                dialog = new AlertDialog.Builder(LaporanPoldaSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_upload_file)
                        .create();
                dialog.show();
                // Asks for read storage access while the dialog is already visible. The upload
                // buttons do not wait for the answer.
                requestStoragePermission();
                final ImageButton btnClose=(ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnChoose=(Button) dialog.findViewById(R.id.buttonChoose);
                Button btnUpload=(Button) dialog.findViewById(R.id.buttonUpload);
                etNamaPath=(TextView)dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile=(EditText)dialog.findViewById(R.id.etKeteranganFile);
                progressDialog=new ProgressDialog(LaporanPoldaSatgasSubsatgasActivity.this);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFileChooser();
                    }
                });
                btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadMultipart();
                    }
                });
            }
        });

        btnLihat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPoldaSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_lihat_file)
                        .create();
                dialogL.show();
                final ImageButton btnClose=(ImageButton) dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView)dialogL.findViewById(R.id.lvgalerifile);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                // Sends this instance's idupload as txtFile, so the list reflects what the server
                // returns for the current upload id.
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("txtFile", "" + idupload);
                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(LaporanPoldaSatgasSubsatgasActivity.this, postDataParams, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<GaleriFile> converter = new JsonConverter<GaleriFile>();
                        galeriFileArrayList = converter.toArrayList(s, GaleriFile.class);
                        BindDictionary<GaleriFile> dictionaryGaleriFile = new BindDictionary<GaleriFile>();

                        dictionaryGaleriFile.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galeriFile, int position) {
                                // Each row shows the file's description in one text view and its
                                // file name in the other.
                                return "KETERANGAN : " + galeriFile.keterangan;
                            }
                        });

                        dictionaryGaleriFile.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galeriFile, int position) {
                                return "NAMA FILE : " + galeriFile.nama_file;
                            }
                        });


                        adapterGaleriFile = new FunDapter<GaleriFile>(
                                LaporanPoldaSatgasSubsatgasActivity.this,
                                galeriFileArrayList,
                                R.layout.layout_list_file_text, dictionaryGaleriFile
                        );
                        lvGaleriFile.setAdapter(adapterGaleriFile);
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row position indexes galeriFileArrayList, the same list
                                // given to the adapter, so the download uses the tapped entry.
                                GaleriFile galeriFile = galeriFileArrayList.get(position);
                                Uri uri = Uri.parse(galeriFile.url_file);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // guessFileName takes the name from the URL's last path segment;
                                // for example, a URL ending in report.pdf yields report.pdf.
                                String fileName = URLUtil.guessFileName(galeriFile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));
                                String filepath="/AmanNusa2";
                                File dir = new File (Environment.getExternalStorageDirectory() + filepath);
                                // Creates the AmanNusa2 folder at the external storage root if it
                                // is missing. DownloadManager then saves the file into that same
                                // public directory and shows a notification that stays after
                                // completion.
                                if (dir.exists() == false) {
                                    dir.mkdirs();
                                }
                                request.setDestinationInExternalPublicDir("AmanNusa2",fileName);

                                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                manager.enqueue(request);
                            }
                        });

                    }
                });
                taskRead.execute("https://reports.example/mabes-android/list_file_upload.php");
            }
        });

        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog shadows the dialog field, so the dismiss calls inside refer to
                // the activity-name dialog and never to the upload dialog.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanPoldaSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_nama_kegiatan)
                        .create();
                dialog.show();
                final ImageButton btnClose=(ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                lvLaporan = (ListView)dialog.findViewById(R.id.listView);

                HashMap<String, String> postDataParams = new HashMap<>();
                // Activity names are requested for the sub-task force currently chosen in the
                // spinner. Picking a row copies its name into etNamaKegiatan and closes the
                // dialog.
                postDataParams.put("txtId", "" + itemIDSubSatgas);
                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(LaporanPoldaSatgasSubsatgasActivity.this, postDataParams, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<Laporan> converter = new JsonConverter<Laporan>();
                        laporanArrayList = converter.toArrayList(s, Laporan.class);
                        BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();

                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                return laporan.nama_kegiatan;
                            }
                        });

                        adapter = new FunDapter<Laporan>(
                                LaporanPoldaSatgasSubsatgasActivity.this,
                                laporanArrayList,
                                R.layout.layout_list_nama_kegiatan, dictionary
                        );
                        lvLaporan.setAdapter(adapter);
                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Laporan laporan = laporanArrayList.get(position);
                                etNamaKegiatan.setText(laporan.nama_kegiatan);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                taskRead.execute("https://reports.example/mabes-android/list_nama_kegiatan.php");
            }
        });
        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the activity name is required. Every other field is sent as typed, empty
                // strings included.
                if(etNamaKegiatan.getText().toString().isEmpty()){
                    Toast.makeText(LaporanPoldaSatgasSubsatgasActivity.this, "Pilih Nama Kegiatan dulu", Toast.LENGTH_SHORT).show();
                }else{
                    HashMap<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("txtIdSubSatgas", ""+itemIDSubSatgas);
                    postDataParams.put("txtNamaKegiatan", etNamaKegiatan.getText().toString());
                    postDataParams.put("txtLokasi", etLokasi.getText().toString());
                    postDataParams.put("txtJmlGiat", etJmlGiat.getText().toString());
                    postDataParams.put("txtJmlPers", etJmlPers.getText().toString());
                    postDataParams.put("txtPimpinan", etPimpinan.getText().toString());
                    postDataParams.put("txtKeterangan", etKeterangan2.getText().toString());
                    postDataParams.put("txtLatitude", etLatitude2.getText().toString());
                    postDataParams.put("txtLongitude", etLongitude2.getText().toString());
                    // Status is always sent as "1". txtPublisher and txtIdPolda come from the
                    // session and may be empty strings.
                    postDataParams.put("txtStatus", "1");
                    postDataParams.put("txtPublisher", ""+userid);
                    postDataParams.put("txtIdPolda", ""+fk_id_polda);
                    // Links this report to any files uploaded under the same idupload.
                    postDataParams.put("txtIdupload", ""+idupload);
                    postDataParams.put("mobile","android");
                    AsyncResponse async = new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // The response counts as success whenever it contains the substring
                            // "success" anywhere. MainActivity is then started on top, and this
                            // activity stays on the back stack.
                            if(s.contains("success")){
                                Toast.makeText(LaporanPoldaSatgasSubsatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                                Intent next = new Intent(LaporanPoldaSatgasSubsatgasActivity.this, MainActivity.class);
                                startActivity(next);
                            }else{
                                Toast.makeText(LaporanPoldaSatgasSubsatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(LaporanPoldaSatgasSubsatgasActivity.this, postDataParams,async);
                    taskRead.execute("https://reports.example/mabes-android/insert_subsatgas_polda_versi2.php");
                }
            }
        });
    }



    /**
     * Clears the list, then fetches sub-task forces for the stored satgas id; with no stored id
     * the URL ends in "?id=". A non-cancelable progress dialog blocks input until either the
     * response or the error callback hides it.
     */
    private void callDataSubSatgas(){
        listNamaSubSatgas.clear();
        final String url = "https://reports.example/mabes-android/list_subsatgas.php?id=" + fk_id_satgas;
        pDialogSubSatgas = new ProgressDialog(this);
        pDialogSubSatgas.setCancelable(false);
        pDialogSubSatgas.setMessage("Menunggu...");
        showDialogSub();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());
                        // Each element is parsed on its own, so an object missing "id" or "nama"
                        // is logged and skipped while the rest are still added.
                        for (int i = 0; i < response.length(); i++){

                            try {
                                JSONObject object = response.getJSONObject(i);
                                DataSubSatgas item = new DataSubSatgas();
                                item.setId(object.getString(TAG_ID_SUBSATGAS));
                                item.setNama(object.getString(TAG_NAMA_SUBSATGAS));
                                listNamaSubSatgas.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter wraps listNamaSubSatgas directly, so notifying it is enough
                        // for the spinner to show the newly added items.
                        adapterSubSatgas.notifyDataSetChanged();
                        hideDialogSub();
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e(LOG, "Error: " + error.getMessage());
                        Toast.makeText(LaporanPoldaSatgasSubsatgasActivity.this,"Koneksi Jaringan Internet Lambat !." , Toast.LENGTH_LONG).show();
                        hideDialogSub();
                    }
                }
        );
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless, for example when the error
     * path runs after the dialog was already dismissed.
     */
    private void showDialogSub() {
        if(!pDialogSubSatgas.isShowing())
            pDialogSubSatgas.show();
    }
    private void hideDialogSub() {
        if (pDialogSubSatgas.isShowing())
            pDialogSubSatgas.dismiss();
    }

    //FILE
    private void showFileChooser() {
        // Accepts any MIME type through the system chooser; the result arrives in onActivityResult
        // under PICK_PDF_REQUEST.
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves filePath and the shown path unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // Resolves the content Uri to a file path through the FilePath helper and shows it in
            // the upload dialog's path view.
            String FilePath = com.ic.amannusa2.upload.FilePath.getPath(this, filePath);
            etNamaPath.setText(FilePath);
        }
    }

    private void requestStoragePermission() {
        // Returns at once when read access is already granted; otherwise it asks for it. The
        // result under code 123 is not acted on in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    public void uploadMultipart() {
        // Resolves the path again from filePath at upload time. A null result stops the upload
        // with a message and leaves the dialog open.
        String FilePath = com.ic.amannusa2.upload.FilePath.getPath(this, filePath);
        if (FilePath == null ) {
            Toast
                    .makeText(this,
                            "Please move your .pdf file to internal storage and retry",
                            Toast.LENGTH_LONG)
                    .show();
        }
        else {
            try {
                // The upload id equals idupload, so every upload from this activity instance
                // reuses the same id.
                String uploadId =idupload;
                // The file is sent in the part named "pdf". The "email" parameter carries userid,
                // and keterangan comes from the upload dialog. startUpload hands the job to the
                // upload service with up to two retries.
                new MultipartUploadRequest(this, uploadId, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(FilePath, "pdf")
                        .addParameter("email", "" + userid)
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload();

                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                // Dismisses the upload dialog as soon as the upload is queued, before it
                // completes. Any exception from building the request is shown as a toast instead.
                dialog.dismiss();
            } catch (Exception exc) {
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted location request causes any action here; storage results and denials fall
        // through without effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
