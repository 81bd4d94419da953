/*
 * Runs the entry screen. It checks the network, then shows either the login form or the home menu,
 * depending on whether a user id is stored in the session preferences. Login posts the phone and
 * password through PostResponseAsyncTask; a non-empty JSON array reply is written into the session
 * by simpanSession, and then the home view is shown. The report button reads the stored unit,
 * satgas and subsatgas ids back through isSet and laporanActivity to pick the one report screen
 * for that account. pref is the shared state: every decision after login is driven by what
 * simpanSession wrote.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    /**
     * This log tag marks the connection message and the raw login response.
     */
    final String LOG = MainActivity.class.getSimpleName();

    /** The session keys that login.php's user row fills. */
    static final String[] SESSION_KEYS = {"userid", "nama", "telepon", "jabatan", "poto",
            "admin_mabes", "admin_polda", "admin_polres",
            "fk_id_satgas", "fk_id_subsatgas", "fk_id_polda", "fk_id_polres"};

    /**
     * The session store is opened in onCreate; editor is only assigned inside simpanSession.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    LinearLayout llLogin, llHome, idLapor, idTentang, idProfil;
    EditText etTelepon, etPassword;
    Button btnLogin;
    TextView txtNama;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // When offline, a dialog that cannot be dismissed offers only a retry. The retry finishes
        // this activity and starts it again with the same intent, so the check reruns. The rest of
        // onCreate still runs behind the dialog.
        if (ConnectivityHelper.isConnectedToNetwork(MainActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Alert");
            builder.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");
            builder.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    startActivity(getIntent());
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        llLogin = (LinearLayout) findViewById(R.id.llLogin);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        etTelepon = (EditText) findViewById(R.id.etTelepon);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtNama = (TextView) findViewById(R.id.txtNama);
        idLapor = (LinearLayout) findViewById(R.id.idLapor);
        idTentang = (LinearLayout) findViewById(R.id.idTentang);
        idProfil = (LinearLayout) findViewById(R.id.idProfil);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validasi marks the first empty field with an error, and in that case nothing is
                // sent.
                if (!validasi()) {
                    return;
                }
                HashMap<String, String> postparams = new HashMap<>();
                postparams.put("txtTelepon", "" + etTelepon.getText().toString());
                postparams.put("txtPassword", "" + etPassword.getText().toString());
                // This extra form field is sent with every login, alongside the two typed values.
                postparams.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(MainActivity.this, postparams, new AsyncResponse() {
                    @Override
                    public void processFinish(String response) {
                        Log.d(LOG, response);
                        try {
                            // The reply must be a JSON array, and an empty array means no account
                            // matched, so only the wrong-credentials toast shows. Anything that is
                            // not an array throws JSONException and ends in the Gagal login toast.
                            // That includes the empty string PostResponseAsyncTask returns when a
                            // request fails.
                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {
                                Toast.makeText(MainActivity.this, "Telepon atau password salah", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only the first row is used. The session must be saved before
                            // showHome, because showHome reads the name from it.
                            simpanSession(array.getJSONObject(0));
                            showHome();
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this, "Gagal login \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The task posts to this fixed URL and calls processFinish on the UI thread.
                task.execute("https://app.example/mabes-android/login.php");
            }
        });

        idLapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null class means the account's unit and satgas combination has no report
                // screen.
                Class<?> laporan = laporanActivity();
                if (laporan == null) {
                    Toast.makeText(MainActivity.this, "Belum ada form laporan untuk akun Anda", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(MainActivity.this, laporan));
                }
            }
        });

        idTentang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, TentangActivity.class);
                startActivity(i);
            }
        });

        idProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, ProfilActivity.class);
                startActivity(i);
            }
        });

        // An empty userid is the logged-out state. simpanSession writes an empty string when
        // id_user is missing, so such a login falls back to this form on the next start.
        if (pref.getString("userid", "").equals("")) {
            llLogin.setVisibility(View.VISIBLE);
            llHome.setVisibility(View.GONE);
        } else {
            showHome();
        }
    }

    /**
     * Writes the login into the session. It first stores the typed phone and password under
     * emaillogin and passwordlogin, then each SESSION_KEYS entry from the user row. The server's
     * id_user column is stored as userid, and an absent key becomes an empty string. A JSON null,
     * which optString returns as the text "null", is also stored as empty, so isSet treats it as
     * unset.
     */
    private void simpanSession(JSONObject user) throws JSONException {
        editor = pref.edit();
        editor.putString("emaillogin", etTelepon.getText().toString());
        editor.putString("passwordlogin", etPassword.getText().toString());
        for (String key : SESSION_KEYS) {
            String value = user.optString(key.equals("userid") ? "id_user" : key, "");
            editor.putString(key, value.equals("null") ? "" : value);
        }
        // commit writes the preferences to storage before returning.
        editor.commit();
    }

    /**
     * The report screen made for the session's user: the unit is POLRES, else POLDA, else MABES; then the
     * subsatgas form, the satgas 1 form, the form that picks a subsatgas of the user's satgas, or (POLDA with
     * no satgas) the form that picks both. Null where no screen exists.
     */
    Class<?> laporanActivity() {
        // Units are checked from the most specific: a set Polres wins over a set Polda, and
        // neither set means MABES (0). For example, fk_id_polres "0" and fk_id_polda "5" give unit
        // 1.
        int unit = isSet("fk_id_polres") ? 2 : isSet("fk_id_polda") ? 1 : 0;
        // The form is 0 when a subsatgas is set. Otherwise it is 1 only for the exact text "1" in
        // fk_id_satgas, 2 for any other set satgas, and 3 for none. For example, subsatgas empty
        // and satgas "1" give form 1; with unit 1 above, the result is screens[1][1],
        // LaporanPoldaSatgasActivity.
        int form = isSet("fk_id_subsatgas") ? 0 : pref.getString("fk_id_satgas", "").equals("1") ? 1
                : isSet("fk_id_satgas") ? 2 : 3;
        // Rows are indexed by unit (0 MABES, 1 POLDA, 2 POLRES) and columns by form. A null cell
        // makes the caller show the no-form toast.
        Class<?>[][] screens = {
                {LaporanMabesSubsatgasActivity.class, LaporanMabesSatgasActivity.class, LaporanMabesSatgasSubsatgasActivity.class, null},
                {LaporanPoldaSubsatgasActivity.class, LaporanPoldaSatgasActivity.class, LaporanPoldaSatgasSubsatgasActivity.class, LaporanPoldaActivity.class},
                {LaporanPolresSubsatgasActivity.class, LaporanPolresSatgasActivity.class, null, null}};
        return screens[unit][form];
    }

    /**
     * Both the empty default and "0" count as not set, so a stored id of "0" behaves like a
     * missing one.
     */
    private boolean isSet(String key) {
        String value = pref.getString(key, "");
        return !value.isEmpty() && !value.equals("0");
    }

    private void showHome() {
        llLogin.setVisibility(View.GONE);
        llHome.setVisibility(View.VISIBLE);
        // The name comes from the session, so this works both after a fresh login and on a restart
        // with a saved session.
        txtNama.setText("" + pref.getString("nama", ""));
    }

    /**
     * Only emptiness is checked, phone first, so at most one field shows an error per tap.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Telepon Kosong");
            return false;
        } else if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Password Kosong");
            return false;
        }
        return true;
    }

    /**
     * Handles BACK on this activity in either view, login or home. finishAffinity closes this
     * activity and those beneath it in its task, and returning true skips the default back
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // BACK on the home leaves the app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
