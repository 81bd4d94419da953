/*
 * Shows one card per DataSatgas entry, with three actions on each card: a member list dialog, an
 * expand/collapse toggle, and a jump to sub-satgas. Opening the member list sends the polres id
 * from session preferences and the card's satgas id. The JSON response becomes Anggota rows in a
 * ListView, and tapping a row asks for confirmation before a delete request is posted. The add
 * button swaps the list dialog for a registration form: validasi checks the fields, a phone-check
 * request runs, and the insert request is sent only when that check's response lacks "success".
 * The form fields, list view, loaded members and selected member live in adapter fields, so they
 * always refer to the most recently opened dialog, whichever card opened it.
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

/**
 * The list given to the constructor is stored as is, and both getItemCount and every binding read
 * it directly, so caller changes appear only after the adapter is notified.
 */
public class CustomAdapterAnggotaPolresSatgas extends RecyclerView.Adapter<CustomAdapterAnggotaPolresSatgas.ViewHolder> {
    /**
     * Both are reassigned on every bind; the editor is used later by the sub-satgas click to write
     * the chosen satgas into the session.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    final String LOG="CustomAdapter";
    private Context context;
    private List<DataSatgas> my_data;

    /**
     * Set each time the registration form opens; validasi and the insert request read these
     * fields, so they must be bound before the register button can work.
     */
    EditText etTelepon,etNama,etJabatan;
    /**
     * Re-read from the session on every bind; if the key is missing it is an empty string and is
     * still sent as is.
     */
    String fk_id_polres;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Replaced by each member-list response and indexed by the row click, so it must match the
     * list currently set on lvAnggota.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private ListView lvAnggota;
    /**
     * Holds the row chosen in the list until the YES button of the confirmation dialog reads its
     * id_user.
     */
    Anggota selectedAnggota;

    public CustomAdapterAnggotaPolresSatgas(Context context, List<DataSatgas> my_data){
        this.context= context;
        this.my_data= my_data;
    }

    @Override
    public CustomAdapterAnggotaPolresSatgas.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_anggota_satgas,parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The preferences file name comes from a string resource, so every screen using that
        // resource shares this session.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor= pref.edit();

