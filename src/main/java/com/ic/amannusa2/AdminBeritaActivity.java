/*
 * Lists news items in a ListView for the level of the logged-in admin. The session flags choose
 * one status string, getItem, which is posted with a limit value through PostResponseAsyncTask.
 * The JSON reply is converted into Berita objects and bound to list rows with FunDapter. onCreate
 * sends the first request with limit 10, and a "Load More" footer button repeats the request with
 * a growing limit and rebuilds the whole adapter from the reply. Tapping a row opens
 * AdminBeritaDetailActivity with that Berita, and the Tambah button opens
 * AdminBeritaTambahActivity.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.weldato.fundapter.interfaces.DynamicImageLoader;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AdminBeritaActivity extends AppCompatActivity {

    final String LOG = AdminBeritaActivity.class.getSimpleName();
    String emaillogin, passwordlogin;
    SharedPreferences pref;

    /**
     * Each flag counts only when it equals the string "1"; missing keys read as "".
     */
    String admin_polda, admin_polres, admin_mabes;
    /**
     * Status value sent as txtstatus with every list request.
     */
    String getItem;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;
    /**
     * Replaced by each reply, and the click listeners read from it, so a row position refers to
     * the most recently loaded list.
     */
    private ArrayList<Berita> beritaArrayList;

    /**
     * Step added to more_to on each Load More tap. Starting from 0, the taps send limits 20, 40,
     * 60 and so on. The first load in onCreate sends a fixed 10, so the first tap raises the value
     * from 10 to 20.
     */
    int limit_awal = 20;
    int more_to = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog restarts the activity only when tapped and does not stop onCreate, so the
        // first list request below is still sent.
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
        // ImageLoader is initialised here because the row image loaders below call displayImage on
        // it.
        ImageLoader.getInstance().init(UILConfig.config(this));



        pref = this.getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        admin_mabes = pref.getString("admin_mabes", "");
        admin_polda = pref.getString("admin_polda", "");
        admin_polres = pref.getString("admin_polres", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        // Checked in order: the mabes flag wins over polda, and any other case, including no flag
        // set, falls back to berita_polres.
        if (admin_mabes.equals("1")) {
            getItem="berita_mabes";
        } else if (admin_polda.equals("1")) {
            getItem="berita_polda";
        } else {
            getItem="berita_polres";
        }

        lvBerita = (ListView) findViewById(R.id.listView);

        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdminBeritaActivity.this, AdminBeritaTambahActivity.class);
                startActivity(i);
            }
        });

        // The footer is created in code and added before any adapter is set, since setAdapter only
        // runs later inside a response handler.
        Button btnmore = new Button(this);
        btnmore.setText("Load More");
        btnmore.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnmore);

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // more_to is raised before the request is sent, so a tap whose request fails still
                // moves the next tap's limit up by 20.
                more_to += limit_awal;
                Log.d(LOG, "onClick: " + more_to);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("txtlimit", "" + more_to);
                params.put("txtstatus", "" + getItem);

                // The reply replaces both the list and the adapter instead of appending. With
                // limit 40, the rows shown are exactly what that single response holds.
                AsyncResponse responseHandler = new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        // JsonConverter maps the reply text onto a new ArrayList of Berita
                        // objects.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

                        //Fundapter
                        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
                        // These bindings repeat those in responseHandler2, so a change to the
                        // views in layout_list_berita must be made in both copies.
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.judul_berita;
                            }
                        });
                        dictionary.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return "Kategori : " + berita.kategori_berita;
                            }
                        });
                        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.waktu_publish;
                            }
                        });
                        // slide_poto1 serves as the image URL. ImageLoader fetches and shows it,
                        // and the view's padding is cleared so its bounds follow the image's
                        // aspect ratio.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int i) {
                                return berita.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {

                                ImageLoader.getInstance().displayImage(url, imageView);
                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setAdjustViewBounds(true);

                            }
                        });


                        adapter = new FunDapter(AdminBeritaActivity.this, beritaArrayList,
                                R.layout.layout_list_berita, dictionary);

                        lvBerita.setAdapter(adapter);

                        //Untuk  pindah ke detail Berita
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // position indexes beritaArrayList, the same list this adapter was
                                // built from.
                                Berita berita = beritaArrayList.get(position);

                                Intent a = new Intent(AdminBeritaActivity.this, AdminBeritaDetailActivity.class);

                                // putExtra needs Berita to be Serializable or Parcelable, and the
                                // detail screen reads it under the key "berita".
                                a.putExtra("berita", berita);

                                startActivity(a);

                            }
                        });
                    }
                };

                // PostResponseAsyncTask posts params to the list endpoint and passes the reply
                // text to processFinish.
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaActivity.this, params, responseHandler);
                task.execute("https://backend.example/mabes-android/admin_list_berita.php");

            }


        });


        // Initial request: limit value 10 together with the same status string that Load More
        // sends.
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("txtlimit", "10");
        params2.put("txtstatus", "" + getItem);

        AsyncResponse responseHandler2 = new AsyncResponse() {
            @Override
            public void processFinish(String output) {
                // The first reply sets beritaArrayList, which the Load More handler later
                // replaces.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

                //Fundapter
                BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.judul_berita;
                    }
                });
                dictionary.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return "Kategori : " + berita.kategori_berita;
                    }
                });
                dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.waktu_publish;
                    }
                });
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int i) {
                        return berita.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {

                        ImageLoader.getInstance().displayImage(url, imageView);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);

                    }
                });


                // This first adapter is discarded on the first Load More reply, when a new
                // FunDapter is built over the newer list.
                adapter = new FunDapter(AdminBeritaActivity.this, beritaArrayList,
                        R.layout.layout_list_berita, dictionary);


                lvBerita.setAdapter(adapter);

                // The click listener is set again with each reply, but it always reads the field
                // beritaArrayList, which the next reply reassigns.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Berita berita = beritaArrayList.get(position);

                        Intent a = new Intent(AdminBeritaActivity.this, AdminBeritaDetailActivity.class);

                        a.putExtra("berita", berita);
                        startActivity(a);

                    }
                });
            }
        };

        PostResponseAsyncTask task2 = new PostResponseAsyncTask(AdminBeritaActivity.this, params2, responseHandler2);
        task2.execute("https://backend.example/mabes-android/admin_list_berita.php");

    }

    //navigasi ketika button back ponel di pencet
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // CLEAR_TOP clears the activities above an existing AdminActivity in the task, and
            // returning true skips the default back handling.
            Intent tombol_back = new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tombol_back);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
