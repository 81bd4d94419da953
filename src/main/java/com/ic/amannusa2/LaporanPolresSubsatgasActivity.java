/*
 * Runs a report form for a sub-task-force user. It reads login data from shared preferences, fills
 * latitude and longitude from the fused location provider's last known fix, and posts the form to
 * a server script. The reply decides between a success toast and a failure toast. A random upload
 * id, made once per activity instance, links three server actions: files sent from the upload
 * dialog carry it, the file list dialog queries by it, and the final report sends it. The upload
 * dialog and its views live in fields because onActivityResult and uploadMultipart reach them
 * after onCreate has returned.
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

public class LaporanPolresSubsatgasActivity extends AppCompatActivity{
    /**
     * Tag for every Log.d call in this activity.
     */
    final String LOG = LaporanPolresSubsatgasActivity.class.getSimpleName();

    /**
     * Form inputs. etLatitude2 and etLongitude2 are filled by the location callback but stay
     * editable, so the submit sends whatever text they hold at click time.
     */
    EditText etNamaKegiatan, etJmlGiat, etJmlPers, etPimpinan, etKeterangan2, etLatitude2, etLongitude2, etLokasi;
    Button btnKirim2;
    ImageButton IbNamaKegiatan;

    /**
     * Session store named by the R.string.session resource. It is opened in private mode and only
     * read here.
     */
    SharedPreferences pref;
    /**
     * Session keys that are missing become empty strings. The location strings stay null until a
     * non-null location arrives.
     */
    String userid, passwordlogin, emaillogin,
            today, latitude, longitude, accuracy, altitude, bearing, fk_id_polres, fk_id_subsatgas;

    private FusedLocationProviderClient client;
    /**
     * Request code for the location prompt. onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_LOCATION = 1;

    //adapter
    private FunDapter<Laporan> adapter;
    /**
     * Activity names from the last list reply. Item clicks index into this list by row position,
     * so it must be the same list the adapter was built with.
     */
    private ArrayList<Laporan> laporanArrayList;
    private ListView lvLaporan;
    /**
     * The upload dialog, kept as a field so uploadMultipart can dismiss it after the upload
     * starts. The name-picker dialog uses a local variable with the same name.
     */
    AlertDialog dialog;

    //id upload
    String idupload = UUID.randomUUID().toString();
    ProgressDialog progressDialog;

    //detail upload file
    private TextView etNamaPath;
    /**
     * These point into the upload dialog that is currently shown and are rebound each time that
     * dialog opens. onActivityResult writes the path into etNamaPath, and uploadMultipart reads
     * the description from etKeteranganFile.
     */
    private EditText etKeteranganFile;

    //upload
    private int PICK_PDF_REQUEST = 1;
    /**
     * Request code for the read-storage prompt. The permission result handler does not act on it.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Content URI of the last picked file. It is set only in onActivityResult and read by
     * uploadMultipart.
     */
    private Uri filePath;
    public static final int RequestPermissionCode = 4;
    //galerifile
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<GaleriFile> adapterGaleriFile;
    /**
     * Rebound from the file list dialog each time that dialog opens, before the list reply
     * arrives.
     */
    private ListView lvGaleriFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polres_subsatgas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be cancelled offers only a retry. The retry finishes
        // this instance and starts the same intent again. onCreate still runs past this block, so
        // the form is built underneath the dialog.
        if(!ConnectivityHelper.isConnectedToNetwork(this)){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("INFORMASI");
            alertDialog.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alertDialog.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        // get session
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // get data setelah login
        passwordlogin = pref.getString("passwordlogin","");
        // Only userid, fk_id_polres and fk_id_subsatgas are sent to the server. emaillogin is
        // logged just below.
        userid = pref.getString("userid","");
        fk_id_polres = pref.getString("fk_id_polres","");
        fk_id_subsatgas = pref.getString("fk_id_subsatgas","");
        emaillogin = pref.getString("emaillogin","");

        Log.d(LOG, pref.getString("emaillogin",""));

        etNamaKegiatan = (EditText) findViewById(R.id.etNamaKegiatan);
        etLokasi = (EditText) findViewById(R.id.etLokasi);
        etJmlGiat = (EditText) findViewById(R.id.etJmlGiat);
        etJmlPers = (EditText) findViewById(R.id.etJmlPers);
        etPimpinan = (EditText) findViewById(R.id.etPimpinan);
        etKeterangan2 = (EditText) findViewById(R.id.etKeterangan2);
        etLatitude2 = (EditText) findViewById(R.id.etLatitude2);
        etLongitude2 = (EditText) findViewById(R.id.etLongitude2);
        btnKirim2 = (Button) findViewById(R.id.btnKirim2);
        IbNamaKegiatan = (ImageButton) findViewById(R.id.IbNamaKegiatan);

        // Pattern gives a four-digit year, month, day, then 24-hour hour, minute and second, taken
        // when the screen is created.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        today = dateFormat1.format(date);

        // The prompt is shown only when both fine and coarse location are denied. The read below
        // runs when either one is granted, so a user who allowed only coarse location still gets a
        // fix. On a first launch without permission the read is skipped, and the location comes
        // after recreate.
        client = LocationServices.getFusedLocationProviderClient(this);
        // if runtime permission is not granted
        if(ActivityCompat.checkSelfPermission(LaporanPolresSubsatgasActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(LaporanPolresSubsatgasActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request permissions
            ActivityCompat.requestPermissions(LaporanPolresSubsatgasActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
        // Asks only for the last cached location, not a fresh one. The result is null when no fix
        // is cached, and the else branch treats that case as GPS being off.
        if (ActivityCompat.checkSelfPermission(LaporanPolresSubsatgasActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(LaporanPolresSubsatgasActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(LaporanPolresSubsatgasActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if(location != null){
                    // Double.toString gives decimal text; for example, a latitude of -6.2 becomes
                    // "-6.2". Only latitude and longitude are written into the form.
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    altitude = Double.toString(location.getAltitude());
                    accuracy = Double.toString(location.getAccuracy());
                    bearing = Double.toString(location.getBearing());
                    etLatitude2.setText(latitude);
                    etLongitude2.setText(longitude);
                } else {
                    // The Settings button opens the system location settings screen. The fields
                    // are filled only by this callback, which onCreate registers.
                    android.app.AlertDialog.Builder alertDialog=new  android.app.AlertDialog.Builder(LaporanPolresSubsatgasActivity.this);

                    // Setting Dialog Title
                    alertDialog.setTitle("GPS is settings");

                    // Setting Dialog Message
                    alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

                    // On pressing Settings button
                    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    // On pressing cancel button
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
                }

            }
        });

        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local final dialog, so the item click handler can dismiss it. Views from its
                // layout are looked up only after show(), once the content has been installed.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanPolresSubsatgasActivity.this)
                        .setView(R.layout.dialog_nama_kegiatan)
                        .create();
                dialog.show();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                lvLaporan = (ListView) dialog.findViewById(R.id.listView);

                HashMap<String,String> postData = new HashMap<String, String>();
                // Asks the server for the activity names of the sub-task force stored in the
                // session.
                postData.put("txtId",""+fk_id_subsatgas);

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPolresSubsatgasActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<Laporan> converter = new JsonConverter<Laporan>();
                        // Parses the reply as a JSON array of Laporan objects. Each row shows
                        // nama_kegiatan in tvJudul.
                        laporanArrayList = converter.toArrayList(s, Laporan.class);

                        BindDictionary<Laporan> dictionary = new BindDictionary<>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan laporan, int position) {
                                return laporan.nama_kegiatan;
                            }
                        });
                        adapter = new FunDapter<>(LaporanPolresSubsatgasActivity.this, laporanArrayList, R.layout.layout_list_nama_kegiatan, dictionary);
                        lvLaporan.setAdapter(adapter);

                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Row i shows element i of laporanArrayList, so a click copies
                                // exactly the name the user saw.
                                Laporan laporan =  laporanArrayList.get(i);
                                etNamaKegiatan.setText(laporan.nama_kegiatan);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Runs asynchronously, so the list fills when processFinish is called.
                task.execute("https://laporan-server.example/mabes-android/list_nama_kegiatan.php");
            }
        });

        //upload dan lihat file proposal
        Button btnUpload = (Button) findViewById(R.id.btnUpload2);
        Button btnLihat = (Button) findViewById(R.id.btnLihat2);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field rather than a local, because uploadMultipart dismisses it.
                dialog = new AlertDialog.Builder(LaporanPolresSubsatgasActivity.this)
                        .setView(R.layout.dialog_upload_file)
                        .create();
                dialog.show();

                // Asked each time the dialog opens. It returns at once when read access is already
                // granted.
                requestStoragePermission();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnChoose = (Button) dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile  = (Button) dialog.findViewById(R.id.buttonUpload);
                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);

                progressDialog = new ProgressDialog(LaporanPolresSubsatgasActivity.this);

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

                // Reads filePath, so a file must have been picked through buttonChoose first.
                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadMultipart();
                    }
                });
            }
        });

        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A separate dialog, kept local and final so its close button can dismiss it.
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPolresSubsatgasActivity.this)
                        .setView(R.layout.dialog_lihat_file)
                        .create();
                dialogL.show();

                ImageButton btnClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                HashMap<String, String> postData = new HashMap<String, String>();
                // Queries by this instance's upload id, so the list shows only files uploaded
                // under that id.
                postData.put("txtFile","" + idupload);

                PostResponseAsyncTask taskLihatgambar = new PostResponseAsyncTask(LaporanPolresSubsatgasActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<GaleriFile> converter = new JsonConverter<GaleriFile>();
                        galeriFileArrayList = converter.toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<>();

                        // tvNamaFile gets the description and tvWaktu gets the file name, each
                        // prefixed with a capitalised label.
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galeriFile, int position) {
                                return "KETERANGAN : " + galeriFile.keterangan;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galeriFile, int position) {
                                return "NAMA FILE : " + galeriFile.nama_file;
                            }
                        });

                        adapterGaleriFile = new FunDapter<>(LaporanPolresSubsatgasActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                        lvGaleriFile.setAdapter(adapterGaleriFile);
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                GaleriFile galeriFile = galeriFileArrayList.get(i);

                                // Each click enqueues a download of url_file through the system
                                // DownloadManager. A notification stays visible during the
                                // download and after it completes.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galeriFile.url_file));

                                request.setTitle("Downloading...");

                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                // The file name is guessed from the URL, with no
                                // content-disposition header given.
                                String nameOfFile = URLUtil.guessFileName(galeriFile.url_file, null,
                                        MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));


                                // directori nama folder AmanNusa2
                                File folder = new File(Environment.getExternalStorageDirectory()
                                        + "/AmanNusa2");

                                // kalau tidak ada folder maka dibuat folder otomatis
                                if (!folder.exists()){
                                    folder.mkdirs();
                                }
                                // push file ke folder AmanNusa2

                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);

                                // enqueue returns at once, and the system service performs the
                                // transfer.
                                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                                downloadManager.enqueue(request);

                            }
                        });
                    }
                });
                taskLihatgambar.execute("https://laporan-server.example/mabes-android/list_file_upload.php");
            }
        });

        // Sends the report. Every value is text taken from the form fields or the session.
        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String,String> dataPost = new HashMap<String, String>();
                dataPost.put("txtIdSubSatgas",""+fk_id_subsatgas);
                dataPost.put("txtNamaKegiatan",etNamaKegiatan.getText().toString());
                dataPost.put("txtLokasi",etLokasi.getText().toString());
                dataPost.put("txtJmlGiat",etJmlGiat.getText().toString());
                dataPost.put("txtJmlPers",etJmlPers.getText().toString());
                dataPost.put("txtPimpinan",etPimpinan.getText().toString());
                dataPost.put("txtKeterangan", etKeterangan2.getText().toString());
                dataPost.put("txtLatitude",etLatitude2.getText().toString());
                dataPost.put("txtLongitude",etLongitude2.getText().toString());
                // Status is always "1" and the client marker is always "android".
                dataPost.put("txtStatus","1");
                dataPost.put("txtPublisher",""+userid);
                dataPost.put("txtIdPolres",""+fk_id_polres);

                // Sends the same id that tagged uploaded files, so the server can link this report
                // to them.
                dataPost.put("txtIdupload",""+idupload);


                dataPost.put("mobile","android");

                PostResponseAsyncTask loginAsync = new PostResponseAsyncTask(LaporanPolresSubsatgasActivity.this, dataPost, new AsyncResponse()
                {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG,s);
                        // The reply is logged first. Any reply whose text contains "success"
                        // counts as sent. On success MainActivity is started on top, and this
                        // screen is not finished.
                        if(s.contains("success")){
                            Toast.makeText(LaporanPolresSubsatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                            Intent mn = new Intent(LaporanPolresSubsatgasActivity.this, MainActivity.class);
                            startActivity(mn);

                        } else{
                            Toast.makeText(LaporanPolresSubsatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                loginAsync.execute("https://laporan-server.example/mabes-android/insert_subsatgas_polres_versi2.php");


            }
        });
    }

    /**
     * Accepts any MIME type through a system chooser. The pick returns to onActivityResult under
     * PICK_PDF_REQUEST.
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
        // Handled only for an OK result with a URI. A cancelled pick leaves filePath and the shown
        // path unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();

            // Shows the converted path. uploadMultipart converts filePath again rather than
            // reading this text.
            String path = FilePath.getPath(this, filePath);
            etNamaPath.setText(path);

        }
    }

    /**
     * Returns early when read access is already granted. Otherwise it shows the system prompt
     * under STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    /**
     * Starts a multipart upload of the picked file through the upload service and closes the
     * upload dialog.
     */
    public void uploadMultipart() {

        String path = FilePath.getPath(this, filePath);

        // With no path, a toast is shown, nothing is sent and the dialog stays open.
        if (path == null) {
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {

                // The instance's upload id serves both as the upload service's request id and as
                // the idupload form field, which is the same value the report submit and the file
                // list use.
                String uploadId = idupload;

                // Sends the file as the "pdf" part, the user id under "email", and the typed
                // description. The request may be retried up to two times.
                new MultipartUploadRequest(this, uploadId, "https://laporan-server.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("email",""+userid) //Adding text parameter to the request
                        .addParameter("idupload",idupload)
                        .addParameter("keterangan",etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload();

                // The toast only means the upload was handed off. The dialog is dismissed only
                // when no exception was thrown.
                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                dialog.dismiss();

            } catch (Exception exc) {
                // Any exception while building or starting the request shows its message, and the
                // dialog stays open.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. For the location prompt that is coarse location,
        // the first entry in the requested array.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
