/*
 * Shows one card per sub-task-force entry and lets an admin view, add and delete that entry's
 * members through dialogs backed by HTTP POST requests. onBindViewHolder reads the polda id from
 * the session preferences. It then wires the card's member link to a list dialog, whose rows come
 * from a server request keyed by that polda id and the entry's id. From that dialog, the add
 * button opens a registration form: validasi checks the fields, a phone-check request runs, and
 * the insert request is sent only when the check does not report success. Tapping a listed member
 * asks for confirmation and then posts a delete. Dialog widgets and lists are kept in adapter
 * fields, so every callback reads whichever dialog or list was opened or loaded last.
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
 * Adapter over a caller-supplied list of DataSubSatgas, kept by reference, so the caller changes
 * that same list and notifies the adapter.
 */
public class CustomAdapterAnggotaMabesPoldaSubsatgas extends RecyclerView.Adapter<CustomAdapterAnggotaMabesPoldaSubsatgas.ViewHolder> {

    //Log
    final String LOG = "CustomAdapter";
    //Context
    private Context context;
    //List
    private List<DataSubSatgas> my_data;
    // SharedPreferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    //String
    String id_polda,polda;
    //ListView
    private ListView lvAnggota;
    /**
     * Filled when a member list response arrives; shared by every row, so item clicks index
     * whatever list was loaded last.
     */
    private FunDapter<Anggota> adapterAnggota;
    private ArrayList<Anggota> AnggotaArrayList;
    //EditText
    EditText etTelepon,etNama,etJabatan;
    // Anggota
    Anggota selectedAnggota;


    /**
     * The context inflates dialogs, starts activities and opens preferences; data drives
     * getItemCount and supplies every per-row id sent to the server.
     */
    public CustomAdapterAnggotaMabesPoldaSubsatgas(Context context, List<DataSubSatgas> data) {
        this.context = context;
        this.my_data = data;

    }



