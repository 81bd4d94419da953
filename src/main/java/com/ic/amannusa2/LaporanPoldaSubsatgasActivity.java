/*
 * Builds a report-entry screen that collects activity details and the device's last known
 * coordinates, then posts them as form fields to a remote endpoint along with a per-screen upload
 * id. onCreate reads session values from shared preferences, asks for location permission, fills
 * the coordinate fields and wires four buttons: one picks an activity name from a server list, one
 * opens an upload dialog, one lists and downloads files already uploaded under the same id, and
 * one sends the report. Uploading runs in order: open the dialog, pick a file through the system
 * chooser (the result lands in onActivityResult), then uploadMultipart queues it in the
 * background. The random idupload string ties the uploaded files, the file list and the final
 * report together. The fields dialog, etNamaPath and etKeteranganFile are shared between the
 * upload dialog's listeners and those later callbacks.
 */
package com.ic.amannusa2;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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

public class LaporanPoldaSubsatgasActivity extends AppCompatActivity {
    /**
     * Tag for the Log calls, taken from the class's simple name.
     */
    final  String LOG = LaporanPoldaSubsatgasActivity.class.getSimpleName();
    ImageButton IbNamaKegiatan;
    EditText etNamaKegiatan,etKeterangan2,etLatitude2, etLongitude2,etPimpinan,etLokasi,etJmlGiat,etJmlPers;
    /**
     * Replaced each time the name dialog receives a reply and kept so that a tapped row position
     * can be mapped back to its Laporan.
     */
    private ArrayList<Laporan> laporanArrayList;
    private FunDapter<Laporan> adapter;
    /**
     * Fused location client; only getLastLocation is used, which returns a cached fix and can
     * deliver null.
     */
    private FusedLocationProviderClient client;
    String today;
    /**
     * Set from the last fix as Double.toString text, so a latitude of -6.2 becomes "-6.2". Only
     * latitude and longitude are copied into form fields, and the report sends whatever text those
     * fields hold when it is sent.
     */
    String  latitude, altitude, accuracy, bearing,longitude;
    Button btnKirim2;
    ProgressDialog progressDialog;
    /**
     * Read once in onCreate. Each defaults to the empty string when its key is missing, so
     * requests then carry an empty id instead of failing on the client.
     */
    String fk_id_subsatgas,fk_id_polda;String userid,passwordlogin,emaillogin;
    SharedPreferences pref;
    /**
     * Shares the value 1 with PICK_PDF_REQUEST. The two never meet, because permission answers and
     * activity results arrive through different callbacks.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Holds only the upload dialog, so uploadMultipart can dismiss it after queuing. The name and
     * file-list dialogs use their own local variables.
     */
    AlertDialog dialog;
    /**
     * Content URI of the last file picked. It is set in onActivityResult and read by
     * uploadMultipart, so it persists from one pick to any later upload, even when the dialog is
     * reopened, and stays null until a file is picked.
     */
    private Uri filePath;
    public static final int RequestPermissionCode = 4;
    private int PICK_PDF_REQUEST = 1;
    /**
     * Bound to views in the most recently opened upload dialog. onActivityResult writes the chosen
     * path into etNamaPath and uploadMultipart reads etKeteranganFile, so both expect that dialog
     * to have been opened first.
     */
    private TextView etNamaPath;private EditText etKeteranganFile;
    /**
     * Generated once per activity instance. It is reused as the upload service's request id, as
     * the idupload upload parameter, as txtFile when listing files and as txtIdupload in the
     * report. A new instance, including one made by recreate, gets a new value.
     */
    String idupload = UUID.randomUUID().toString();
    /**
     * Request code for the storage prompt; onRequestPermissionsResult takes no action for it.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Serves the file-list dialog the way laporanArrayList serves the name dialog: a row position
     * indexes it to find the URL to download.
     */
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<GaleriFile> adapterA;
    private ListView lvGaleriFile;
    private ListView lvLaporan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polda_subsatgas);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //NETWORK CONNECTIVITY
        if (!ConnectivityHelper.isConnectedToNetwork(this)) {
            // AlertDialog.show does not block, so the rest of onCreate still runs behind this
            // dialog. It cannot be cancelled, and its only button finishes this instance and
            // starts a fresh one from the same intent, which repeats the connectivity check.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("INFORMASI");
            builder1.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            builder1.setPositiveButton(
                    "COBA LAGI",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LaporanPoldaSubsatgasActivity.this.finish();
                            startActivity(getIntent());

                        }
                    });
            builder1.setCancelable(false);
            builder1.show();
        }
        //SHARED PREFERENCES
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        passwordlogin= pref.getString("passwordlogin","");
        userid   = pref.getString("userid","");
        fk_id_polda= pref.getString("fk_id_polda","");
        fk_id_subsatgas= pref.getString("fk_id_subsatgas","");
        emaillogin= pref.getString("emaillogin","");

        Log.d(LOG, pref.getString("emaillogin",""));

        //INISIALISASI
        etNamaKegiatan=(EditText)findViewById(R.id.etNamaKegiatan);
        etLokasi=(EditText)findViewById(R.id.etLokasi);
        etJmlGiat=(EditText)findViewById(R.id.etJmlGiat);
        etJmlPers=(EditText)findViewById(R.id.etJmlPers);
        etPimpinan=(EditText)findViewById(R.id.etPimpinan);
        etKeterangan2=(EditText)findViewById(R.id.etKeterangan2);
        etLatitude2 = (EditText)findViewById(R.id.etLatitude2);
        etLongitude2 = (EditText)findViewById(R.id.etLongitude2);
        btnKirim2=(Button)findViewById(R.id.btnKirim2);
        IbNamaKegiatan=(ImageButton)findViewById(R.id.IbNamaKegiatan);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        today = sdf.format(new Date());

        client = LocationServices.getFusedLocationProviderClient(this);
        // Asks for both location permissions only when neither is granted; if either is already
        // held, this branch just logs.
        if (ActivityCompat.checkSelfPermission(LaporanPoldaSubsatgasActivity.this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(LaporanPoldaSubsatgasActivity.this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
        // Checked again instead of relying on the request above, because the answer to the request
        // arrives later through onRequestPermissionsResult. On a first launch without permission
        // this is false and no location is read. The brace-less if covers only the getLastLocation
        // chain that follows.
        if (ActivityCompat.checkSelfPermission(LaporanPoldaSubsatgasActivity.this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(LaporanPoldaSubsatgasActivity.this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A successful call can still give null when no fix is cached, for example with
                // location turned off. That case is treated as GPS being disabled, and a dialog
                // offers the system location settings.
                if (location != null) {
                    latitude = Double.toString(location.getLatitude());
                    longitude = Double.toString(location.getLongitude());
                    altitude = Double.toString(location.getAltitude());
                    accuracy = Double.toString(location.getAccuracy());
                    bearing = Double.toString(location.getBearing());
                    etLatitude2.setText(latitude);
                    etLongitude2.setText(longitude);
                }
                else {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(LaporanPoldaSubsatgasActivity.this);
                    alertDialogBuilder.setTitle("GPS is settings");
                    alertDialogBuilder
                            .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    LaporanPoldaSubsatgasActivity.this.startActivity(intent);
                                }
                            });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

                    android.app.AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            }
        });

        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog shows an empty list until the server reply arrives in processFinish.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanPoldaSubsatgasActivity.this)
                        .setView(R.layout.dialog_nama_kegiatan)
                        .create();
                dialog.show();

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.bt_close);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Reassigned to the list in each newly opened name dialog, so the reply fills the
                // dialog it was requested from.
                lvLaporan=(ListView)dialog.findViewById(R.id.listView);

                // The only form field is txtId, carrying fk_id_subsatgas.
                HashMap postData = new HashMap();
                postData.put("txtId", ""+fk_id_subsatgas);
                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaSubsatgasActivity.this, postData, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        // Converts the JSON reply into Laporan objects; each row shows its
                        // nama_kegiatan.
                        laporanArrayList = new JsonConverter<Laporan>().toArrayList(s, Laporan.class);
                        BindDictionary<Laporan> dictionary = new BindDictionary<Laporan>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan alarm, int position) {
                                return alarm.nama_kegiatan;
                            }
                        });

                        adapter = new FunDapter<Laporan>(LaporanPoldaSubsatgasActivity.this,laporanArrayList, R.layout.layout_list_nama_kegiatan, dictionary);
                        lvLaporan.setAdapter(adapter);
                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes laporanArrayList directly because the
                                // adapter was built on that same list. The dismissed dialog is the
                                // local one captured by this closure.
                                Laporan laporan = laporanArrayList.get(position);
                                etNamaKegiatan.setText(laporan.nama_kegiatan);
                                dialog.dismiss();

                            }
                        });
                    }
                });
                task.execute("https://reports.example/mabes-android/list_nama_kegiatan.php");


            }
        });

        Button btnUpload2 = (Button)findViewById(R.id.btnUpload2);
        Button btnLihat2= (Button) findViewById(R.id.btnLihat2);
        //UPLOAD
        btnUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored in the field rather than a local so that uploadMultipart can close it
                // after a successful queue.
                dialog = new AlertDialog.Builder(LaporanPoldaSubsatgasActivity.this)
                        .setView(R.layout.dialog_upload_file)
                        .create();
                dialog.show();
                // Runs each time the dialog opens and returns at once if read access is already
                // granted, because the chosen file is later read by its filesystem path.
                requestStoragePermission();

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button buttonChoose=(Button)dialog.findViewById(R.id.buttonChoose);
                Button btnUploadFile=(Button)dialog.findViewById(R.id.buttonUpload);
                // These rebind on every open, so the fields always point at the current upload
                // dialog's views.
                etNamaPath=(TextView)dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile=(EditText)dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanPoldaSubsatgasActivity.this);


                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                buttonChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        showFileChooser();

                    }
                });

                btnUploadFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With no file picked yet, filePath is null; after a pick it holds the
                        // latest choice, which is what gets uploaded.
                        uploadMultipart();

                    }
                });


            }
        });
        btnLihat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // File-list dialog; like the name picker, its list stays empty until the reply
                // arrives.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanPoldaSubsatgasActivity.this)
                        .setView(R.layout.dialog_lihat_file)
                        .create();
                dialog.show();

                ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.bt_close);
                lvGaleriFile= (ListView) dialog.findViewById(R.id.lvgalerifile);

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                HashMap postData = new HashMap();
                // Sends this instance's idupload, so a recreated screen, which has a new id, asks
                // about a different set of files.
                postData.put("txtFile", ""+idupload);
                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaSubsatgasActivity.this, postData, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {

                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);
                        BindDictionary<GaleriFile> dictionary = new BindDictionary<GaleriFile>();
                        // The view ids differ from what they display: tvNamaFile shows the
                        // description and tvWaktu shows the file name.
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galerifile, int position) {
                                return "KETERANGAN : "+ galerifile.keterangan;
                            }
                        });
                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile galerifile, int position) {
                                return "NAMA FILE : "+galerifile.nama_file;
                            }
                        });

                        adapterA = new FunDapter<GaleriFile>(LaporanPoldaSubsatgasActivity.this,galeriFileArrayList, R.layout.layout_list_file_text, dictionary);
                        lvGaleriFile.setAdapter(adapterA);
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                GaleriFile galerifile = galeriFileArrayList.get(position);

                                // Downloads from the url_file the server returned for the tapped
                                // row.
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galerifile.url_file));

                                request.setTitle("Downloading...");
                                // Keeps the system notification visible while downloading and
                                // after completion.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                // The saved name is derived from the URL by URLUtil.guessFileName.
                                String nama_file = URLUtil.guessFileName(galerifile.url_file,null,  MimeTypeMap.getFileExtensionFromUrl(galerifile.url_file));
                                // Creates the AmanNusa2 folder at the root of external storage if
                                // it is missing; the destination set below names the same public
                                // folder.
                                String myDirectory = Environment.getExternalStorageDirectory() +"/" + "AmanNusa2";


                                File folder = new File(myDirectory);

                                if (!folder.exists()) {

                                    folder.mkdirs();
                                }
                                request.setDestinationInExternalPublicDir("AmanNusa2", nama_file);





                                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                // enqueue hands the job to the system DownloadManager and returns
                                // at once. Progress and completion show only in the notification.
                                manager.enqueue(request);
                            }
                        });
                    }
                });
                task.execute("https://reports.example/mabes-android/list_file_upload.php");

            }
        });

        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every field is sent as typed, with no validation, so empty inputs go out as
                // empty strings. The coordinates come from the editable fields, not from the
                // latitude and longitude strings.
                HashMap postData = new HashMap();
                postData.put("txtIdSubSatgas",""+fk_id_subsatgas);
                postData.put("txtNamaKegiatan", etNamaKegiatan.getText().toString());
                postData.put("txtLokasi",etLokasi.getText().toString());
                postData.put("txtJmlGiat", etJmlGiat.getText().toString());
                postData.put("txtJmlPers",etJmlPers.getText().toString());
                postData.put("txtPimpinan",etPimpinan.getText().toString());
                postData.put("txtKeterangan", etKeterangan2.getText().toString());
                postData.put("txtLatitude", etLatitude2.getText().toString());
                postData.put("txtLongitude", etLongitude2.getText().toString());
                // Fixed values: txtStatus is always "1" and mobile is always "android".
                postData.put("txtStatus", "1");
                postData.put("txtPublisher", ""+userid);
                postData.put("txtIdPolda", ""+fk_id_polda);
                // Carries the same id used for the uploads, linking the report to the files.
                postData.put("txtIdupload", ""+idupload);
                postData.put("mobile", "android");


                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaSubsatgasActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // A plain substring test on the raw reply body, with no JSON parsing. Any
                        // reply containing "success" counts as sent.
                        if(s.contains("success")){
                            Toast.makeText(LaporanPoldaSubsatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                            // Opens MainActivity after a success; on failure the user stays on the
                            // form with every input intact.
                            Intent intent=new Intent(LaporanPoldaSubsatgasActivity.this,MainActivity.class);
                            startActivity(intent);

                        }else {
                            Toast.makeText(LaporanPoldaSubsatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://reports.example/mabes-android/insert_subsatgas_polda_versi2.php");
            }
        });

    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty result leaves filePath and the shown path as they were.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // Resolves the content URI to a filesystem path for display only; uploadMultipart
            // resolves it again from filePath.
            String p=FilePath.getPath(this,filePath);
            etNamaPath.setText(p);


        }
    }

    /**
     * Returns at once when read access is held. Otherwise it prompts, and the answer arrives under
     * STORAGE_PERMISSION_CODE, which triggers nothing further.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Resolves filePath to a path, then queues a multipart upload with the user's description; the
     * report itself is sent separately by the send button.
     */
    public void uploadMultipart() {


        String path = FilePath.getPath(this,filePath);
        // A null path means the URI could not be turned into a file path, so the user is asked to
        // move the file to internal storage.
        if (path == null) {
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            // idupload serves as the service's upload id. The file goes under the field name
            // "pdf", and userid is sent as "email". setMaxRetries(2) allows two retries after a
            // failure. startUpload returns once the job is queued, so the toast below reports
            // queuing, not completion.
            try {
                //Creating a multi part request
                new MultipartUploadRequest(this, idupload, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("email", ""+userid)
                        .addParameter("idupload", idupload)//Adding text parameter to the request
                        .addParameter("keterangan", etKeteranganFile.getText().toString())//Adding text parameter to the request
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                Toast.makeText(this, "upload..", Toast.LENGTH_LONG).show();
                // Reached only when queuing succeeds. Any exception skips this line, so the dialog
                // stays open for another try and shows the exception message instead.
                dialog.dismiss();
            } catch (Exception exc) {
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only grantResults[0] is checked, which is ACCESS_COARSE_LOCATION given the order of the
     * request array in onCreate. A grant of that one alone is enough to trigger recreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
    }
