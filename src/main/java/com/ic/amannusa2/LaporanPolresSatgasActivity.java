/*
 * A report form screen: it fills the location fields from the device's last known position and
 * posts the typed counts, remarks, category flags and session values as form fields to a server
 * script. It can also attach files to the report through a multipart upload and list the attached
 * files for download. One idupload value, made when the instance is created, links all three
 * parts: each uploaded file, the file list query and the final report. Uploading needs an order of
 * steps: open the upload dialog, pick a file so that onActivityResult stores filePath, then press
 * upload.
 */
package com.ic.amannusa2;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ic.ConnectivityHelper;
import com.ic.amannusa2.upload.FilePath;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

public class LaporanPolresSatgasActivity extends AppCompatActivity{
    /**
     * Log tag used by the Log.d calls on session, category and server response values.
     */
    final String LOG = LaporanPolresSatgasActivity.class.getSimpleName();
    Spinner sp_kategori;
    Button btn_kirim;
    AlertDialog dialog;
    ArrayAdapter<CharSequence> adapterKategori;
    EditText et_Latitude;
    EditText et_Longitude;
    EditText etJmlPositif;
    EditText etJmlSembuh;
    EditText etJmlMeninggal;
    EditText etKeterangan;
    SharedPreferences pref;
    /**
     * Read once in onCreate from the session preferences. A missing key becomes an empty string
     * and is still sent as is. userid goes out both as txtPublisher and as the upload's "email"
     * parameter.
     */
    String passwordlogin, emaillogin, userid, fk_id_polres;
    /**
     * latitude, longitude, altitude, accuracy and bearing stay null unless the last known location
     * is non-null when onCreate runs.
     */
    String latitude;
    String longitude;
    String accuracy, bearing, altitude;
    private FusedLocationProviderClient client;
    String itemKategori;
    /**
     * Request code for the location permission request. onRequestPermissionsResult matches this
     * value before recreating the screen.
     */
    private static final int REQUEST_LOCATION = 1;
    public static final int RequestPermissionCode = 4;
    ProgressDialog progressDialog;

    //upload file
    private Uri filePath;
    private int PICK_PDF_REQUEST = 1;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * A random UUID made once per activity instance. A new instance, for example after recreate()
     * or the retry restart, gets a fresh id, so only files uploaded from the same instance share
     * the id sent with the report.
     */
    String idupload = UUID.randomUUID().toString();
    /**
     * The upload dialog's views are looked up again each time that dialog opens. onActivityResult
     * writes to whichever path field was found last.
     */
    private TextView etNamaPath;
    private EditText etKeteranganFile;
    private ListView lvGaleriFile;
    private FunDapter<GaleriFile> adapterGaleriFile;
    private ArrayList<GaleriFile> galeriFileArrayList;
    String today;

