/*
 * Shows one card per DataSubSatgas entry, with its name, a section that expands and collapses, and
 * a member link that drives all the server work. Tapping the member text opens a dialog. The
 * dialog posts the session's fk_id_polda and the entry id to a list endpoint and shows the
 * returned members through FunDapter. Tapping a member asks for confirmation and posts a delete.
 * The add button swaps to a registration dialog: validasi checks the fields, a phone lookup runs
 * first, and only a reply without "success" leads to the insert post. Dialog views and the
 * selected member sit in adapter fields, so callbacks read whichever dialog was opened last.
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

public class CustomAdapterAnggotaPoldaSubsatgas extends  RecyclerView.Adapter<CustomAdapterAnggotaPoldaSubsatgas.ViewHolder> {
    /**
     * Used to build every dialog and toast and to start the follow-up activities.
     */
    private Context context;
    /**
     * Each index is one card, and getItemCount returns the size of this list.
     */
    private List<DataSubSatgas> my_data;
    /**
     * Replaced on each list response; onItemClick indexes into it with the row position, which
     * matches because the FunDapter is built from this same list.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    /**
     * Reassigned each time a member dialog opens; the list response writes its adapter into
     * whatever ListView is stored here when it arrives.
     */
    private ListView lvAnggota;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * The preference fields are refreshed on every bind, so fk_id_polda reflects the session at
     * the latest bind.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String fk_id_polda;
    /**
     * These point at the fields of the latest registration dialog; validasi and the insert
     * callback read them from here, so they must be assigned before validasi runs.
     */
    EditText etTelepon,etNama,etJabatan;
    /**
     * Set on a member tap and read later by the confirmation dialog's YES handler.
     */
    Anggota selectedAnggota;
    final String LOG="CustomAdapter";

    /**
     * Keeps the caller's list object itself rather than a copy, so binds and getItemCount see
     * later changes to it.
     */
    public CustomAdapterAnggotaPoldaSubsatgas(Context context, List<DataSubSatgas> my_data) {
        this.context= context;
        this.my_data= my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the card itself.
        View view=
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.card_anggota_subsatgas,parent,false);
        return new CustomAdapterAnggotaPoldaSubsatgas.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //ambil sharedpreferences
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // An empty string is used when the session holds no fk_id_polda, and that value is still
        // posted as txtId and txtIdPolda.
        fk_id_polda=pref.getString("fk_id_polda","");
        // getNama() must not be null here, because toString() is called on it.
        holder.kategori.setText(""+my_data.get(position).getNama().toString());
        // Listeners capture the final position argument, and the nested callbacks use it later to
        // read the entry id from my_data.
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialogL = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota).create();
                // show() comes before findViewById, because an AlertDialog creates its content
                // views only when first shown; looking them up earlier yields null.
                dialogL.show();
                ImageButton btClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton btTambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                btTambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is closed first, so only the registration dialog stays
                        // on screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_daftar).create();
                        dialog.show();
                        ImageButton btClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                        btClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon=(EditText) dialog.findViewById(R.id.etTelepon);
                        etNama=(EditText)dialog.findViewById(R.id.etNama);
                        etJabatan=(EditText)dialog.findViewById(R.id.etJabatan);
                        // setFilters replaces any filters the layout set, so name and position
                        // text is forced to upper case as it is typed.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button btnDaftar= (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If validation fails, no request is sent; validasi has already
                                // put an error on the first bad field.
                                if(!validasi()){
                                    return;
                                }

                                // The first request carries only the phone number, to check
                                // whether it is already registered.
                                HashMap<String,String> param = new HashMap<>();
                                param.put("txtTelepon",""+etTelepon.getText().toString());
                                PostResponseAsyncTask task_check = new PostResponseAsyncTask(context, param, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG,s);
                                        // A reply containing "success" means the number is taken,
                                        // and the insert is skipped. Example: a reply of "success"
                                        // shows the toast and sends nothing more.
                                        if (s.contains("success")) {
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {
                                            // This map shadows the outer param. It holds the full
                                            // registration data, including the sub-unit id of this
                                            // card and the session polda id.
                                            HashMap<String,String> param = new HashMap<>();
                                            param.put("txtTelepon",""+etTelepon.getText().toString());
                                            param.put("txtNama",""+etNama.getText().toString());
                                            param.put("txtJabatan",""+etJabatan.getText().toString());
                                            // The password is made on the device, sent with the
                                            // insert, and the same local value is shown in the
                                            // success toast.
                                            final String password = PasswordAwal.buat();
                                            param.put("txtPassword", password);
                                            param.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                                            param.put("txtIdPolda",""+fk_id_polda);
                                            param.put("mobile","android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, param, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG,s);
                                                    if(s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        // After a successful insert,
                                                        // AdminAnggotaPoldaSubsatgasActivity is started
                                                        // fresh, which reloads the screen from the server.
                                                        Intent intent = new Intent(context, AdminAnggotaPoldaSubsatgasActivity.class);
                                                        context.startActivity(intent);
                                                    } else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            task.execute("https://backend.example/mabes-android/insert_user_polda_subsatgas.php");
                                        }
                                    }
                                });
                                task_check.execute("https://backend.example/mabes-android/cektelepon.php");
                            }
                        });

                    }
                });


                // The member list is requested every time the member text is tapped, filtered by
                // the session polda id and this card's sub-unit id.
                HashMap<String,String> param = new HashMap<>();
                param.put("txtId",fk_id_polda);
                param.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, param, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The JSON reply is parsed into a new list that backs both the ListView
                        // and the delete lookup.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);
                        BindDictionary<Anggota> dictionary = new BindDictionary<>();
                        // Each extractor prefixes a label to one Anggota field for the matching
                        // TextView in layout_list_anggota.
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int i) {
                                return "NAMA : " + anggota.nama;
                            }
                        });

                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int i) {
                                return "JABATAN : " + anggota.jabatan;
                            }
                        });

                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int i) {
                                return "TELEPON : " + anggota.telepon;
                            }
                        });

                        // A new FunDapter is built for every response, not updated in place.
                        adapterAnggota = new FunDapter<Anggota>(context, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);
                        lvAnggota.setAdapter(adapterAnggota);

                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HashMap<String,String> param = new HashMap<>();
                                        // Only id_user of the chosen member is sent to the delete
                                        // endpoint.
                                        param.put("txtUserId",""+selectedAnggota.id_user);
                                        param.put("mobile","android");
                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, param, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                               Log.d(LOG,s);
                                                // As with insert, success is detected by the
                                                // substring "success" anywhere in the reply.
                                                if(s.contains("success")) {
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    // After a delete, AdminAnggotaPoldaActivity is
                                                    // started, not the sub-unit activity used after an
                                                    // insert.
                                                    Intent intent = new Intent(context, AdminAnggotaPoldaActivity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task.execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener for TIDAK just closes the confirmation dialog
                                // without sending anything.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });



                    }
                });
                task.execute("https://backend.example/mabes-android/admin_list_anggota_polda_subsatgas_v2.php");

            }
        });
        // The expanded flag lives in the ViewHolder, not in my_data, and onBindViewHolder does not
        // reset it. The icon switches to minus when expanded and to plus when collapsed.
        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.state){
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
     * Checks run in order and stop at the first failure, which puts its message on that field. The
     * phone length is not trimmed and must be 10 to 13 characters inclusive. Example: "08123" has
     * 5 characters and fails, while "081234567890" has 12 and passes. Name and position are
     * trimmed, so text made only of spaces counts as empty.
     */
    private boolean validasi() {
        String telepon=etTelepon.getText().toString();
        if(telepon.isEmpty()){
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if(telepon.length() < 10 || telepon.length() > 13){
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        } else if(etNama.getText().toString().trim().isEmpty()){
            etNama.setError("Nama Kosong");
            return false;
        } else if(etJabatan.getText().toString().trim().isEmpty()){
            etJabatan.setError("Jabatan Kosong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds the card views and a per-holder expanded flag. Every new holder starts collapsed
     * because the constructor hides lyt_expand_text.
     */
    public  class  ViewHolder extends RecyclerView.ViewHolder {
        private boolean state = false;
        public TextView kategori,anggota;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        public ViewHolder(View itemView) {
            super(itemView);
            kategori=(TextView) itemView.findViewById(R.id.kategori);
            anggota=(TextView) itemView.findViewById(R.id.anggota);
            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);
            lyt_expand_text.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // One card per entry in my_data, so an empty list shows no cards.
        return my_data.size();
    }
}
