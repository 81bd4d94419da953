/*
 * Collects a sub-unit activity report and posts it, with attached files, to a set of PHP
 * endpoints. onCreate reads the session, loads the sub-unit spinner, fills latitude and longitude
 * from the last known location, and wires four buttons: attach file, list files, pick activity
 * name, and send. The spinner's itemIDSubSatgas feeds both the activity-name query and the final
 * report. The random idupload ties together the multipart uploads, the file list query and the
 * submitted report. The upload dialog's views are held in fields, so onActivityResult and
 * uploadMultipart act on whichever upload dialog was opened last.
 */
package com.ic.amannusa2;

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

public class LaporanMabesSatgasSubsatgasActivity extends AppCompatActivity {
    /**
     * Tag passed to Log and VolleyLog calls throughout the activity.
     */
    final String LOG = LaporanMabesSatgasSubsatgasActivity.class.getSimpleName();
    SharedPreferences pref;
    /**
     * Filled from shared preferences in onCreate before callDataSubSatgas runs, because the
     * sub-unit endpoint URL is built from fk_id_satgas; missing keys become empty strings.
     */
    String emaillogin, passwordlogin, userid, fk_id_satgas;
    Spinner sp_subsatgas;
    /**
     * Backing list shared with adapterSubSatgas; callDataSubSatgas clears and refills it, and the
     * spinner listener indexes it by position, so list order is spinner order.
     */
    List<DataSubSatgas> listNamaSubSatgas = new ArrayList<DataSubSatgas>();
    AdapterSubSatgas adapterSubSatgas;
    ScrollView form1, form2;
    /**
     * Set only by the spinner listener; until a selection fires, itemIDSubSatgas is null and the
     * "" + itemIDSubSatgas concatenations below send the text "null".
     */
    String itemNamaSubSatgas, itemIDSubSatgas;
    LinearLayout llSubSatgas;
    ProgressDialog pDialogSubSatgas;
    //TAG JSON
    public static final String TAG_NAMA_SUBSATGAS = "nama";
    public static final String TAG_ID_SUBSATGAS = "id";
    EditText etNamaKegiatan, etLokasi, etJmlGiat, etJmlPers, etPimpinan, etKeterangan2, etLatitude2, etLongitude2;
    Button btnKirim2;
    ImageButton IbNamaKegiatan;

    //untuk list nama kegiatan
    ListView lvLaporan;
    /**
     * Adapter and list for the activity-name dialog; the list is replaced on each server response
     * and the item click reads the same list by position.
     */
    private FunDapter<Laporan> adapter;
    private ArrayList<Laporan> laporanArrayList;


    /**
     * Holds the current upload dialog so uploadMultipart can dismiss it after the upload starts;
     * the activity-name dialog uses a local variable of the same name and leaves this field
     * untouched.
     */
    AlertDialog dialog;

    //resources
    String today, latitude, longitude, altitude, accuracy, bearing;
    //gps
    private static final int REQUEST_LOCATION = 1;
    private FusedLocationProviderClient client;

