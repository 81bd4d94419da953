/*
 * Lists the "tentang" categories for an admin. Tapping a row opens AdminTentangDetailActivity with
 * the tapped object, and the add button opens AdminTentangTambahActivity. The list comes from
 * admin_list_tentang.php and is delivered to this activity's processFinish, which builds the
 * adapter and the row click handler. Back returns to AdminActivity.
 */
package com.ic.amannusa2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.util.ArrayList;

public class AdminTentangActivity extends AppCompatActivity implements AsyncResponse {

    private ListView lvTentang;

    final String LOG = AdminTentangActivity.class.getSimpleName();
    private ArrayList<Tentang> tentangArrayList;
    private FunDapter<Tentang> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tentang);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When offline, a dialog that cannot be cancelled offers a restart of this activity; the
        // list request below is still sent either way.
        Boolean isConnected = ConnectivityHelper.isConnectedToNetwork(this);
        if (!isConnected){
            AlertDialog.Builder builder = new AlertDialog.Builder(AdminTentangActivity.this);
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");

            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    startActivity(getIntent());
                }
            });

            builder.setCancelable(false);

            builder.show();
        }

        Button btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdminTentangActivity.this, AdminTentangTambahActivity.class);
                startActivity(i);
            }
        });

        // The request starts before lvTentang is assigned; the callback arrives after the request
        // completes, by which point the next line has run.
        new PostResponseAsyncTask(this, this).execute("https://api.example/mabes-android/admin_list_tentang.php");
        lvTentang = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void processFinish(String s) {
        // Each row shows only nama_kategori. The parsed list is kept so that taps can look up rows
        // by position.
        tentangArrayList = new JsonConverter<Tentang>().toArrayList(s, Tentang.class);

        BindDictionary<Tentang> dictionary = new BindDictionary<Tentang>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Tentang>() {
            @Override
            public String getStringValue(Tentang item, int position) {
                return item.nama_kategori;
            }
        });

        adapter = new FunDapter<Tentang>(this, tentangArrayList, R.layout.layout_list_tentang, dictionary);
        lvTentang.setAdapter(adapter);

        lvTentang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tentang selectedTentang = tentangArrayList.get(position);
                Intent i = new Intent(AdminTentangActivity.this, AdminTentangDetailActivity.class);
                // The whole Tentang object travels as the "tentang" extra, so the detail screen
                // receives it without another request.
                i.putExtra("tentang", selectedTentang);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to AdminActivity with CLEAR_TOP and finishes; returning true consumes
            // the key.
            startActivity(new Intent(this, AdminActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
