/*
 * Shows the signed-in user's profile from values saved in a private SharedPreferences session, and
 * leads to the report list, the admin screen, a privacy dialog or logout. onCreate reads every
 * session value once into fields, fills the header views, wires each row's click listener and,
 * last, posts a login-log request whose reply is only logged. The edit-profile dialog assigns the
 * EditText fields that validasi reads, so validation can only run after that dialog has opened. A
 * successful profile update and a logout both clear the whole session and open MainActivity, so
 * the session must be filled again elsewhere.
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
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfilActivity extends AppCompatActivity {
    final String LOG = ProfilActivity.class.getSimpleName();

    SharedPreferences pref;
    /**
     * Replaced with a fresh pref.edit() before each clear, in the update callback and in the
     * logout listener.
     */
    SharedPreferences.Editor editor;
    /**
     * Rows of the profile menu; idAdmin is shown or hidden in onCreate from the admin flags.
     */
    LinearLayout idEditProfil,idLaporanSaya,idKebijakanPrivasi,idLogout,idAdmin;
    ImageView ivProfil;
    TextView txtNama, txtTelepon;
    /**
     * Assigned from the edit-profile dialog each time it opens and null before that; validasi
     * reads them, and a newer dialog replaces the references.
     */
    EditText etTelepon, etNama, etJabatan,etPassword,etUlangiPassword;
    /**
     * Copied from the session once in onCreate, each falling back to "" when its key is absent, so
     * later session changes are not seen by this screen.
     */
    String passwordlogin, emaillogin, userid, telepon, nama, poto, jabatan, admin_mabes, admin_polda,admin_polres,fk_id_satgas,fk_id_subsatgas;
    String fk_id_polda, fk_id_polres;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The offline dialog does not stop the rest of onCreate: the listeners are still wired and
        // the login-log request is still queued. Its only button finishes this instance and starts
        // it again with the same intent, which repeats the check; being non-cancelable, it cannot
        // be closed with back or an outside tap.
        if (ConnectivityHelper.isConnectedToNetwork(ProfilActivity.this)) {
            Log.d(LOG, "connected: ");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfilActivity.this);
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
        editor = pref.edit();
        passwordlogin = pref.getString("passwordlogin", "");
        emaillogin = pref.getString("emaillogin", "");
        userid = pref.getString("userid", "");
        telepon = pref.getString("telepon", "");
        nama = pref.getString("nama", "");
        poto = pref.getString("poto", "");
        jabatan = pref.getString("jabatan", "");
        admin_mabes = pref.getString("admin_mabes", "");
        admin_polda = pref.getString("admin_polda", "");
        admin_polres = pref.getString("admin_polres", "");
        fk_id_satgas = pref.getString("fk_id_satgas", "");
        fk_id_subsatgas = pref.getString("fk_id_subsatgas", "");
        fk_id_polda = pref.getString("fk_id_polda", "");
        fk_id_polres = pref.getString("fk_id_polres", "");
        Log.d(LOG, pref.getString("emaillogin", ""));

        ivProfil = (ImageView) findViewById(R.id.ivProfil);
        txtNama = (TextView) findViewById(R.id.txtNama);
        txtTelepon = (TextView) findViewById(R.id.txtTelepon);

        idEditProfil = (LinearLayout) findViewById(R.id.idEditProfil);
        idLaporanSaya = (LinearLayout) findViewById(R.id.idLaporanSaya);
        idAdmin = (LinearLayout) findViewById(R.id.idAdmin);
        idKebijakanPrivasi = (LinearLayout) findViewById(R.id.idKebijakanPrivasi);
        idLogout = (LinearLayout) findViewById(R.id.idLogout);

        // Picasso is only asked to load a non-empty photo URL; otherwise ivProfil keeps whatever
        // the layout gives it.
        if (!poto.equals("")) {
            Picasso.with(getApplicationContext()).load(poto).into(ivProfil);
        }
        txtNama.setText("" + nama);
        txtTelepon.setText("" + telepon);

        // Any one of the three flags equal to exactly "1" shows the admin row; "0", "" or any
        // other text sets it GONE, which also removes its space from the layout.
        if (admin_mabes.equals("1") || admin_polda.equals("1") || admin_polres.equals("1") ) {
            idAdmin.setVisibility(View.VISIBLE);
        } else {
            idAdmin.setVisibility(View.GONE);

        }

        idEditProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog built with a layout id inflates its content only when shown, so the
                // findViewById calls below must come after show(); called earlier they would find
                // nothing.
                final AlertDialog dialog = new AlertDialog.Builder(ProfilActivity.this).setView(R.layout.dialog_edit_profil).create();
                dialog.show();
                //Inisialisasi Button
                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);

                //Action perintah Button
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                etNama = (EditText) dialog.findViewById(R.id.etNama);
                etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);
                etPassword = (EditText) dialog.findViewById(R.id.etPassword);
                etUlangiPassword = (EditText) dialog.findViewById(R.id.etUlangiPassword);
                // setFilters replaces the field's whole filter array, dropping any filter set in
                // the layout. Because the filters are set before setText below, the prefilled name
                // and position are upper-cased as well as typed or pasted text.
                etNama.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                etJabatan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                etTelepon.setText("" + telepon);
                etNama.setText("" + nama);
                etJabatan.setText("" + jabatan);

                final Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // validasi marks only the first failing field and the dialog stays open so
                        // it can be corrected.
                        if (!validasi()) {
                            return;
                        } else {
                            {
                                // The posted form holds the edited name and position, the new
                                // password, the stored user id and a fixed mobile=android marker.
                                HashMap<String, String> postparams = new HashMap<>();
                                postparams.put("txtNama", "" + etNama.getText().toString());
                                postparams.put("txtJabatan", "" + etJabatan.getText().toString());
                                postparams.put("txtPassword", "" + etPassword.getText().toString());
                                postparams.put("txtUserId", "" + userid);
                                postparams.put("mobile", "android");
                                PostResponseAsyncTask newPost = new PostResponseAsyncTask(ProfilActivity.this, postparams, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String response) {
                                        Log.d(LOG, response);
                                        // Success is any reply containing the substring success
                                        // anywhere; every other reply takes the failure branch,
                                        // which closes the dialog and drops the typed values.
                                        if (response.contains("success")) {
                                            Toast.makeText(ProfilActivity.this, "Berhasil", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();


                                            // The whole session is cleared with a synchronous
                                            // commit before MainActivity starts, so the next
                                            // screen reads no stored values.
                                            editor = pref.edit();
                                            editor.clear();
                                            editor.commit();
                                            Intent i = new Intent(ProfilActivity.this, MainActivity.class);
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(ProfilActivity.this, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                newPost.execute("https://app.example/mabes-android/update_user.php");
                            }
                        }
                    }
                });
            }
        });

        idLaporanSaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfilActivity.this, LaporanSayaActivity.class);
                startActivity(i);
            }
        });

        idAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfilActivity.this, AdminActivity.class);
                startActivity(i);
            }
        });

        idKebijakanPrivasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog = new AlertDialog.Builder(ProfilActivity.this).setView(R.layout.dialog_kebijakan_privasi).create();
                dialog.show();
                //Inisialisasi Button
                ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);

                //Action perintah Button
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Logout removes every session key, not only the login ones, and commit writes the change
        // before MainActivity starts.
        idLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = pref.edit();
                editor.clear();
                editor.commit();
                Intent i = new Intent(ProfilActivity.this, MainActivity.class);
                startActivity(i);
            }
        });


        // mengirim  Session
        HashMap<String, String> postparams = new HashMap<>();
        // Runs on every creation of this activity, including the restart from the offline dialog,
        // and sends the stored telepon value under the txtEmail key; the reply is only logged, so
        // a failure leaves the screen unchanged.
        postparams.put("txtEmail", "" + telepon);
        postparams.put("mobile", "android");
        PostResponseAsyncTask newPost = new PostResponseAsyncTask(ProfilActivity.this, postparams, new AsyncResponse() {
            @Override
            public void processFinish(String response) {
                Log.d(LOG, response);
                if (response.contains("success")) {
                    Log.d(LOG, "Insert Session");
                } else {
                    Log.d(LOG, "Gagal");
                }
            }
        });
        newPost.execute("https://app.example/mabes-android/insert_log_login.php");
    }

    /**
     * Checks the edit dialog's fields in a fixed order and stops at the first failure, setting an
     * error on that field and returning false. Both password fields pass the same empty, length
     * and pattern checks before they are compared, so password "Abcdefg1" with repeat "Abcdefg2"
     * clears every single-field check and fails only on the final match. The length check repeats
     * the pattern's 8-character minimum so a short password gets its own message.
     */
    private boolean validasi() {
        if (etNama.getText().toString().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        } else if (etJabatan.getText().toString().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        } else if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Password Kosong");
            return false;
        } else if (etPassword.getText().toString().length() < 8) {
            etPassword.setError("Password minimal 8 karakter");
            return false;
        } else if (!isValidPassword(etPassword.getText().toString())) {
            etPassword.setError("Password harus ada 1 angka , 1 huruf besar");
            return false;

        } else if (etUlangiPassword.getText().toString().isEmpty()) {
            etUlangiPassword.setError("Ulangi Password Kosong");
            return false;
        } else if (etUlangiPassword.getText().toString().length() < 8) {
            etUlangiPassword.setError("Ulangi Password minimal 8 karakter");
            return false;
        } else if (!isValidPassword(etUlangiPassword.getText().toString())) {
            etUlangiPassword.setError("Ulangi Password harus ada 1 angka , 1 huruf besar");
            return false;
        } else if (!etUlangiPassword.getText().toString().equals(etPassword.getText().toString())) {
            etUlangiPassword.setError("Password tidak sama");
            return false;
        }
        return true;
    }

    /**
     * The lookaheads require at least one ASCII digit and one uppercase A-Z anywhere, and .{8,}
     * with matches() requires the whole input to be eight or more characters with no line break.
     * For example, "Secret12" passes, "secret12" fails for lacking an uppercase letter and
     * "SECRETXY" fails for lacking a digit. The pattern is compiled again on each call.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z]).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();

    }

    /**
     * Back opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
     * existing MainActivity in the task; the event still goes to the superclass, so the default
     * back handling is not consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //replacing the back button on the home screen with home button
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }
}