        fk_id_polres = pref.getString("fk_id_polres","");
        holder.kategori.setText(""+my_data.get(position).getNama().toString());

        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's content view is inflated when it is shown, so show() must come
                // before the findViewById calls below or they return null.
                final AlertDialog dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota)
                        .create();
                dialogL.show();
                final ImageButton close = dialogL.findViewById(R.id.bt_close);
                final ImageButton tambah = dialogL.findViewById(R.id.bt_tambah);
                // Overwritten on every open; the member-list callback further down uses this field
                // rather than a local, so it fills whichever list dialog was opened last.
                lvAnggota = dialogL.findViewById(R.id.listView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialogL.dismiss();
                    }
                });
                tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is closed first, so only the registration form stays on
                        // screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();

                        ImageButton close = dialog.findViewById(R.id.bt_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon = dialog.findViewById(R.id.etTelepon);
                        etNama = dialog.findViewById(R.id.etNama);
                        etJabatan = dialog.findViewById(R.id.etJabatan);

                        // setFilters replaces any filters already on the field; AllCaps
                        // upper-cases the name and position as they are typed.
                        etNama.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
                        etJabatan.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

                        Button btnDaftar = dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing is sent unless all form checks pass; validasi has
                                // already shown the error on the first bad field.
                                if(!validasi()) return;

                                HashMap postDataCektelepon = new HashMap();
                                postDataCektelepon.put("txtTelepon", ""+etTelepon.getText().toString());

                                // The insert is nested inside this callback, so it runs only after
                                // the phone-check response arrives, never in parallel with it.
                                PostResponseAsyncTask taskCektelepon = new PostResponseAsyncTask(context, postDataCektelepon, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG,s);
                                        // "success" means the phone number is already registered
                                        if(s.contains("success")){
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        }else {

                                            // The values are read from the fields again when the
                                            // check response arrives, not when the button was
                                            // clicked, so edits made meanwhile are what gets sent.
                                            HashMap postData = new HashMap();
                                            postData.put("txtTelepon", ""+etTelepon.getText().toString());
                                            postData.put("txtNama", ""+etNama.getText().toString());
                                            postData.put("txtJabatan", ""+etJabatan.getText().toString());
                                            // The password from PasswordAwal.buat() is sent as
                                            // txtPassword and shown in the success toast; that
                                            // toast is the only place it is shown here.
                                            final String password = PasswordAwal.buat();
                                            postData.put("txtPassword", password);
                                            // The satgas id comes from the card bound at the
                                            // position captured when this listener was created.
                                            postData.put("txtIdSatgas", ""+my_data.get(position).getId().toString());
                                            postData.put("txtIdPolres", ""+fk_id_polres);
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();

                                                        // On success a new admin satgas-member activity is
                                                        // started instead of updating the list in place.
                                                        Intent intent = new Intent(context, AdminAnggotaPolresSatgasActivity.class);
                                                        context.startActivity(intent);


                                                    } else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            task.execute("https://portal.example/mabes-android/insert_user_polres_satgas.php");
                                        }
                                    }
                                });
                                taskCektelepon.execute("https://portal.example/mabes-android/cektelepon.php");

                            }
                        });

                    }
                });
                // load the members of this satgas

                HashMap postData = new HashMap();
                // Here txtId carries the polres id from the session, while txtIdSatgas carries
                // this card's satgas id.
                postData.put("txtId",""+fk_id_polres);
                postData.put("txtIdSatgas",""+my_data.get(position).getId().toString());

                PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        // The whole response is parsed into a fresh list, which replaces the one
                        // the row-click handler indexes.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);
                        // Each row shows a label plus the raw field; for example, a member whose
                        // nama is ABC appears as "NAMA : ABC".
                        BindDictionary<Anggota> dict2 = new BindDictionary<Anggota>();
                        dict2.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "NAMA : " + item.nama;
                            }
                        });

                        dict2.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "JABATAN : " + item.jabatan;
                            }
                        });

                        dict2.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "TELEPON : " + item.telepon;
                            }
                        });

                        // The FunDapter is rebuilt from the new list on every response and set on
                        // the list view of the most recent dialog.
                        adapterAnggota = new FunDapter<Anggota>(context, AnggotaArrayList, R.layout.layout_list_anggota, dict2);
                        lvAnggota.setAdapter(adapterAnggota);

                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row position indexes the list parsed from the latest
                                // response; the choice is saved before the confirmation dialog
                                // appears, so the YES handler can read it.
                                selectedAnggota = AnggotaArrayList.get(position);

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        HashMap postData = new HashMap();
                                        // Only the member's id_user and the mobile flag go to the
                                        // delete request.
                                        postData.put("txtUserId", ""+selectedAnggota.id_user);
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask hapusUser = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();

                                                    // On success a new AdminAnggotaPolresActivity is
                                                    // started instead of removing the row from this
                                                    // list.
                                                    Intent intent = new Intent(context, AdminAnggotaPolresActivity.class);
                                                    context.startActivity(intent);


                                                } else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        hapusUser.execute("https://portal.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener means TIDAK only closes the confirmation dialog.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                });
                task2.execute("https://portal.example/mabes-android/admin_list_anggota_polres_satgas_v2.php");
            }
        });

        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand state lives in the holder, not in my_data, and onBindViewHolder never
                // resets it, so it stays with the recycled view rather than with a satgas entry.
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


        holder.subsatgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here txtId is the satgas id of this card, not the polres id used by the member
                // list.
                HashMap postData = new HashMap();
                postData.put("txtId",""+my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A response containing "success" means sub-satgas exist; id and name are
                        // written to the session and applied before the activity starts. Otherwise
                        // only a short toast is shown.
                        if (s.contains("success")){

                            Intent intent = new Intent(context, AdminAnggotaPolresSubsatgasActivity.class);
                            editor.putString("id_satgas", ""+my_data.get(position).getId().toString());
                            editor.putString("satgas", ""+my_data.get(position).getNama().toString());
                            editor.apply();
                            context.startActivity(intent);


                        } else {
                            Toast.makeText(context, "Tidak ada Subsatgas", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://portal.example/mabes-android/admin_cek_subsatgas.php");
            }
        });

    }
    /**
     * Checks run in order and stop at the first failure, which gets an error on its field. Phone
     * length counts raw characters without trimming: 9 fails, 10 and 13 pass, and 14 fails. Name
     * and position only need to be non-empty after trimming.
     */
    private boolean validasi() {
        if(etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if(etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }
        else if (etNama.getText().toString().trim().isEmpty()) {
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
        // One card per DataSatgas entry; an empty list shows no cards.
        return my_data.size();
    }

    /**
     * Holds the card's views plus its own expand state, which starts false to match the hidden
     * section.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView kategori,anggota,subsatgas;

        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;

        public ViewHolder(View itemView) {
            super(itemView);
            this.kategori= (TextView) itemView.findViewById(R.id.kategori);
            this.anggota= (TextView) itemView.findViewById(R.id.anggota);
            this.subsatgas= (TextView) itemView.findViewById(R.id.subsatgas);

            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);
            // The expandable section starts hidden and the toggle shows the plus icon, matching
            // state false.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }
}
