/*
 * Builds and sends one field report: counts typed by the user, a category turned into two "1"/"0"
 * flags, and coordinates prefilled from the last known device location. It also attaches files
 * through a dialog, lists them, and downloads any listed file with the system DownloadManager. All
 * three network paths carry the same random idupload, which is made once per activity instance:
 * the multipart file upload, the file-list query and the report post. This shared key lets
 * attachments and the report refer to each other. Attachment steps must run in order: the upload
 * dialog is shown first, then a file is chosen so onActivityResult sets filePath, and only then
 * does uploadMultipart read that path and the dialog's note field.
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

public class LaporanMabesSatgasActivity extends AppCompatActivity {

    final String LOG = LaporanMabesSatgasActivity.class.getSimpleName();
    EditText etJmlPositif, etJmlSembuh, etJmlMeninggal, etKeterangan, et_Latitude, et_Longitude;
    Button btn_kirim;
    Spinner sp_kategori;
    /**
     * Last label reported by the spinner listener. It is not sent itself; only the lidik/pulbaket
     * flags derived from it are posted.
     */
    String itemKategori;

    //untuk shared prefennces
    SharedPreferences pref;
    /**
     * Read from the session preferences in onCreate, with "" when a key is absent. Of the three,
     * only userid is sent, as txtPublisher and as the upload's "email" parameter.
     */
    String passwordlogin,userid,emaillogin;

    /**
     * Creation time formatted as yyyy/MM/dd HH:mm:ss, captured once in onCreate.
     */
    String today;

    ArrayAdapter<CharSequence> adapterKategori;

    //untuk get lokasi
    private static final int REQUEST_LOCATION = 1;
    private FusedLocationProviderClient client;
    /**
     * Filled by the last-location callback as Double.toString text. Only latitude and longitude
     * are copied into the form fields.
     */
    String latitude,longitude,altitude,accuracy,bearing;

    //progres dialog
    ProgressDialog progressDialog;

    /**
     * Category flags posted with the report. They start at "0"/"0", and the spinner listener then
     * sets exactly one of them to "1".
     */
    String lidik = "0";
    String pulbaket = "0";

    /**
     * Upload dialog shared between the upload button handler, which creates it anew on each click,
     * and uploadMultipart, which dismisses it.
     */
    AlertDialog dialog;
    public static final int RequestPermissionCode = 4;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Has the same value as REQUEST_LOCATION, but the two codes arrive in different callbacks
     * (onActivityResult and onRequestPermissionsResult), so they never meet.
     */
    private int PICK_PDF_REQUEST = 1;
    /**
     * Null until a file is picked in onActivityResult. It keeps the last pick across reopenings of
     * the upload dialog.
     */
    private Uri filePath;

    /**
     * Generated when the instance is created. recreate() after a location grant, and the offline
     * retry that restarts the activity, both produce a new id, so uploads made before a restart
     * sit under the old id.
     */
    String idupload = UUID.randomUUID().toString(); //membuat idupload untuk databse
    private TextView etNamaPath;
    private EditText etKeteranganFile;
    private ListView lvGaleriFile;

    /**
     * Filled from the server's JSON each time the file list dialog loads. Item clicks index into
     * this same list.
     */
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<GaleriFile> adapterGaleriFile;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_mabes_satgas);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assumes the layout's toolbar is set as the action bar; getSupportActionBar() is used
        // right after.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Periksa apakah ada koneksi internet
        if (!ConnectivityHelper.isConnectedToNetwork(LaporanMabesSatgasActivity.this)) {
            // The rest of onCreate still runs behind this dialog. Because it cannot be cancelled,
            // the only way out is COBA LAGI, which finishes the activity and restarts it with the
            // same Intent.
            AlertDialog.Builder builder = new AlertDialog.Builder(LaporanMabesSatgasActivity.this);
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

        //session login
        pref = getSharedPreferences(getString(R.string.session),
                Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        userid = pref.getString("userid", "");
        emaillogin = pref.getString("emaillogin", "");

        // Writes the stored login email to the debug log.
        Log.d(LOG, pref.getString("emaillogin", ""));

        //deklarasi
        sp_kategori= findViewById(R.id.spinnerKategori);
        etJmlPositif = findViewById(R.id.etJmlPositif);
        etJmlSembuh = findViewById(R.id.etJmlSembuh);
        etJmlMeninggal = findViewById(R.id.etJmlMeninggal);
        etKeterangan = findViewById(R.id.etKeterangan);
        et_Latitude = findViewById(R.id.etLatitude);
        et_Longitude= findViewById(R.id.etLongitude);
        btn_kirim = findViewById(R.id.btnKirim);

        //untuk get date
        /*********************** GET DATE **********************/
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentTime = new Date();
        today = formatter.format(currentTime);
        /*********************** END ***********************/

        /*********************** GET LOCATION **********************/
        client = LocationServices.getFusedLocationProviderClient(this);

        // Asks for both location permissions only when neither is held. The answer comes back in
        // onRequestPermissionsResult under REQUEST_LOCATION.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }

        // Either permission is enough to read the last location. On a first run without permission
        // this block is skipped, and the location is read after the restart that follows a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation()
                .addOnSuccessListener(this,
                        new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // GPS location received
                                if (location != null) {
                                    latitude = Double.toString(location.getLatitude());
                                    longitude = Double.toString(location.getLongitude());
                                    altitude = Double.toString(location.getAltitude());
                                    accuracy = Double.toString(location.getAccuracy());
                                    bearing = Double.toString(location.getBearing());

                                    // Only fills the visible fields. The report sends whatever the
                                    // fields hold at send time, so manual edits take precedence
                                    // over the GPS values.
                                    et_Latitude.setText(latitude);
                                    et_Longitude.setText(longitude);
                                } else {
                                    // Uses the framework AlertDialog here, not the support-library
                                    // one used elsewhere in this screen.
                                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(LaporanMabesSatgasActivity.this);
                                    // Setting Dialog Title
                                    alertDialog.setTitle("GPS is settings");
                                    // Setting Dialog Message
                                    alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                                    // On pressing Settings button
                                    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    });
                                    // on pressing cancel button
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

        //spinner
        adapterKategori = ArrayAdapter.createFromResource(LaporanMabesSatgasActivity.this, R.array.kategori_kegiatan, R.layout.spinner_item);
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_kategori.setAdapter(adapterKategori);


        // Preselects the "Kegiatan Lidik" entry from the kategori_kegiatan array. The flags change
        // only when the listener reports a selection.
        int spinnerKategoriPosition = adapterKategori.getPosition("Kegiatan Lidik");
        sp_kategori.setSelection(spinnerKategoriPosition);
        sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemKategori = parent.getItemAtPosition(position).toString();

                // The match is an exact string comparison, so any other label counts as pulbaket.
                // For example, a second category gives lidik "0" and pulbaket "1".
                if (itemKategori.equals("Kegiatan Lidik")){
                    lidik = "1";
                    pulbaket = "0";
                    Log.d(LOG,"lidik: "+lidik);
                    Log.d(LOG,"pulbaket: "+pulbaket);
                } else {
                    lidik = "0";
                    pulbaket = "1";
                    Log.d(LOG,"lidik: "+lidik);
                    Log.d(LOG,"pulbaket: "+pulbaket);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Button btnUpload = findViewById(R.id.btnUpload);
        final Button btnLihatUpload = findViewById(R.id.btnLihat);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child views are looked up only after show(), because the dialog's content view
                // is inflated when it is shown.
                dialog = new AlertDialog.Builder(LaporanMabesSatgasActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();

                // Runs on every opening. It returns at once when read access is already granted.
                requestStoragePermission();

                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnChoose = (Button) dialog.findViewById(R.id.buttonChoose);
                // This local button shadows the outer btnUpload. It belongs to the dialog and
                // starts the upload.
                Button btnUpload = (Button) dialog.findViewById(R.id.buttonUpload);
                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);
                progressDialog = new ProgressDialog(LaporanMabesSatgasActivity.this);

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

                btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadMultipart();
                    }
                });
            }
        });

        btnLihatUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept local and final so the close listener below can dismiss this particular
                // dialog instance.
                final AlertDialog dialog2 = new AlertDialog.Builder(LaporanMabesSatgasActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialog2.show();

                ImageButton btClose = (ImageButton) dialog2.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView) dialog2.findViewById(R.id.lvgalerifile);

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });

                // lihat galeri file
                HashMap postData = new HashMap();
                // Queries by this instance's idupload, so only files attached from the current
                // form instance are listed.
                postData.put("txtFile", idupload+"");

                new PostResponseAsyncTask(LaporanMabesSatgasActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        JsonConverter<GaleriFile> converter = new JsonConverter<GaleriFile>();
                        // The response string is converted into a list of GaleriFile items.
                        galeriFileArrayList = converter.toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dict = new BindDictionary<GaleriFile>();
                        // The first text row shows the item's note and the second shows its file
                        // name, each with a fixed label.
                        dict.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                return "KETERANGAN : " + item.keterangan;
                            }
                        });
                        dict.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                return "NAMA FILE : " + item.nama_file;
                            }
                        });

                        adapterGaleriFile = new FunDapter<GaleriFile>(LaporanMabesSatgasActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dict);
                        lvGaleriFile.setAdapter(adapterGaleriFile);
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                                // ListView Clicked item value
                                final GaleriFile galeriFile = galeriFileArrayList.get(position);

                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galeriFile.url_file));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The saved file name is derived from the file URL.
                                String nameOfFile = URLUtil.guessFileName(galeriFile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));
                                // Creates the AmanNusa2 folder under the external storage root
                                // before saving the download into the public directory of the same
                                // name.
                                File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");

                                if (!direct.exists()) {
                                    direct.mkdirs();
                                }
                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);

                                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                // enqueue returns at once. Progress and completion appear as a
                                // system notification.
                                dm.enqueue(request);


                            }
                        });
                    }
                }).execute("https://reports.example/mabes-android/list_file_upload.php");
            }
        });

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insert laporan
                HashMap postData = new HashMap();
                // txtIdSatgas and txtStatus are fixed at "1" for every report from this screen.
                // Empty fields are sent as empty strings.
                postData.put("txtIdSatgas", "1");
                postData.put("txtJmlPositif", etJmlPositif.getText().toString()+"");
                postData.put("txtJmlSembuh", etJmlSembuh.getText().toString()+"");
                postData.put("txtJmlMeninggal", etJmlMeninggal.getText().toString()+"");
                postData.put("txtKegiatanLidik", lidik+"");
                postData.put("txtKegiatanPulbaket", pulbaket+"");
                postData.put("txtKeterangan", etKeterangan.getText().toString()+"");
                postData.put("txtLatitude", et_Latitude.getText().toString()+"");
                postData.put("txtLongitude", et_Longitude.getText().toString()+"");
                postData.put("txtStatus", "1");
                postData.put("txtPublisher", userid+"");
                // Sends the same idupload used for the attachments so the report refers to them.
                postData.put("txtIdupload", idupload+"");
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanMabesSatgasActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // Any response that contains "success" anywhere counts as sent. Everything
                        // else, including an empty reply, shows the failure toast.
                        if (s.contains("success")){
                            Toast.makeText(LaporanMabesSatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();

                            // Opens MainActivity without calling finish(), so this screen remains
                            // on the back stack.
                            Intent main = new Intent(LaporanMabesSatgasActivity.this, MainActivity.class);
                            startActivity(main);
                        } else {
                            Toast.makeText(LaporanMabesSatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                task.execute("https://reports.example/mabes-android/insert_satgas_mabes_versi2.php");
            }
        });

    }

    private void showFileChooser() {
        Intent intent=new Intent();
        // Accepts any MIME type. The pick comes back in onActivityResult under PICK_PDF_REQUEST.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Pilih File"), PICK_PDF_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Guards against a cancelled chooser and against a result without a Uri. In both cases
        // filePath and the dialog text keep their previous values.
        if(requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null){
            //set uri file pdf
            filePath = data.getData();
            // Resolves the content Uri to a filesystem path for display. etNamaPath belongs to the
            // upload dialog that was open when the chooser started.
            String path = FilePath.getPath(this, filePath);
            etNamaPath.setText(path);

        }
    }

    private void requestStoragePermission() {

        // Returns early when read access is already held, so no request is made.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    public void uploadMultipart() {

        String path = FilePath.getPath(this, filePath);
        // A null path means the chosen Uri could not be mapped to a file. The user is told and
        // nothing is sent.
        if(path == null){
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry" , Toast.LENGTH_LONG).show();
        }else{
            //Uploading code
            try {
                //Creating a multi part request
                new MultipartUploadRequest(this, idupload, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("email", userid + "") //Adding text parameter to the request
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload

                // startUpload hands the request to the upload service and returns. This toast only
                // means the upload was queued, not that it finished.
                Toast.makeText(LaporanMabesSatgasActivity.this, "upload..", Toast.LENGTH_LONG).show();
                dialog.dismiss();

            } catch (Exception exc) {
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every request code reaches here, including storage. Only a location grant acts, and only
        // the first result entry is checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
