/*
 * Runs a form for sending one task-force report (positive, recovered and deceased counts, an
 * activity category, remarks and coordinates), plus upload and listing of supporting files.
 * onCreate reads the session from shared preferences and fills the coordinate fields from the
 * fused provider's last known location. It then wires three buttons: one opens an upload dialog,
 * one lists uploaded files for download, and one posts the report. The random idupload made once
 * per screen instance is sent with every file upload, with the listing request and with the
 * report, which ties them together. A file travels through the upload dialog to showFileChooser,
 * then onActivityResult stores its Uri in filePath, and uploadMultipart reads it from there.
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

public class LaporanPoldaSatgasActivity extends AppCompatActivity {

    final String LOG = LaporanPoldaSatgasActivity.class.getSimpleName();

    Spinner sp_kategori;
    EditText etJmlPositif, etJmlSembuh, etJmlMeninggal, etKeterangan, et_Latitude, et_Longitude;
    Button btn_kirim;

    SharedPreferences pref;
    /**
     * Session values are copied once in onCreate, and each becomes an empty string when its key is
     * missing, so a report can go out with an empty publisher or polda id instead of failing.
     */
    String passwordlogin, userid, fk_id_polda,emaillogin, today, itemKategori;


    //TERIMA UPLOAD FILE
    private EditText etKeteranganFile;
    /**
     * This view and etKeteranganFile belong to the upload dialog and are reassigned each time it
     * opens, so onActivityResult and uploadMultipart always use the most recently opened dialog.
     */
    private TextView etNamaPath;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Holds the Uri of the last successful pick. It stays null until a file is chosen and survives
     * closing and reopening the dialog.
     */
    private Uri filePath;
    ProgressDialog progressDialog;
    /**
     * Request code given to the chooser and matched in onActivityResult.
     */
    private int PICK_PDF_REQUEST = 1;

    ArrayAdapter<CharSequence> adapterKategori;

    private FusedLocationProviderClient client;

    /**
     * The lidik and pulbaket flags are sent as the strings "1" or "0". Both start at "0" and are
     * overwritten by the spinner listener whenever a category is selected.
     */
    String lidik = "0";
    String pulbaket = "0";
    /**
     * Made when the instance is created, so the retry path and recreate() both give the screen a
     * new id.
     */
    String idupload = UUID.randomUUID().toString();

    /**
     * The latest upload dialog, kept so that uploadMultipart can dismiss it after queueing a file.
     */
    AlertDialog dialog;
    private ListView lvGaleriFile;
    private ArrayList<GaleriFile> galeriFileArrayList;
    private FunDapter<GaleriFile> adapterGaleriFile;

    private static final int REQUEST_LOCATION = 1;
    public static final int RequestPermissionCode = 4;

    /**
     * These are filled only when a last location exists. Only latitude and longitude are written
     * into the form, and the form fields are what gets sent.
     */
    String latitude, longitude, altitude, accuracy, bearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_polda_satgas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check does not stop setup: the rest of onCreate still runs underneath the
        // non-cancelable dialog.
        if (!ConnectivityHelper.isConnectedToNetwork(LaporanPoldaSatgasActivity.this)) {
            AlertDialog.Builder ad = new AlertDialog.Builder(LaporanPoldaSatgasActivity.this);
            ad.setTitle("INFORMASI");
            ad.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            ad.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and starting the same intent relaunches this screen, so the
                    // connectivity check runs again with a fresh instance.
                    finish();
                    startActivity(getIntent());
                }
            });
            ad.setCancelable(false);
            ad.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin                       = pref.getString("passwordlogin","");
        userid                              = pref.getString("userid","");
        fk_id_polda                         = pref.getString("fk_id_polda","");
        emaillogin                          = pref.getString("emaillogin","");

        Log.d(LOG, pref.getString("emaillogin",""));

        sp_kategori             = (Spinner) findViewById(R.id.spinnerKategori);
        etJmlPositif            = (EditText) findViewById(R.id.etJmlPositif);
        etJmlSembuh             = (EditText) findViewById(R.id.etJmlSembuh);
        etJmlMeninggal          = (EditText) findViewById(R.id.etJmlMeninggal);
        etKeterangan            = (EditText) findViewById(R.id.etKeterangan);
        et_Latitude             = (EditText) findViewById(R.id.etLatitude);
        et_Longitude            = (EditText) findViewById(R.id.etLongitude);

        btn_kirim               = (Button) findViewById(R.id.btnKirim);

        today = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

        client = LocationServices.getFusedLocationProviderClient(this);