    //kegiatan lidik, pulbaket
    String lidik = "0";
    String pulbaket = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polres_satgas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be cancelled offers only a restart. The rest of
        // onCreate still runs underneath it.
        if(!ConnectivityHelper.isConnectedToNetwork(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("INFORMASI");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and then starting the same intent gives a fresh instance, which
                    // repeats the connectivity check from the start.
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The preferences file name comes from a string resource. The four keys read here must
        // already have been written there, or empty strings are used.
        pref = getSharedPreferences(getString(R.string.session),MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin","");
        userid = pref.getString("userid","");
        fk_id_polres = pref.getString("fk_id_polres","");
        emaillogin = pref.getString("emaillogin","");
        Log.d(LOG,pref.getString("emaillogin",""));

        sp_kategori = (Spinner) findViewById(R.id.spinnerKategori);
        etJmlPositif = (EditText) findViewById(R.id.etJmlPositif);
        etJmlSembuh = (EditText) findViewById(R.id.etJmlSembuh);
        etJmlMeninggal = (EditText) findViewById(R.id.etJmlMeninggal);
        etKeterangan = (EditText) findViewById(R.id.etKeterangan);
        et_Latitude = (EditText) findViewById(R.id.etLatitude);
        et_Longitude = (EditText) findViewById(R.id.etLongitude);
        btn_kirim = (Button) findViewById(R.id.btnKirim);
        today = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

        // A permission is requested only when neither location permission is held. The answer
        // arrives later in onRequestPermissionsResult, so on a first run the check below fails and
        // no location is read until the screen is recreated.
        client = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else{
            Log.e("DB", "PERMISSION GRANTED");
        }

        // Runs when either permission is granted. getLastLocation can deliver null when the device
        // has no recent fix, and that case leads to the settings prompt.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // Coordinates are stored as decimal text from Double.toString, so -6.2 becomes
                    // "-6.2". The fields stay editable, and the report sends whatever they hold at
                    // send time.
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    altitude = Double.toString(location.getAltitude());
                    accuracy = Double.toString(location.getAccuracy());
                    bearing = Double.toString(location.getBearing());
                    et_Latitude.setText(latitude);
                    et_Longitude.setText(longitude);
                }else {

                    // A null location is treated as GPS being off. After returning from the
                    // settings screen, the location is not queried again, because the query
                    // happens only in onCreate.
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LaporanPolresSatgasActivity.this);
                    builder.setTitle("GPS is settings");
                    builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                    builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }

        });

        // Categories come from an array resource. "Kegiatan Lidik" is selected first, so lidik
        // becomes "1" once the listener reports that initial selection.
        adapterKategori = ArrayAdapter.createFromResource(LaporanPolresSatgasActivity.this, R.array.kategori_kegiatan, R.layout.spinner_item);
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kategori.setAdapter(adapterKategori);
        int spinnerposition = adapterKategori.getPosition("Kegiatan Lidik");
        sp_kategori.setSelection(spinnerposition);
        sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only an exact match of "Kegiatan Lidik" sets lidik. Every other entry sets
                // pulbaket instead.
                itemKategori = adapterView.getItemAtPosition(position).toString();
                if(itemKategori.equals("Kegiatan Lidik")){
                    lidik = "1";
                    pulbaket = "0";
                    Log.d(LOG, "lidik: "+lidik);
                    Log.d(LOG, "pulbaket: "+pulbaket);
                    }
                else{
                    lidik = "0";
                    pulbaket = "1";
                    Log.d(LOG, "lidik: "+lidik);
                    Log.d(LOG, "pulbaket: "+pulbaket);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button btnUpload = findViewById(R.id.btnUpload);
        Button btnLihat = findViewById(R.id.btnLihat);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each click. Its views exist only after show(), so the
                // lookups come after it. The storage permission request is made without waiting
                // for its answer.
                dialog = new AlertDialog.Builder(LaporanPolresSatgasActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();
                requestStoragePermission();
                ImageButton btnClose = dialog.findViewById(R.id.bt_close);
                Button btnChoose = dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile = dialog.findViewById(R.id.buttonUpload);
                etNamaPath = dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanPolresSatgasActivity.this);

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

                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Relies on filePath having been set by a pick made earlier from this
                        // dialog.
                        uploadMultipart();
                    }
                });

            }
        });

        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declared final so that the anonymous close listener can dismiss this particular
                // dialog.
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPolresSatgasActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialogL.show();
                ImageButton btnClose = dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = dialogL.findViewById(R.id.lvgalerifile);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                // Only the current idupload is sent, so the listing reflects files uploaded under
                // this instance's id.
                HashMap<String, String> datakirim = new HashMap<>();
                datakirim.put("txtFile", "" + idupload);
                new PostResponseAsyncTask(LaporanPolresSatgasActivity.this, datakirim, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        JsonConverter<GaleriFile> galerifileConverter = new JsonConverter<>();
                        // Stored in a field because the item click handler below reads entries
                        // from the same list by position.
                        galeriFileArrayList = galerifileConverter.toArrayList(output, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<>();
                        // The view with id tvNamaFile shows the remark, and tvWaktu shows the file
                        // name. Both are prefixed with an uppercase label and " : ".
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                String keterangan = "KETERANGAN" + " : " + item.keterangan;
                                return keterangan;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                String namaFile = "NAMA FILE" + " : " + item.nama_file;
                                return namaFile;
                            }
                        });

                        adapterGaleriFile = new FunDapter<GaleriFile>(LaporanPolresSatgasActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                        lvGaleriFile.setAdapter(adapterGaleriFile);
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // Position i indexes the same list the adapter was built from, so
                                // the clicked row maps to its GaleriFile.
                                GaleriFile cAduan = galeriFileArrayList.get(i);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cAduan.url_file));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The file name is derived from the URL and its extension, so a
                                // URL ending in "/laporan.pdf" yields "laporan.pdf".
                                String nama_file = URLUtil.guessFileName(cAduan.url_file, null, MimeTypeMap.getFileExtensionFromUrl(cAduan.url_file));

                                // Creates the folder at the external storage root when absent. The
                                // same folder name is given to setDestinationInExternalPublicDir
                                // below.
                                final File dir = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }


                                request.setDestinationInExternalPublicDir("AmanNusa2", nama_file);
                                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                // The system download service fetches the file in the background
                                // and shows a notification when it completes.
                                downloadManager.enqueue(request);
                            }
                        });

                    }
                }).execute("https://report-portal.example/mabes-android/list_file_upload.php");


            }
        });

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value goes out as text. Empty fields are sent as "", while txtIdSatgas and
                // txtStatus are always "1".
                HashMap<String, String> data_kirim = new HashMap<>();
                data_kirim.put("txtIdSatgas", "1");
                data_kirim.put("txtJmlPositif", ""+etJmlPositif.getText().toString());
                data_kirim.put("txtJmlSembuh", ""+etJmlSembuh.getText().toString());
                data_kirim.put("txtJmlMeninggal", ""+etJmlMeninggal.getText().toString());
                data_kirim.put("txtKegiatanLidik", ""+ lidik);
                data_kirim.put("txtKegiatanPulbaket", ""+ pulbaket);
                data_kirim.put("txtKeterangan", ""+etKeterangan.getText().toString());
                data_kirim.put("txtLatitude", ""+et_Latitude.getText().toString());
                data_kirim.put("txtLongitude", ""+et_Longitude.getText().toString());
                data_kirim.put("txtStatus", "1");
                data_kirim.put("txtPublisher", ""+userid);
                data_kirim.put("txtIdPolres", ""+fk_id_polres);
                // The same idupload used for the uploaded files, which ties them to this report.
                data_kirim.put("txtIdupload", ""+idupload);
                data_kirim.put("mobile", "android");

                new PostResponseAsyncTask(LaporanPolresSatgasActivity.this, data_kirim, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        Log.d(LOG,output);
                        String response = "success";
                        // Success is judged only by the substring "success" appearing anywhere in
                        // the response. Any other reply, including an empty one, shows the failure
                        // toast.
                        if(output.contains(response)){
                            Toast.makeText(LaporanPolresSatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LaporanPolresSatgasActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else{
                            Toast.makeText(LaporanPolresSatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).execute("https://report-portal.example/mabes-android/insert_satgas_polres_versi2.php");
            }
        });
    }

    /**
     * ACTION_GET_CONTENT wrapped in a chooser. The picked URI returns through onActivityResult
     * under PICK_PDF_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick that carries a URI is accepted.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // The URI is resolved to a file system path for display. uploadMultipart resolves it
            // again and treats a null path as unusable.
            String path = FilePath.getPath(this, filePath);
            etNamaPath.setText(path);
        }
    }

    /**
     * Returns at once when read access is already granted. Otherwise it requests it, and the
     * answer is not handled by onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    public void uploadMultipart() {

        String path = FilePath.getPath(this, filePath);

        // A null path means the picked URI could not be mapped to a local file, so nothing is
        // sent.
        if (path == null) {
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {

            try {
                // The report's idupload doubles as the upload request id.
                String uploadId = idupload;
                // The file is sent in the "pdf" field along with userid, idupload and the remark
                // text. Up to two retries are allowed.
                new MultipartUploadRequest(this, uploadId, "https://report-portal.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf")
                        .addParameter("email", "" + userid)
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload();
                // startUpload only queues the transfer in the background. This toast and the
                // dismissal happen before the upload finishes, and its outcome is not reported
                // here.
                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                dialog.dismiss();

            } catch (Exception exc) {
                // Any exception thrown while building or starting the request is shown only as its
                // message.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();

            }



        }

    }

    /**
     * grantResults[0] refers to coarse location, the first permission in the array requested in
     * onCreate. An empty result, as when the request is interrupted, skips the restart.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
