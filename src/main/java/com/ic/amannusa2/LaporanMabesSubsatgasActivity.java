/*
 * Runs the report form for one sub-task-force, from collecting the data through sending it. On
 * start it reads the login session from shared preferences and puts the device's last known
 * position into the latitude and longitude fields. It then offers three dialogs. One fills the
 * activity name from a list fetched from the server. One uploads a chosen file. One lists the
 * uploaded files and downloads a tapped one. The submit button posts the form fields to the
 * server. The random id in idupload is sent with every upload, with the file-list query and with
 * the report, and that shared id is what links a report to its files. The upload dialog must be
 * opened before choosing or uploading a file, because it binds the path and description views that
 * the result callback and uploadMultipart write to and read.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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

public class LaporanMabesSubsatgasActivity extends AppCompatActivity {

    /**
     * Fused location client, used only in onCreate to ask once for the last known position.
     */
    private FusedLocationProviderClient client;
    /**
     * Has the same value as PICK_PDF_REQUEST. The two do not clash, because one is a permission
     * request code and the other an activity-result code, and each arrives in a different
     * callback.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Replaced on each response of the name list. The item click indexes this same list, so row
     * positions match the adapter built from it.
     */
    private ArrayList<Laporan> laporanArrayList;
    private FunDapter<Laporan> adapter;
    private FunDapter<GaleriFile> adapterGaleriFile;
    private ListView lvLaporan,lvGaleriFile;
    SharedPreferences pref;
    EditText etNamaKegiatan,etLokasi,etJmlGiat,etJmlPers,etPimpinan,etKeterangan2,etLatitude2,etLongitude2;
    Button btnKirim2;
    String userid,today;
    String fk_id_subsatgas,emaillogin;
    String passwordlogin,altitude,bearing,accuracy;
    /**
     * Holds the most recent upload dialog so that uploadMultipart can dismiss it. The name-picker
     * and file-list dialogs use local variables of the same name instead.
     */
    AlertDialog dialog;
    final String LOG = LaporanMabesSubsatgasActivity.class.getSimpleName();
    public static final int RequestPermissionCode = 4;
    ImageButton IbNamaKegiatan;
    ProgressDialog progressDialog;
    private static final int STORAGE_PERMISSION_CODE = 123;
    private int PICK_PDF_REQUEST = 1;
    /**
     * Content Uri returned by the file chooser. It stays null until a file is picked, and it is
     * not cleared when the upload dialog is reopened.
     */
    private Uri filePath;
    /**
     * Generated once per activity instance. A recreate, such as the one after the location
     * permission is granted, gives a new id, so files uploaded under the old id are not listed or
     * linked afterwards.
     */
    String idupload = (UUID.randomUUID().toString());
    /**
     * This field and etNamaPath are bound only when the upload dialog opens. onActivityResult and
     * uploadMultipart dereference them, so they need that dialog to have been shown at least once.
     */
    private EditText etKeteranganFile;
    private TextView etNamaPath;

    private ArrayList<GaleriFile> galeriFileArrayList;

    /**
     * Text forms of the last known position. They stay null if no location arrives, and they are
     * copied into the editable fields rather than sent directly.
     */
    String latitude,longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_mabes_subsatgas);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a network the retry button restarts this activity with the same intent, which
        // runs this check again. The setup below still runs while the dialog is showing.
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("INFORMASI");
            builder.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // Missing keys come back as empty strings, so an empty subsatgas id or user id is posted
        // unchanged in the requests below.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin=pref.getString("passwordlogin","");
        userid=pref.getString("userid","");
        fk_id_subsatgas=pref.getString("fk_id_subsatgas","");
        emaillogin=pref.getString("emaillogin","");
        Log.d(LOG,pref.getString("emaillogin",""));

        etNamaKegiatan = (EditText) findViewById(R.id.etNamaKegiatan);
        etLokasi = (EditText) findViewById(R.id.etLokasi);
        etJmlGiat = (EditText) findViewById(R.id.etJmlGiat);
        etJmlPers = (EditText) findViewById(R.id.etJmlPers);
        etPimpinan = (EditText) findViewById(R.id.etPimpinan);
        etKeterangan2 = (EditText) findViewById(R.id.etKeterangan2);
        etLatitude2 = (EditText) findViewById(R.id.etLatitude2);
        etLongitude2 = (EditText) findViewById(R.id.etLongitude2);
        btnKirim2 = (Button) findViewById(R.id.btnKirim2);
        IbNamaKegiatan= (ImageButton)findViewById(R.id.IbNamaKegiatan);

        //TANGGAL WAKTU
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        today = sdf.format(new Date());

        client = LocationServices.getFusedLocationProviderClient(LaporanMabesSubsatgasActivity.this);

        // Permission is requested only when neither fine nor coarse location is granted. If either
        // one is held, the request is skipped.
        if (ActivityCompat.checkSelfPermission(LaporanMabesSubsatgasActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(LaporanMabesSubsatgasActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(LaporanMabesSubsatgasActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }

        // The position is read only when at least one location permission is already granted. On a
        // first launch the read waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(LaporanMabesSubsatgasActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(LaporanMabesSubsatgasActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(LaporanMabesSubsatgasActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can deliver null when no fix is cached, for example when
                // location services are off. In that case the user is offered the location
                // settings screen instead.
                if(location != null) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    altitude = Double.toString(location.getAltitude());
                    accuracy=Double.toString(location.getAccuracy());
                    bearing=Double.toString(location.getBearing());

                    // The report sends the contents of these editable fields, so any value the
                    // user types replaces the GPS reading.
                    etLatitude2.setText(latitude);
                    etLongitude2.setText(longitude);

                } else {
                    android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(LaporanMabesSubsatgasActivity.this);
                    builder2.setTitle("GPS is settings");
                    builder2.setMessage("GPS is not enabled. Do you want to go to settings menu?");

                    builder2.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder2.show();
                }
            }
        });



        // Opens a picker that fills the activity name from the names stored on the server for this
        // subsatgas id.
        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TAMPILKAN DIALOG LAPORAN NAMA KEGIATAN
                final AlertDialog dialog = new AlertDialog.Builder(LaporanMabesSubsatgasActivity.this).setView(R.layout.dialog_nama_kegiatan).create();
                dialog.show();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The list is looked up in the dialog that was just shown, so the asynchronous
                // response below fills the list that is currently open.
                lvLaporan = (ListView)dialog.findViewById(R.id.listView);

                HashMap value = new HashMap();
                value.put("txtId", "" + fk_id_subsatgas);
                PostResponseAsyncTask simpan = new PostResponseAsyncTask(LaporanMabesSubsatgasActivity.this, value,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // The response is parsed into a list of Laporan objects, and each
                                // row shows only nama_kegiatan.
                                laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);

                                BindDictionary<Laporan> dictionary = new BindDictionary<>();

                                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                                    @Override
                                    public String getStringValue(Laporan item, int position) {
                                        return item.nama_kegiatan ;
                                    }
                                });

                                adapter = new FunDapter<>(LaporanMabesSubsatgasActivity.this, laporanArrayList, R.layout.layout_list_nama_kegiatan, dictionary);
                                lvLaporan.setAdapter(adapter);
                                lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Tapping a row copies that row's name into the form field
                                        // and closes the picker.
                                        Laporan model = laporanArrayList.get(position);
                                        String id1 = model.nama_kegiatan;
                                        etNamaKegiatan.setText(id1);

                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                simpan.execute("https://reports.example/mabes-android/list_nama_kegiatan.php");
            }
        });

        //UPLOAD FILE
        Button btnUpload=(Button)findViewById(R.id.btnUpload2);
        Button btnLihat=(Button)findViewById(R.id.btnLihat2);


        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored in the field rather than a local variable so that uploadMultipart can
                // close it once the upload has started.
                dialog = new AlertDialog.Builder(LaporanMabesSubsatgasActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();

                //IZIN READ EXTERNAL
                requestStoragePermission();

                //DIALOG UPLOAD FILE
                ImageButton btnClose =(ImageButton)dialog.findViewById(R.id.bt_close);
                Button btnChoose=(Button)dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile=(Button)dialog.findViewById(R.id.buttonUpload);
                // Rebound every time the dialog opens, so later writes go to the views of the
                // newest upload dialog.
                etNamaPath = (TextView)dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile= (EditText)dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanMabesSubsatgasActivity.this);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The chosen file comes back through onActivityResult, which stores its Uri and
                // shows the resolved path in etNamaPath.
                btnChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileChooser();
                    }
                });

                // Uploads the file from filePath, which may have been chosen during an earlier
                // opening of this dialog.
                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadMultipart();

                    }
                });
            }
        });

        //LIHAT FILE
        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //TAMPILKAN DIALOG LIHAT FILE
                final AlertDialog dialog = new AlertDialog.Builder(LaporanMabesSubsatgasActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialog.show();

                //SET IMAGE BUTTON CLOSE DIALOG
                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);

                lvGaleriFile = (ListView)dialog.findViewById(R.id.lvgalerifile);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Asks only for files uploaded under this instance's idupload, so the list shows
                // what was sent from this screen since it was created.
                HashMap value = new HashMap();
                value.put("txtFile", "" + idupload);
                PostResponseAsyncTask simpan = new PostResponseAsyncTask(LaporanMabesSubsatgasActivity.this, value,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Each row shows the description under tvNamaFile and the file
                                // name under tvWaktu, each with a text label in front.
                                galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);

                                BindDictionary<GaleriFile> dictionary = new BindDictionary<>();

                                dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                                    @Override
                                    public String getStringValue(GaleriFile item, int position) {
                                        return "KETERANGAN : " +item.keterangan ;
                                    }
                                });

                                dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                                    @Override
                                    public String getStringValue(GaleriFile item, int position) {
                                        return "NAMA FILE : " +item.nama_file ;
                                    }
                                });

                                adapterGaleriFile = new FunDapter<>(LaporanMabesSubsatgasActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                                lvGaleriFile.setAdapter(adapterGaleriFile);
                                lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Tapping a row hands the file's URL to the system
                                        // DownloadManager, which reports progress and completion
                                        // in a notification.
                                        GaleriFile model = galeriFileArrayList.get(position);

                                        Uri uri = Uri.parse( model.url_file );

                                        DownloadManager.Request request = new DownloadManager.Request(uri);

                                        //Setting title of request
                                        request.setTitle("Downloading...");

                                        //Show the notification while downloading and after completion
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                        // The file name is guessed from the URL and its extension.
                                        // For example, a URL ending in /files/report.pdf gives
                                        // report.pdf.
                                        String nameOfFile = URLUtil.guessFileName(model.url_file, null, MimeTypeMap.getFileExtensionFromUrl(model.url_file));
                                        // Makes sure the folder exists under the external storage
                                        // root before the download destination is set to a folder
                                        // of the same name.
                                        File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");

                                        if (!direct.exists()) {
                                            direct.mkdirs();
                                        }

                                        request.setDestinationInExternalPublicDir("AmanNusa2",nameOfFile);

                                        //Enqueue download
                                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        // The id returned by enqueue is not kept, so the download
                                        // is followed only through its notification.
                                        downloadManager.enqueue(request);
                                    }
                                });
                            }
                        });
                simpan.execute("https://reports.example/mabes-android/list_file_upload.php");
            }
        });

        //KIRIM LAPORAN SUBSATGAS
        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report carries the form fields plus idupload, which ties it to the files
                // uploaded from this screen. txtStatus is always 1 and mobile is always android.
                HashMap value = new HashMap();
                value.put("txtIdSubSatgas", "" + fk_id_subsatgas );
                value.put("txtNamaKegiatan", "" + etNamaKegiatan.getText().toString());
                value.put("txtLokasi", etLokasi.getText().toString());
                value.put("txtJmlGiat", etJmlGiat.getText().toString());
                value.put("txtJmlPers", etJmlPers.getText().toString());
                value.put("txtPimpinan", etPimpinan.getText().toString());
                value.put("txtKeterangan", etKeterangan2.getText().toString());
                value.put("txtLatitude", etLatitude2.getText().toString());
                value.put("txtLongitude", etLongitude2.getText().toString());
                value.put("txtStatus", ""+1);
                value.put("txtPublisher", ""+userid);
                value.put("txtIdupload", ""+idupload);
                value.put("mobile", "android");
                PostResponseAsyncTask simpan = new PostResponseAsyncTask(LaporanMabesSubsatgasActivity.this, value,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                // Success is judged by a substring match on the raw response, so
                                // any reply containing the word success counts. MainActivity is
                                // started without finishing this activity.
                                if (s.contains("success")) {
                                    Toast.makeText(LaporanMabesSubsatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(LaporanMabesSubsatgasActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                else {
                                    Toast.makeText(LaporanMabesSubsatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                simpan.execute("https://reports.example/mabes-android/insert_subsatgas_mabes_versi2.php");
            }
        });

    }

    //INTEN CHOOSE FILE
    private void showFileChooser() {
        // The chooser accepts any MIME type, and its result is matched by PICK_PDF_REQUEST.
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }
    //PARAMETER ONACTIVITY RESULT
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests, cancelled picks and results without a data Uri are ignored,
        // which leaves filePath and the path label unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // The path resolved here is only displayed. uploadMultipart resolves it again from
            // filePath.
            String path = FilePath.getPath(this, filePath);
            etNamaPath.setText(path);
        }
    }
    //STORAGE PERMISION
    private void requestStoragePermission() {
        // Returns early when read access is already granted. Otherwise the request is made and its
        // outcome is not handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //UPLOAD MULTIPART FILE
    public void uploadMultipart() {
        //getting the actual path of the file
        String path = FilePath.getPath(this, filePath);

        // When no path can be resolved, only a toast is shown. No upload starts and the dialog
        // stays open.
        if (path == null) {
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {
                // The upload id and the idupload parameter are the same UUID, so every file sent
                // from this screen carries the same id.
                String uploadId = idupload;

                //Creating a multi part request
                new MultipartUploadRequest(this, uploadId, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("email", ""+ userid)
                        .addParameter("idupload", ""+ idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload

                //Displaying a toast
                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                // Closing the dialog after startUpload returns only means the request was queued.
                // The transfer itself runs in the background upload service.
                dialog.dismiss();
            } catch (Exception exc) {
                // Any exception thrown while building or starting the request is shown as a toast,
                // and the dialog stays open.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which belongs to coarse location, the first permission
        // in the array requested in onCreate. The storage request code is not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
