/*
 * Binds a list of DataSatgas records to expandable cards in a RecyclerView, and each card offers
 * three actions backed by HTTP POST requests. Tapping the members label opens a dialog that
 * fetches that group's members and shows them in a ListView through FunDapter; tapping a member
 * asks for confirmation and then deletes it. The dialog's add button swaps in a registration form:
 * the phone number is checked on the server first, and only after that is the new member inserted
 * with a generated password. Tapping the sub-group label asks the server whether sub-groups exist
 * and, if so, saves the group into the session preferences before opening the sub-group screen.
 * The dialog ListView, form fields, fetched member list and selected member are adapter fields, so
 * each newly opened dialog overwrites the ones set by the previous dialog.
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

public class CustomAdapterAnggotaMabesSatgas extends RecyclerView.Adapter<CustomAdapterAnggotaMabesSatgas.ViewHolder> {

    /**
     * Backing list for the cards: getItemCount returns its size, and every click handler indexes
     * it with the position captured at bind time.
     */
    private List<DataSatgas>my_data;
    private Context context;
    /**
     * Both are reassigned on every bind; only the sub-group handler writes through the editor.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Set when a member row is tapped and read later by the confirmation's YES handler, which runs
     * outside the tap callback.
     */
    Anggota selectedAnggota;
    final String LOG = "CustomAdapter";
    /**
     * Replaced by every member fetch; row clicks index into it, so its positions match the
     * FunDapter rows built from the same list.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    private ListView lvAnggota;
    /**
     * Assigned when the registration dialog opens; validasi and both request callbacks read
     * whichever form was opened last.
     */
    EditText etTelepon, etNama, etJabatan;

    /**
     * Only keeps the references; nothing is requested from the server until a card label is
     * tapped.
     */
    public  CustomAdapterAnggotaMabesSatgas (Context context, List<DataSatgas> my_data ){
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_satgas,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reopens the session preferences file on every bind, so the editor used later always
        // comes from the most recent bind.
        pref = context.getSharedPreferences(context.getString(R.string.session),Context.MODE_PRIVATE);
        editor = pref.edit();
        holder.kategori.setText("" + my_data.get(position).getNama().toString());
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() has to come before findViewById, because an AlertDialog installs its
                // layout the first time it is shown and earlier lookups find nothing.
                final AlertDialog dialogL = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();

                final ImageButton btnClose = (ImageButton) dialogL.findViewById(R.id.bt_close);
                final  ImageButton btnTambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // Stored in the field so the member-fetch callback further down can attach its
                // adapter to this dialog's list.
                lvAnggota = (ListView)dialogL.findViewById(R.id.listView);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });
                btnTambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list dialog is closed first, so only the registration form stays on
                        // screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_daftar).create();
                        dialog.show();

                        final ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.bt_close);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon= (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama= (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan= (EditText) dialog.findViewById(R.id.etJabatan);

                        // AllCaps upper-cases name and position as they are typed; the phone field
                        // has no filter.
                        etNama.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[]{new InputFilter.AllCaps()});


                        final Button btnDaftar = (Button)dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // validasi marks the first invalid field and stops, and no request
                                // is made.
                                if (!validasi()){
                                    return;
                                }

                                HashMap<String, String> postData = new HashMap<String, String>();

                                // The check request carries only the phone number.
                                postData.put("txtTelepon", "" + etTelepon.getText().toString());

                                // first check whether the phone number is already registered
                                PostResponseAsyncTask task1 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG,s);
                                        // A reply containing "success" means the number is already
                                        // taken, so the flow stops with a toast; any other reply
                                        // goes on to the insert.
                                        if (s.contains("success")){
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        }else {
                                            HashMap<String, String> postData = new HashMap<String, String>();
                                            // The fields are read again when the reply arrives, so
                                            // edits made while the check was running are what get
                                            // sent.
                                            postData.put("txtTelepon", "" + etTelepon.getText().toString());
                                            postData.put("txtNama", "" + etNama.getText().toString());
                                            postData.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // Generated once and final, so the inner callback can
                                            // show the same value that was posted.
                                            final String password = PasswordAwal.buat();
                                            postData.put("txtPassword", password);
                                            // The position captured at bind time ties the new
                                            // member to this card's group.
                                            postData.put("txtIdSatgas",""+my_data.get(position).getId().toString());
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {

                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG,s);
                                                    if (s.contains("success")){
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        // On success a fresh instance of the screen is
                                                        // started so it can show the updated data.
                                                        Intent i = new Intent(context,AdminAnggotaMabesSatgasActivity.class);
                                                        context.startActivity(i);
                                                    }else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            task.execute("https://backend.example/mabes-android/insert_user_mabes_satgas.php");
                                        }
                                    }

                                });
                                // The insert is started only inside this request's callback, so
                                // the check and the insert always run one after the other.
                                task1.execute("https://backend.example/mabes-android/cektelepon.php");

                            }
                        });
                    }
                });

                // The member list is requested as soon as the dialog opens; the ListView has no
                // adapter until the reply arrives.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtId", "1");
                postData.put("txtIdSatgas",my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        // The JSON reply is parsed into Anggota objects; this list becomes both
                        // the adapter data and the source for row clicks.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);


                    // Each extractor maps a row view id to a labelled string, e.g. an anggota
                    // whose jabatan is KETUA shows "JABATAN : KETUA" in tvJabatan.
                    BindDictionary<Anggota> dictionary = new BindDictionary<>();
                    dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                        @Override
                        public String getStringValue(Anggota anggota, int position) {
                            String nama = "NAMA : "+anggota.nama;
                            return nama;
                        }
                    });
                    dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                        @Override
                        public String getStringValue(Anggota anggota, int position) {
                            String jabatan = "JABATAN : "+anggota.jabatan;
                            return jabatan;
                        }
                    });
                    dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                        @Override
                        public String getStringValue(Anggota anggota, int position) {
                            String jabatan = "TELEPON : "+anggota.telepon;
                            return jabatan;
                        }
                    });

                        // A new FunDapter is built on every fetch, so reopening the dialog
                        // replaces the earlier adapter.
                        adapterAnggota = new FunDapter<>(context,AnggotaArrayList,
                                R.layout.layout_list_anggota,dictionary);

                        lvAnggota.setAdapter(adapterAnggota);
                        // The position here is the tapped list row; it hides the card position
                        // captured by the outer handler.
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Saved to the field because the YES handler runs later, after
                                // this method has returned.
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        HashMap<String, String> postData = new HashMap<String, String>();

                                        // The delete is keyed only by the member's id_user.
                                        postData.put("txtUserId", ""+selectedAnggota.id_user);
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task1 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG,s);
                                                // On success it opens AdminAnggotaMabesActivity; any
                                                // other reply shows the retry toast and leaves the
                                                // dialog as it is.
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    Intent i = new Intent(context,AdminAnggotaMabesActivity.class);
                                                    context.startActivity(i);
                                                }else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        });
                                        task1.execute("https://backend.example/mabes-android/hapus_user_anggota.php");

                                    }
                                });

                                // A null listener means "TIDAK" just closes the confirmation and
                                // does nothing else.
                                builder.setNegativeButton("TIDAK",null);
                                builder.show();
                            }
                        });


                    }
                });
                task.execute("https://backend.example/mabes-android/admin_list_anggota_mabes_satgas_v2.php");

            }
        });

        // Toggles the expanded section and swaps the plus/minus icon, keeping the flag on the
        // holder so the next tap goes the other way.
        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                HashMap<String, String> postData = new HashMap<String, String>();

                // Only the group id is sent; the server's reply decides whether the sub-group
                // screen opens.
                postData.put("txtId",""+my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG,s);
                        // The group id and name are saved under "id_satgas" and "satgas" with
                        // apply() before the sub-group screen is started.
                        if (s.contains("success")){
                            Intent i = new Intent(context,AdminAnggotaMabesSubsatgasActivity.class);
                            editor.putString("id_satgas",""+my_data.get(position).getId().toString());
                            editor.putString("satgas",""+my_data.get(position).getNama().toString());
                            editor.apply();
                            context.startActivity(i);
                        }else {
                            // Any reply without "success" is treated as "no sub-groups", and the
                            // user stays on this screen.
                            Toast.makeText(context,"Tidak ada Subsatgas", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://backend.example/mabes-android/admin_cek_subsatgas.php");


            }
        });


    }

    @Override
    public int getItemCount() {
        // One card for each DataSatgas entry.
        return my_data.size();
    }

    /**
     * Caches the card's views and the expanded flag, which the toggle handler reads and flips.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView kategori, anggota, subsatgas;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;

        public ViewHolder(View itemview) {
            super(itemview);
            kategori = (TextView)itemview.findViewById(R.id.kategori);
            anggota = (TextView)itemview.findViewById(R.id.anggota);
            subsatgas = (TextView)itemview.findViewById(R.id.subsatgas);
            bt_toggle_text = (ImageButton) itemview.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemview.findViewById(R.id.lyt_expand_text);
            // Collapsed at creation to match state starting as false.
            lyt_expand_text.setVisibility(View.GONE);

        }
    }

    /**
     * Checks the most recently opened form in order: the phone must be non-empty and 10 to 13
     * characters long inclusive (9 fails, 13 passes, and spaces count because it is not trimmed),
     * then name and position must be non-empty after trimming; the first failure sets its field
     * error and returns false.
     */
    private boolean validasi() {

        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else {
            if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
                etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
                return false;
            }
        }

        if (etNama.getText().toString().trim().isEmpty()){
            etNama.setError("Nama Kosong");
            return false;
        }

        if (etJabatan.getText().toString().trim().isEmpty()){
            etJabatan.setError("Jabatan Kosong");
            return false;
        }

        return true;
    }


}