    private FunDapter<GaleriFile> adapterGaleriFile;
    private ArrayList<GaleriFile> galeriFileArrayList;
    //upload
    private TextView etNamaPath;
    /**
     * Content Uri returned by the file chooser; uploadMultipart resolves it to a path again at
     * upload time.
     */
    private Uri filePath;
    public static final int RequestPermissionCode = 4;
    /**
     * Request code passed with the storage read permission request.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;

    //upload1
    private ListView lvGaleriFile;
    /**
     * Request code for the file chooser intent, matched in onActivityResult.
     */
    private int PICK_PDF_REQUEST = 1;
    /**
     * Generated once per activity instance and used as the upload id, the idupload form parameter,
     * the file-list filter and txtIdupload in the report; recreate() builds a new instance, which
     * gets a fresh value.
     */
    String idupload = UUID.randomUUID().toString();
    private EditText etKeteranganFile;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which otherwise returns null.
        setContentView(R.layout.activity_laporan_mabes_satgas_subsatgas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no network, a non-cancelable alert offers only a restart of this activity with its
        // original intent; the rest of onCreate still runs behind it, so the requests below are
        // still issued.
        if (!ConnectivityHelper.isConnectedToNetwork(LaporanMabesSatgasSubsatgasActivity.this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(LaporanMabesSatgasSubsatgasActivity.this);
            alert.setTitle("INFORMASI");
            alert.setMessage("Periksa koneksi internet Anda dan coba lagi ?");
            alert.setPositiveButton("COBA LAGI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.setCancelable(false);
            alert.show();


        }
        //set session
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        userid = pref.getString("userid", "");
        emaillogin = pref.getString("emaillogin", "");
        fk_id_satgas = pref.getString("fk_id_satgas", "");

        Log.d(LOG, pref.getString("emaillogin", ""));


        sp_subsatgas = (Spinner) findViewById(R.id.spSubSatgas);
        llSubSatgas = (LinearLayout) findViewById(R.id.llSubSatgas);
        form1 = (ScrollView) findViewById(R.id.form1);
        form2 = (ScrollView) findViewById(R.id.form2);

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

        //panggil item combo box SubSatgas
        callDataSubSatgas();

        sp_subsatgas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over listNamaSubSatgas itself, so the spinner position is a
                // direct index into that list.
                itemNamaSubSatgas = listNamaSubSatgas.get(position).getNama();
                itemIDSubSatgas = listNamaSubSatgas.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapterSubSatgas = new AdapterSubSatgas(LaporanMabesSatgasSubsatgasActivity.this, listNamaSubSatgas);
        sp_subsatgas.setAdapter(adapterSubSatgas);


        //set tanggal
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        today = currentDateandTime;

        //pancing gps

        client = LocationServices.getFusedLocationProviderClient(this);
        // Permission is requested only when neither fine nor coarse location is granted; either
        // one alone is enough to skip the request.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
        // The last location is read only if at least one location permission is already granted;
        // otherwise nothing happens here and the permission callback restarts the activity so this
        // block runs again.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
        client.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can succeed with null when no fix is cached; that case
                        // is treated as GPS being off and offers the location settings screen.
                        if (location != null) {

                            latitude = Double.toString(location.getLatitude());
                            longitude = Double.toString(location.getLongitude());
                            altitude = Double.toString(location.getAltitude());
                            accuracy = Double.toString(location.getAccuracy());
                            bearing = Double.toString(location.getBearing());

                            etLatitude2.setText(latitude);
                            etLongitude2.setText(longitude);

                        } else {
                            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(LaporanMabesSatgasSubsatgasActivity.this);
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

        final Button btnUpload = findViewById(R.id.btnUpload2);
        final Button btnLihat = findViewById(R.id.btnLihat2);


        //UPLOAD BTN UPLOAD


        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new upload dialog is built on every click; its views are looked up only after
                // show(), because before that the dialog's content view is not yet created.
                dialog = new AlertDialog.Builder(LaporanMabesSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_upload_file)
                        .create();
                dialog.show();


                //Requesting storage permission
                requestStoragePermission();

                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                Button pickFile = (Button) dialog.findViewById(R.id.buttonChoose);
                Button upload = (Button) dialog.findViewById(R.id.buttonUpload);
                // These fields now point at this dialog's views; onActivityResult writes the
                // chosen path into etNamaPath and uploadMultipart reads etKeteranganFile.
                etNamaPath = (TextView) dialog.findViewById(R.id.etNamaPath);
                etKeteranganFile = (EditText) dialog.findViewById(R.id.etKeteranganFile);

                progressDialog = new ProgressDialog(LaporanMabesSatgasSubsatgasActivity.this);

                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                //Setting listener to button to open the file chooser
                pickFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFileChooser();
                    }
                });

                //Setting listener to upload the chosen file
                upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads filePath from the last chooser result and idupload, then dismisses
                        // the dialog held in the dialog field.
                        uploadMultipart();
                    }
                });
            }
        });

        //LIHAT FILE

        btnLihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local and final so the close listener inside can dismiss this particular dialog.
                final AlertDialog dialogL = new AlertDialog.Builder(LaporanMabesSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_lihat_file)
                        .create();
                dialogL.show();

                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);


                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });


                // Files are listed by idupload, so only files uploaded under this activity
                // instance's id come back.
                HashMap<String, String> map = new HashMap<>();
                map.put("txtFile", "" + idupload);
                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanMabesSatgasSubsatgasActivity.this, map, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        // The response string is converted straight into GaleriFile objects; the
                        // list field is replaced each time and the download click reads it by
                        // position.
                        JsonConverter<GaleriFile> converter = new JsonConverter<>();
                        galeriFileArrayList = converter.toArrayList(s, GaleriFile.class);

                        BindDictionary<GaleriFile> dictionary = new BindDictionary<>();

                        // The view with id tvNamaFile shows the keterangan text, and tvWaktu shows
                        // the file name.
                        dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                return "KETERANGAN : " + item.keterangan;
                            }
                        });
                        dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
                            @Override
                            public String getStringValue(GaleriFile item, int position) {
                                return "NAMA FILE : " + item.nama_file;
                            }
                        });


                        adapterGaleriFile = new FunDapter<>(LaporanMabesSatgasSubsatgasActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);

                        lvGaleriFile.setAdapter(adapterGaleriFile);

                        //download file
                        lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each click enqueues a DownloadManager request for that row's
                                // url_file, with a notification shown during and after the
                                // download.
                                GaleriFile galeriFile = galeriFileArrayList.get(position);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(galeriFile.url_file));
                                request.setTitle("Downloading...");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                // The file name is guessed from the URL with the URL's own
                                // extension passed as the MIME hint.
                                String nameOfFile = URLUtil.guessFileName(galeriFile.url_file, null, MimeTypeMap.getFileExtensionFromUrl(galeriFile.url_file));
                                // The folder is created first because the destination set below
                                // points into a directory of the same name at the external storage
                                // root, and it must exist when the download is enqueued.
                                File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");

                                if (!direct.exists()) {
                                    direct.mkdirs();
                                }

                                request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);

                                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                dm.enqueue(request);
                            }
                        });


                    }
                });
                // Posts txtFile to the file-list endpoint; processFinish above runs with the
                // response body.
                task.execute("https://reports.example/mabes-android/list_file_upload.php");
            }
        });


        //listener
        IbNamaKegiatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local dialog of the same name as the field, so the upload dialog reference stays
                // as it was.
                final AlertDialog dialog = new AlertDialog.Builder(LaporanMabesSatgasSubsatgasActivity.this)
                        .setView(R.layout.dialog_nama_kegiatan)
                        .create();
                dialog.show();

                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                lvLaporan = (ListView) dialog.findViewById(R.id.listView);


                // Activity names are requested for the currently selected sub-unit id; changing
                // the spinner and reopening the dialog fetches a different list.
                HashMap<String, String> map = new HashMap<>();
                map.put("txtId", "" + itemIDSubSatgas);
                PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanMabesSatgasSubsatgasActivity.this, map, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        //passing json to our arraylist. json2java
                        JsonConverter<Laporan> converter = new JsonConverter<>();
                        laporanArrayList = converter.toArrayList(s, Laporan.class);

                        BindDictionary<Laporan> dictionary = new BindDictionary<>();

                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
                            @Override
                            public String getStringValue(Laporan item, int position) {
                                return item.nama_kegiatan;
                            }
                        });


                        adapter = new FunDapter<>(LaporanMabesSatgasSubsatgasActivity.this, laporanArrayList, R.layout.layout_list_nama_kegiatan, dictionary);

                        lvLaporan.setAdapter(adapter);


                        lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a row fills etNamaKegiatan, the one field the send
                                // button requires, and closes the dialog.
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

        btnKirim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty activity name blocks sending; every other field is sent as typed,
                // including empty strings.
                if (etNamaKegiatan.getText().toString().isEmpty()) {
                    Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "Pilih Nama Kegiatan dulu", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("txtIdSubSatgas", "" + itemIDSubSatgas);
                    map.put("txtNamaKegiatan", etNamaKegiatan.getText().toString());
                    map.put("txtLokasi", etLokasi.getText().toString());
                    map.put("txtJmlGiat", etJmlGiat.getText().toString());
                    map.put("txtJmlPers", etJmlPers.getText().toString());
                    map.put("txtPimpinan", etPimpinan.getText().toString());
                    map.put("txtKeterangan", etKeterangan2.getText().toString());
                    map.put("txtLatitude", etLatitude2.getText().toString());
                    map.put("txtLongitude", etLongitude2.getText().toString());
                    // Status is always "1" and mobile always "android"; txtIdupload links this
                    // report to the files uploaded under the same idupload.
                    map.put("txtStatus", "1");
                    map.put("txtPublisher", "" + userid);
                    map.put("txtIdupload", "" + idupload);
                    map.put("mobile", "android");
                    PostResponseAsyncTask task = new PostResponseAsyncTask(LaporanMabesSatgasSubsatgasActivity.this, map, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Success is any response containing the substring "success";
                            // MainActivity is then started without finish(), so this screen stays
                            // on the back stack, while on failure the form keeps its values for
                            // another try.
                            if (s.contains("success")) {
                                Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "Berhasil Terkirim", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(LaporanMabesSatgasSubsatgasActivity.this, MainActivity.class);
                                startActivity(i);

                            } else {
                                Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "Gagal Terkirim", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://reports.example/mabes-android/insert_subsatgas_mabes_versi2.php");
                }

            }
        });

    }

    //COMBOBOX SUB SATUAN
    private void callDataSubSatgas() {
        // Creating volley request obj
        listNamaSubSatgas.clear();
        // The list is cleared first so repeated calls do not append duplicates; the satgas id goes
        // in the query string and is empty if the session lacked it.
        String endPoint = "https://reports.example/mabes-android/list_subsatgas.php?id=" + fk_id_satgas;
        // Non-cancelable, so the user waits until the response or error handler hides it.
        pDialogSubSatgas = new ProgressDialog(LaporanMabesSatgasSubsatgasActivity.this);
        pDialogSubSatgas.setCancelable(false);
        pDialogSubSatgas.setMessage("Menunggu...");
        showDialogSub();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(endPoint,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(LOG, response.toString());
                        // Each element is parsed on its own; a missing key throws for that element
                        // only, which is printed and skipped, so with three objects where the
                        // second lacks "nama" the spinner shows two.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                DataSubSatgas jsonAutoCompleteObject = new DataSubSatgas();
                                jsonAutoCompleteObject.setId(jsonObject.getString(TAG_ID_SUBSATGAS));
                                jsonAutoCompleteObject.setNama((jsonObject.getString(TAG_NAMA_SUBSATGAS)));
                                listNamaSubSatgas.add(jsonAutoCompleteObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //memberitahu adapter bahwa ada perubahan data
                        adapterSubSatgas.notifyDataSetChanged();
                        hideDialogSub();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the list stays empty, since it was cleared before the request, and the
                // progress dialog is still hidden.
                VolleyLog.e(LOG, "Error: " + error.getMessage());
                Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();
                hideDialogSub();
            }
        });

        // Adding request to request queue
        RequestQueue rq = MySingleton.getInstance(LaporanMabesSatgasSubsatgasActivity.this).getRequestQueue();
        rq.add(jsonArrayRequest);
    }

    /**
     * Guarded so a dialog already showing is not shown again.
     */
    private void showDialogSub() {
        if (!pDialogSubSatgas.isShowing())
            pDialogSubSatgas.show();
    }

    /**
     * Called from both the response and error paths; the guard skips dismiss when it is not
     * showing.
     */
    private void hideDialogSub() {
        if (pDialogSubSatgas.isShowing())
            pDialogSubSatgas.dismiss();
    }

    /**
     * The chooser accepts any MIME type; the result comes back to onActivityResult under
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
        // Only an OK result carrying a data Uri is taken; a cancelled pick leaves the previous
        // filePath and the shown path as they were.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            // The path from FilePath.getPath is shown in the upload dialog's etNamaPath.
            String path = FilePath.getPath(LaporanMabesSatgasSubsatgasActivity.this, filePath);
            etNamaPath.setText(path);
        }
    }

    //Requesting permission
    private void requestStoragePermission() {
        // Returns early when reading storage is already granted; otherwise the system permission
        // request is made with STORAGE_PERMISSION_CODE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Resolves filePath to a path and either shows a toast when it is null or starts a multipart
     * upload identified by idupload. The file goes under the form field "pdf" with parameters
     * email (carrying userid), idupload and the dialog's keterangan text, with at most two
     * retries. startUpload hands the work to the upload service and returns; any exception while
     * building or starting shows its message and leaves the dialog open.
     */
    public void uploadMultipart() {
        String path = FilePath.getPath(LaporanMabesSatgasSubsatgasActivity.this, filePath);
        if (path == null) {
            Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                new MultipartUploadRequest(LaporanMabesSatgasSubsatgasActivity.this, idupload, "https://reports.example/mabes-android/files/upload.php")
                        .addFileToUpload(path, "pdf")
                        .addParameter("email", "" + userid)
                        .addParameter("idupload", idupload)
                        .addParameter("keterangan", etKeteranganFile.getText().toString())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, "upload..", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } catch (Exception exc) {
                Toast.makeText(LaporanMabesSatgasSubsatgasActivity.this, exc.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_LOCATION is handled; grantResults[0] is the result for
        // ACCESS_COARSE_LOCATION, the first entry of the request array in onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the location is read in onCreate: once it is allowed, the screen starts anew to read it
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) recreate();
    }
}