    //Penghubung Ke Layout Card
    @Override
    public CustomAdapterAnggotaMabesPoldaSubsatgas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; parent is passed
        // only so the card's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_subsatgas, parent, false);
        return new ViewHolder(v);
    }

    // Untuk Set Semua Data
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Shared Preference
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Read again on each bind so rows use the current session values; a missing key yields an
        // empty string, which is sent as is.
        id_polda = pref.getString("id_polda","");
        polda = pref.getString("polda","");

        // Set Data Array
        holder.kategori.setText(""+my_data.get(position).getNama().toString());
        // The list dialog is shown first and its request fired last, so lvAnggota is already found
        // when the response arrives.
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialogL;
                dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota)
                        .create();
                // show() comes before the findViewById calls because an AlertDialog built with
                // setView installs its content only once shown; lookups made earlier would return
                // null.
                dialogL.show();
                // Close
                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                // Tambah
                ImageButton Tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // List
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);
                // Klik Listener
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });
                Tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is closed before the form opens, so only one of the two
                        // is on screen.
                        dialogL.dismiss();
                        // Membuat Dialog Tambah Anggota
                        final AlertDialog dialog;
                        dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();

                        // Close Dialog
                        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                        // Click Listener
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // These shared fields are reassigned each time a form opens; validasi and
                        // the request callbacks read them later.
                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);
                        // setFilters replaces any existing filters; name and title are upper-cased
                        // as typed, while the phone field is left unfiltered.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button daftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        daftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //validasi
                                if (!validasi()){
                                    // validasi has already set an error on the failing field, so
                                    // the click just stops without sending anything.
                                    return;
                                }
                                HashMap<String, String> stringStringHashMaps = new HashMap<>();
                                // The first request carries only the phone number, to ask whether
                                // it is already registered.
                                stringStringHashMaps.put("txtTelepon",""+etTelepon.getText().toString());
                                PostResponseAsyncTask cek = new PostResponseAsyncTask(context, stringStringHashMaps,
                                        new AsyncResponse() {
                                            @Override
                                            public void processFinish(String result) {
                                                Log.d(LOG, result);
                                                // Here a response containing "success" means the
                                                // number is taken, so no insert is sent; any other
                                                // response lets registration continue.
                                                if(result.contains("success")){
                                                    Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                                }else {
                                                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                                                    // The fields are read again inside the callback, so
                                                    // they hold the form's values at the moment the
                                                    // check answered.
                                                    stringStringHashMap.put("txtTelepon",""+etTelepon.getText().toString());
                                                    stringStringHashMap.put("txtNama",""+etNama.getText().toString());
                                                    stringStringHashMap.put("txtJabatan",""+etJabatan.getText().toString());
                                                    // The password comes from PasswordAwal.buat() and is
                                                    // declared final so the insert callback can show it
                                                    // in the success toast.
                                                    final String password = PasswordAwal.buat();
                                                    stringStringHashMap.put("txtPassword", password);
                                                    // position is the final bind parameter, so the new
                                                    // member is linked to the id of the card that was
                                                    // tapped.
                                                    stringStringHashMap.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                                                    stringStringHashMap.put("txtIdPolda",""+id_polda);
                                                    stringStringHashMap.put("mobile","android");

                                                    // The insert is created inside the check callback,
                                                    // so it never starts before the check has answered.
                                                    PostResponseAsyncTask insert = new PostResponseAsyncTask(context, stringStringHashMap,
                                                            new AsyncResponse() {
                                                                @Override
                                                                public void processFinish(String result) {
                                                                    Log.d(LOG, result);
                                                                    // On success, AdminAnggotaMabesPSubsatgasActivity is
                                                                    // opened so the updated member list is shown.
                                                                    if(result.contains("success")){
                                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                                        Intent intent = new Intent(context , AdminAnggotaMabesPSubsatgasActivity.class);
                                                                        context.startActivity(intent);
                                                                    }else {
                                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });
                                                    insert.execute("https://backend.example/mabes-android/insert_user_polda_subsatgas.php");
                                                }
                                            }
                                        });
                                // Starting the check is all the register button does directly; the
                                // insert follows only from its callback.
                                cek.execute("https://backend.example/mabes-android/cektelepon.php");
                            }
                        });
                    }
                });
                // Request
                HashMap<String , String> stringStringHashMap = new HashMap<>();
                // txtId carries the session's polda id and txtIdSubSatgas this card's entry id, so
                // the list holds only that entry's members.
                stringStringHashMap.put("txtId",id_polda);
                stringStringHashMap.put("txtIdSubSatgas",my_data.get(position).getId().toString());

                PostResponseAsyncTask toServer = new PostResponseAsyncTask(context, stringStringHashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                    // The JSON response is converted into Anggota objects, replacing the shared
                    // list on every load.
                    AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(result, Anggota.class);
                        // Bind Data
                        BindDictionary<Anggota> adapter = new BindDictionary<>();
                        // Each view id is mapped to a labelled string; for example, an item whose
                        // nama is ABC shows "NAMA : ABC".
                        adapter.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "NAMA : " + item.nama;
                            }
                        });
                        adapter.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return "JABATAN : " + item.jabatan;
                            }
                        });
                        adapter.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return  "TELEPON : " + item.telepon;
                            }
                        });
                        // FunDapter inflates layout_list_anggota for each member and fills the
                        // three text views from the dictionary above.
                        adapterAnggota = new FunDapter<Anggota>(context, AnggotaArrayList, R.layout.layout_list_anggota, adapter);
                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // This position shadows the card's position and indexes the member
                                // list; the pick is stored in a field so the confirm callback can
                                // read it.
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HashMap<String, String> stringStringHashMaps = new HashMap<>();
                                        // The selected member's id_user identifies the account to
                                        // delete, sent with the same mobile flag that the insert
                                        // uses.
                                        stringStringHashMaps.put("txtUserId",""+selectedAnggota.id_user);
                                        stringStringHashMaps.put("mobile","android");
                                        PostResponseAsyncTask hapus = new PostResponseAsyncTask(context, stringStringHashMaps,
                                                new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String result) {
                                                        Log.d(LOG, result);
                                                        // After a delete succeeds, AdminAnggotaMabesActivity
                                                        // is started.
                                                        if(result.contains("success")){
                                                            Toast.makeText(context,"Berhasil", Toast.LENGTH_LONG).show();
                                                            Intent intent = new Intent(context, AdminAnggotaMabesActivity.class);
                                                            context.startActivity(intent);
                                                        }else {
                                                            Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                        hapus.execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // A null listener makes TIDAK only close the confirmation, with no
                                // request sent.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                });
                // Fired after the dialog is set up, so the response always has a ListView to fill.
                toServer.execute("https://backend.example/mabes-android/admin_list_anggota_polda_subsatgas_v2.php");
            }
        });

        // Expands or collapses the card's hidden section, tracking which one is showing in the
        // holder's own flag.
        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from false, the first tap sets true, shows the section and sets the
                // minus icon; the next tap reverses all three.
                if (holder.state== true) {
                    holder.state = false;
                    holder.lyt_expand_text.setVisibility(View.GONE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                } else {
                    holder.state= true;
                    holder.lyt_expand_text.setVisibility(View.VISIBLE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });
    }

    /**
     * Checks the shared form fields in order and stops at the first failure, marking that field
     * with an error message.
     */
    private boolean validasi() {

        // Kondisi
        if (etTelepon.getText().toString().isEmpty()){
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        }else if (etTelepon.getText().toString().length()<10||etTelepon.getText().toString().length()>13){
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }else if (etNama.getText().toString().trim().isEmpty()){
            etNama.setError("Nama Kosong");
            return false;
        }else if (etJabatan.getText().toString().trim().isEmpty()){
            etJabatan.setError("Jabatan Kosong");
            return false;
        }
        return true;
    }


    @Override
    public int getItemCount() {
        // jumlah data sub satgas
        return my_data.size();
    }

    // Tempat Deklarasi View
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Text
        public TextView kategori,anggota;
        /**
         * Toggles the expanded section; its icon switches between plus and minus.
         */
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        /**
         * Mirrors the section's visibility and starts false to match the GONE set in the
         * constructor.
         */
        private boolean state = false;

        public ViewHolder(View itemView) {
            super(itemView);

            kategori = (TextView) itemView.findViewById(R.id.kategori);
            anggota = (TextView) itemView.findViewById(R.id.anggota);
            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);
            // Every new card starts collapsed, consistent with state being false.
            lyt_expand_text.setVisibility(View.GONE);

        }
    }
}
