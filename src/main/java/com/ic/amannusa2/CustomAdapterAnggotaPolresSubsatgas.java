/*
 * Shows one card per sub-task-force entry from the given list, with the entry's name, an
 * expand/collapse toggle and a label that opens that entry's member list. Tapping the label opens
 * a dialog and posts the session's polres id with the row's id; the reply is parsed into Anggota
 * objects and bound to the dialog's list. Tapping a listed member asks for confirmation, then
 * posts that member's user id for deletion. The add button swaps to a registration form: validasi
 * checks the inputs, a first request asks whether the phone number is taken, and only if that
 * reply lacks "success" a second request inserts the member with a generated password. The form
 * fields, the dialog list, the parsed list and the selected member are adapter fields shared by
 * all rows, so they always refer to the dialog opened most recently.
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

public class CustomAdapterAnggotaPolresSubsatgas extends RecyclerView.Adapter<CustomAdapterAnggotaPolresSubsatgas.ViewHolder> {

    /**
     * Tag used when logging each raw server reply below.
     */
    final String LOG = "CustomAdapter";

    private Context context;
    private List<DataSubSatgas> my_data;
    /**
     * pref, editor and fk_id_polres are reloaded on every bind; fk_id_polres falls back to an
     * empty string when the session has no "fk_id_polres" key, and it is sent as the polres id in
     * both the list and the insert requests.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String fk_id_polres;
    /**
     * Replaced each time a list reply arrives; the item click handler indexes into it, so it must
     * match what the adapter below is showing.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Points to the list inside the most recently opened member dialog; the list reply callback
     * sets its adapter.
     */
    private ListView lvAnggota;

    /**
     * Assigned when the registration dialog opens; validasi and the insert callback read these, so
     * validasi must not run before that dialog exists.
     */
    EditText etTelepon;
    EditText etNama;
    EditText etJabatan;
    /**
     * Set on item click and read later by the confirm button, which runs after the dialog closes.
     */
    Anggota selectedAnggota;

    public CustomAdapterAnggotaPolresSubsatgas(Context context, List<DataSubSatgas> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_anggota_subsatgas, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Because prefs are read on every bind, a session value changed elsewhere is used by each
        // row bound afterwards.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        fk_id_polres = pref.getString("fk_id_polres", "");

        // The empty-string prefix only forces string concatenation; a null name still fails at
        // toString().
        holder.kategori.setText(""+my_data.get(position).getNama().toString());

        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its views are looked up, since an AlertDialog
                // installs its content view only when first shown, and findViewById would return
                // null before that.
                final AlertDialog dialogL = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();
                ImageButton bt_back = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);

                bt_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The member list dialog is closed first so only the registration form is
                        // on screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_daftar).create();
                        dialog.show();
                        ImageButton bt_back = (ImageButton) dialog.findViewById(R.id.bt_close);
                        bt_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });


                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);
                        // AllCaps uppercases name and position as they are typed, so both are sent
                        // in capitals.
                        etNama.setFilters(new InputFilter[] { new InputFilter.AllCaps() } );
                        etJabatan.setFilters(new InputFilter[] { new InputFilter.AllCaps() } );

                        Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // validasi marks the first bad field with an error and returns
                                // false, so no request is sent until all four checks pass.
                                if (!validasi()){
                                    return;
                                } else {
                                    // The first request carries only the phone number, to check
                                    // whether it is already registered.
                                    HashMap<String,String> postData = new HashMap<>();
                                    postData.put("txtTelepon",""+etTelepon.getText().toString());

                                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // "success" here means the phone number is already registered
                                            if (s.contains("success")){
                                                Toast.makeText(context,"Nomor Handphone sudah dipakai \nSilahkan ganti yang lain",Toast.LENGTH_LONG).show();
                                            } else {
                                                HashMap<String,String> postDataL = new HashMap<>();
                                                postDataL.put("txtTelepon",""+etTelepon.getText().toString());
                                                postDataL.put("txtNama",""+etNama.getText().toString());
                                                postDataL.put("txtJabatan",""+etJabatan.getText().toString());
                                                // The password is created before the insert and
                                                // captured by the callback so the same value can be
                                                // sent and then shown in the success toast.
                                                final String password = PasswordAwal.buat();
                                                postDataL.put("txtPassword", password);
                                                // position is the final bind parameter captured by
                                                // this closure, so the insert uses the id of the row
                                                // whose label was tapped.
                                                postDataL.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                                                postDataL.put("txtIdPolres",""+fk_id_polres);
                                                postDataL.put("mobile","android");;

                                                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(context, postDataL, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        // Success is judged by a substring match, so any
                                                        // reply text containing "success" counts.
                                                        if (s.contains("success")){
                                                            Toast.makeText(context,"Berhasil\nPassword : " + password,Toast.LENGTH_LONG).show();
                                                            Intent i = new Intent(context, AdminAnggotaPolresSubsatgasActivity.class);
                                                            context.startActivity(i);
                                                        } else {
                                                            Toast.makeText(context,"Gagal mengirim data \n Coba sesaat lagi !",Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                taskRead.execute("https://server.example/mabes-android/insert_user_polres_subsatgas.php");
                                            }
                                        }
                                    });
                                    taskRead.execute("https://server.example/mabes-android/cektelepon.php");
                                }
                            }
                        });
                    }
                });
                // The list request is sent on every tap of the label, after the dialog and its
                // buttons are set up, carrying the polres id and this row's sub-task-force id.
                HashMap<String,String> postData = new HashMap<>();
                postData.put("txtId",""+fk_id_polres);
                postData.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Parses the JSON reply into Anggota objects, replacing the list from any
                        // earlier tap.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);

                        // Each extractor fills one text view of the row layout with a labelled
                        // field, for example nama "A" becomes "NAMA : A".
                        BindDictionary<Anggota> dictionary = new BindDictionary<>();

                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "NAMA : " + anggota.nama;
                            }
                        });

                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "JABATAN : " + anggota.jabatan;
                            }
                        });

                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "TELEPON : " + anggota.telepon;
                            }
                        });


                        // FunDapter inflates layout_list_anggota for each member and applies the
                        // three extractors above.
                        adapterAnggota = new FunDapter<Anggota>(context, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);

                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // This position is the tapped list row, shadowing the bind
                                // position; the member is kept in a field for the confirm handler.
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion sends only the member's user id plus the mobile
                                        // marker.
                                        HashMap<String,String> postDataX = new HashMap<>();
                                        postDataX.put("txtUserId",""+selectedAnggota.id_user);
                                        postDataX.put("mobile","android");

                                        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(context, postDataX, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context,"Berhasil",Toast.LENGTH_LONG).show();
                                                    Intent i = new Intent(context, AdminAnggotaPolresActivity.class);
                                                    context.startActivity(i);
                                                } else {
                                                    Toast.makeText(context,"Gagal mengirim data \n Coba sesaat lagi !",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        taskRead.execute("https://server.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener makes "TIDAK" just close the confirmation
                                // dialog.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                });
                taskRead.execute("https://server.example/mabes-android/admin_list_anggota_polres_subsatgas_v2.php");
            }
        });

        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state lives in the holder and flips on each tap, keeping visibility and icon
                // together: expanded shows the text and the minus icon, collapsed hides it and
                // shows the plus icon.
                if (holder.state) {
                    holder.state = false;
                    holder.lyt_expand_text.setVisibility(View.GONE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                } else {
                    holder.state = true;
                    holder.lyt_expand_text.setVisibility(View.VISIBLE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure, so at most one field gets an error per
     * tap.
     */
    private boolean validasi(){
        if (etTelepon.getText().toString().isEmpty()){
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length()<10 || etTelepon.getText().toString().length()>13){
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        } else if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        } else if (etJabatan.getText().toString().trim().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    /**
     * Caches the card's views; state records whether the extra text is expanded.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;
        public TextView kategori;
        public TextView anggota;

        public ViewHolder(View v) {
            super(v);
            kategori = (TextView)v.findViewById(R.id.kategori);
            anggota = (TextView)v.findViewById(R.id.anggota);
            bt_toggle_text = (ImageButton) v.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = v.findViewById(R.id.lyt_expand_text);
            // Starts collapsed, matching state's initial false.
            lyt_expand_text.setVisibility(View.GONE);
        }

    }

}