//        GEOLOKASI PERMISSION
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested only when neither is held. The answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }

//        GEOLOKASI GET LAST LOKASI
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation returns a cached fix and may deliver null, for example when no
                // fix has been recorded yet. In that case the user is offered the location
                // settings and the coordinate fields stay empty unless typed in.
                if (location != null) {
                    latitude = Double.toString((location.getLatitude()));
                    longitude = Double.toString((location.getLongitude()));
                    altitude = Double.toString((location.getAltitude()));
                    accuracy = Double.toString((location.getAccuracy()));
                    bearing = Double.toString(location.getBearing());


                    // The text in these fields is what btn_kirim sends, so any edit the user makes
                    // to them overrides the fix.
                    et_Latitude.setText(latitude);
                    et_Longitude.setText(longitude);
                } else {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(LaporanPoldaSatgasActivity.this);
                    alertDialog.setTitle("GPS is settings");
                    alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
                    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();

                }
            }
        });

        // Create an ArrayAdapter using the string array and a default spinner layout
        adapterKategori = ArrayAdapter.createFromResource(this,
                R.array.kategori_kegiatan, R.layout.spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterKategori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_kategori.setAdapter(adapterKategori);
        // The text must match an entry of the kategori_kegiatan array exactly, or no position is
        // found for it.
        int spinnerPosition = adapterKategori.getPosition("Kegiatan Lidik");
        sp_kategori.setSelection(spinnerPosition);

        sp_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemKategori = adapterView.getItemAtPosition(i).toString();

                // The match is on exact text, so every category other than Kegiatan Lidik sets
                // pulbaket. After any selection the two flags are therefore opposite: "1"/"0" or
                // "0"/"1".
                if(itemKategori.equals("Kegiatan Lidik"))
                {
                    lidik = "1";
                    pulbaket = "0";

                    Log.d(LOG, "lidik: "+lidik);
                    Log.d(LOG, "pulbaket: "+pulbaket);
                }else{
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

        //        BUAT FILE UPLOAD
        Button buttonUpload = (Button) findViewById(R.id.btnUpload);
        Button buttonLihat = (Button) findViewById(R.id.btnLihat);

        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on each click. show() comes before the findViewById
                // calls because an AlertDialog inflates its content view when it is shown.
                dialog = new AlertDialog.Builder(LaporanPoldaSatgasActivity.this).setView(R.layout.dialog_upload_file).create();
                dialog.show();

                // Asks for read access each time the dialog opens, and returns at once when it is
                // already granted.
                requestStoragePermission();

                ImageButton btnclose = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button btnchoose = (Button) dialog.findViewById(R.id.buttonChoose);
                Button btnupload = (Button) dialog.findViewById(R.id.buttonUpload);

                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);

                progressDialog = new ProgressDialog(LaporanPoldaSatgasActivity.this);

                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                //set button click event
                btnchoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileChooser();
                    }
                });

                btnupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Uploads whatever filePath holds at this moment, which may be a file
                            // picked during an earlier opening of the dialog.
                            uploadMultipart();
                    }
                });
            }
        });

        buttonLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local and final so that the close listener inside can dismiss this particular
                // dialog.
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanPoldaSatgasActivity.this).setView(R.layout.dialog_lihat_file).create();
                dialogL.show();

                ImageButton btnclose = (ImageButton) dialogL.findViewById(R.id.bt_close);

                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);

                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                final HashMap<String, String> data = new HashMap<>();
                // The listing request carries only this screen's idupload, under the key txtFile.
                data.put("txtFile", ""+idupload);

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaSatgasActivity.this, data, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The response is parsed into a fresh list each time. The item click
                        // handler indexes this same list, so list positions line up with the
                        // adapter rows.
                        galeriFileArrayList = new JsonConverter<GaleriFile>().toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<>();
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {

                                // Concatenation turns a null field into text, for example a
                                // missing remark shows as "KETERANGAN : null".
                                String teksKeterangan = "KETERANGAN : "+item.keterangan;

                                return teksKeterangan;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {

                                String teksNamaFile = "NAMA FILE : "+item.nama_file;

                                return teksNamaFile;
                            }
                        });

                        adapterGaleriFile = new FunDapter<>(LaporanPoldaSatgasActivity.this,galeriFileArrayList, R.layout.layout_list_file_text, dictionary);

                        lvGaleriFile.setAdapter(adapterGaleriFile);

                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The clicked position is used as an index into
                                // galeriFileArrayList, which backs the adapter.
                                GaleriFile item = galeriFileArrayList.get(position);

                                String url = item.url_file;
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                                // The name comes from the URL path, for example a URL ending in
                                // /report.pdf gives report.pdf.
                                String nama_file = URLUtil.guessFileName(url,null, MimeTypeMap.getFileExtensionFromUrl(url));

                                File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");

                                // Creates the AmanNusa2 folder at the external storage root if it
                                // is missing, which is the same folder that
                                // setDestinationInExternalPublicDir writes into.
                                if (!direct.exists()) {
                                    direct.mkdirs();
                                }

                                request.setDestinationInExternalPublicDir("AmanNusa2",nama_file);

                                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                // enqueue returns immediately. The system download service fetches
                                // the file and posts a notification when it completes.
                                manager.enqueue(request);
                            }
                        });
                    }
                });

                task.execute("https://reports.example/mabes-android/list_file_upload.php");


            }
        });


        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each value is posted exactly as typed with no checks, so an empty count field is
                // sent as an empty string.
                HashMap<String, String> data = new HashMap<>();
                data.put("txtIdSatgas", "1");
                data.put("txtJmlPositif", ""+etJmlPositif.getText().toString());
                data.put("txtJmlSembuh", ""+etJmlSembuh.getText().toString());
                data.put("txtJmlMeninggal", ""+etJmlMeninggal.getText().toString());
                // The flags reflect the last spinner selection.
                data.put("txtKegiatanLidik", ""+lidik);
                data.put("txtKegiatanPulbaket", ""+pulbaket);
                data.put("txtKeterangan",""+etKeterangan.getText().toString());
                data.put("txtLatitude", ""+et_Latitude.getText().toString());
                data.put("txtLongitude", ""+et_Longitude.getText().toString());
                data.put("txtStatus", "1");
                data.put("txtPublisher", ""+userid);
                data.put("txtIdPolda", ""+fk_id_polda);
                // Sends the same id that the file uploads used, which links this report to those
                // files.
                data.put("txtIdupload",""+idupload);
                data.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanPoldaSatgasActivity.this, data, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        // This is a substring test, so any response text containing success counts
                        // as sent.
                        if (s.contains("success"))
                        {
                            Toast.makeText(LaporanPoldaSatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();

                            // This screen is not finished here. MainActivity is simply started on
                            // top of it.
                            Intent move = new Intent(LaporanPoldaSatgasActivity.this, MainActivity.class);
                            startActivity(move);

                        }else{
                            Toast.makeText(LaporanPoldaSatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://reports.example/mabes-android/insert_satgas_polda_versi2.php");

            }
        });


    }

    private void showFileChooser() {
        Intent intent = new Intent();
        // The chooser accepts any MIME type, not only PDF.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Pilih File"), PICK_PDF_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold. A cancelled pick therefore leaves the previous filePath
        // and path text unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();

            // The path is resolved only to display it. uploadMultipart resolves it again from
            // filePath.
            String url = FilePath.getPath(LaporanPoldaSatgasActivity.this, filePath);

            etNamaPath.setText(url);
        }
    }

    public void uploadMultipart() {

        String path = FilePath.getPath(this, filePath);

        // A null path means the picked Uri could not be mapped to a file path. Nothing is sent in
        // that case and the dialog stays open.
        if (path == null) {

            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                String uploadId = idupload;


                // The upload id passed to the service is idupload itself. The form carries the
                // file under the field name pdf, userid under email, the idupload, and the remark
                // typed in the dialog. startUpload hands the request to the upload service and
                // returns at once, with up to 2 retries, so the toast below means the file is
                // queued, not finished.
                new MultipartUploadRequest(this, uploadId, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf")
                        .addParameter("email",""+userid)
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload();

                Toast.makeText(LaporanPoldaSatgasActivity.this, "upload..", Toast.LENGTH_LONG).show();
                // Dismisses the dialog most recently opened by buttonUpload.
                dialog.dismiss();
            } catch (Exception exc) {
                // If building or starting the request throws, the message is shown and the dialog
                // stays open for another try.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Called on every opening of the upload dialog. The answer is not used by
     * onRequestPermissionsResult, which only reacts to REQUEST_LOCATION.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
