/*
 * An adapter that draws one card per DataPolres entry and runs member management for that entry
 * through dialogs and POST requests. Tapping a card's member label opens a dialog whose list is
 * filled from a server request keyed by the entry's id. From that dialog the user can add a
 * member, which first checks the phone number and then inserts, or tap a listed member to confirm
 * a delete. The dialog widgets, the fetched list and the selected member are kept in adapter
 * fields that later callbacks read. A toggle button shows or hides a section, and the satgas label
 * saves the entry's id and name in session preferences before opening another screen.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomAdapterAnggotaMabesPolres extends RecyclerView.Adapter<CustomAdapterAnggotaMabesPolres.ViewHolder> {
    final String LOG = "CustomAdapter";
    private Context context;
    private List<DataPolres> my_data;
    /**
     * Built from AnggotaArrayList when the member list arrives, so a row index in the list view is
     * also an index into AnggotaArrayList.
     */
    private FunDapter<Anggota> adapterAnggota;
    private ArrayList<Anggota> AnggotaArrayList;
    /**
     * These are assigned only when the registration dialog is built; validasi and the send
     * callbacks read them from there, so validasi must not run before that dialog exists.
     */
    EditText etTelepon, etNama, etJabatan;
    /**
     * Set by a list row click and read later by the delete confirmation's YES handler.
     */
    Anggota selectedAnggota;
    private ListView lvAnggota;
    /**
     * Reassigned on every bind. The satgas click handler uses editor to write the session values.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String id_polda, polda;

    public CustomAdapterAnggotaMabesPolres(Context context, List<DataPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }
    /**
     * The state flag belongs to the holder, not to a data position, so a reused holder keeps
     * whatever expanded or collapsed look it had.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori, anggota, satgas;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;
        public ViewHolder(View itemView) {
            super(itemView);
            kategori = (TextView) itemView.findViewById(R.id.kategori);
            anggota = (TextView) itemView.findViewById(R.id.anggota);
            satgas = (TextView) itemView.findViewById(R.id.satgas);
            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);
            // The section starts hidden so that it agrees with the initial state of false.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_anggota_polres, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The session preferences file name comes from a string resource and is read again on each
        // bind.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        id_polda = pref.getString("id_polda","");
        polda = pref.getString("polda","");

        // The final position is captured here and read later by the click callbacks, long after
        // this bind call has returned.
        holder.kategori.setText(my_data.get(position).getNama().toString());

        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view lookups below come after show() because the layout given to setView is
                // only inflated once the dialog is shown.
                final AlertDialog dialogL = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();
                ImageButton bt_close=(ImageButton)dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah=(ImageButton)dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = (ListView)dialogL.findViewById(R.id.listView);
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });
                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is closed first, so only the registration dialog stays
                        // on screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_daftar).create();
                        dialog.show();
                        ImageButton bt_close=(ImageButton)dialog.findViewById(R.id.bt_close);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);

                        // The AllCaps filter turns the name and job title into upper case as they
                        // are typed, so they are stored in capitals.
                        etNama.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When validasi fails, nothing is sent; the error message is
                                // already set on the first invalid field.
                                if (!validasi()) {
                                }else {
                                    // Registration takes two requests: this one sends only the
                                    // phone number to the check endpoint, and the insert is sent
                                    // only from its callback.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("txtTelepon", "" + etTelepon.getText().toString());
                                    new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // A "success" answer means the phone number is already registered
                                            if (s.contains("success")) {
                                                Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                            } else {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("txtTelepon", "" + etTelepon.getText().toString());
                                                params.put("txtNama", "" + etNama.getText().toString());
                                                params.put("txtJabatan", "" + etJabatan.getText().toString());
                                                // The password is made on the device, sent with the
                                                // insert, and kept in a final local so that the
                                                // success toast can show it to the admin.
                                                final String password = PasswordAwal.buat();
                                                params.put("txtPassword", password);
                                                // The new member is tied to the id of the card whose
                                                // dialog was opened.
                                                params.put("txtIdPolres", "" + my_data.get(position).getId().toString());
                                                params.put("mobile", "android");
                                                new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        if (s.contains("success")) {
                                                            Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                            // On success, the admin screen is started again so
                                                            // the user sees the updated data.
                                                            Intent intent = new Intent(context, AdminAnggotaMabesPPolresActivity.class);
                                                            context.startActivity(intent);
                                                        }else{
                                                            Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }).execute("https://backend.example/mabes-android/insert_user_polres_admin.php");
                                            }
                                        }
                                    }).execute("https://backend.example/mabes-android/cektelepon.php");
                                }
                            }
                        });
                    }
                });
                // This fetch is sent right after the dialog is shown, while the close and add
                // buttons already work; the list stays empty until the response arrives.
                HashMap<String, String> params = new HashMap<>();
                params.put("txtId", my_data.get(position).getId().toString());
                new PostResponseAsyncTask(context, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The JSON response is parsed into Anggota objects, and this replaces
                        // whatever list an earlier dialog loaded.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);

                        // Each StringExtractor fills one TextView in layout_list_anggota with a
                        // fixed label followed by the item's field.
                        BindDictionary<Anggota> dictionary = new BindDictionary<Anggota>();
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "NAMA : " + item.nama;
                            }
                        });
                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "JABATAN : " + item.jabatan;
                            }
                        });
                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "TELEPON : " + item.telepon;
                            }
                        });
                        adapterAnggota = new FunDapter<Anggota>(context, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);
                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HashMap<String, String> params = new HashMap<>();
                                        // The delete request identifies the member only by
                                        // id_user.
                                        params.put("txtUserId", "" + selectedAnggota.id_user);
                                        params.put("mobile", "android");
                                        new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG,s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(context, AdminAnggotaMabesActivity.class);
                                                    context.startActivity(intent);
                                                }else{
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener just closes the confirmation without sending
                                // anything.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                }).execute("https://backend.example/mabes-android/admin_list_anggota_polda_polres_admin_v2.php");
            }
        });
        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and sets both visibility and icon together, so plus
                // means collapsed and minus means expanded.
                if (holder.state){
                    holder.state=false;
                    holder.lyt_expand_text.setVisibility(View.GONE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                }else{
                    holder.state = true;
                    holder.lyt_expand_text.setVisibility(View.VISIBLE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });
        holder.satgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdminAnggotaMabesPPSatgasActivity.class);
                // The id and name are stored before the activity starts, so the next screen can
                // read them from the session preferences; apply() writes them to disk in the
                // background.
                editor.putString("id_polres", "" + my_data.get(position).getId().toString());
                editor.putString("polres", "" + my_data.get(position).getNama().toString());
                editor.apply();
                context.startActivity(intent);
            }
        });
    }
    /**
     * The checks run in order: phone, name, job. The first failure sets an error on its field and
     * returns false, so at most one field is marked per tap. The phone is not trimmed, so spaces
     * count toward its length: "0812345678" has 10 characters and passes, a 9-character entry
     * fails, and 13 characters is the most allowed. Name and job are trimmed, so all-space input
     * counts as empty.
     */
    private boolean validasi(){
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length() <10 || etTelepon.getText().toString().length()>13) {
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        } else if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        } else if (etJabatan.getText().toString().trim().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        } else
            return true;
    }
    @Override
    public int getItemCount() {
        // There is one card per DataPolres entry in the list passed to the constructor.
        return my_data.size();
    }
}
