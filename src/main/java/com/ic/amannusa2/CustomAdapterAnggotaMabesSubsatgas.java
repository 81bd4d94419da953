/*
 * A RecyclerView adapter that shows one expandable card per DataSubSatgas item, labelled with that
 * item's name. Tapping a card's member text opens a dialog that fetches that item's members by
 * POST, lists them through FunDapter, and offers a delete confirmation when a row is tapped. The
 * dialog's add button swaps it for a registration form: the form is validated, a first request
 * checks whether the phone number is taken, and only then a second request inserts the member with
 * a generated password. The registration inputs, list view, fetched list and selected member are
 * held in adapter fields shared by every card, so each dialog overwrites what the previous one
 * left there.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class CustomAdapterAnggotaMabesSubsatgas extends RecyclerView.Adapter<CustomAdapterAnggotaMabesSubsatgas.ViewHolder> {

    /**
     * Backing list for the cards, stored as the reference passed to the constructor. getItemCount
     * reports its size, and each bind uses the position to read the item's name for the label and
     * its id for the requests.
     */
    private List<DataSubSatgas> my_data;
    private Context context;

    /**
     * Assigned each time a registration dialog opens and read later by validasi and by the request
     * callbacks, so they always refer to the most recently opened form.
     */
    EditText etTelepon,etNama,etJabatan;
    final String LOG = "CustomAdapter";
    /**
     * Parsed members of the most recently fetched list. FunDapter is built over this same list, so
     * a tapped row index picks the matching member.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;

    /**
     * Assigned when a list dialog opens, before its fetch starts, so the fetch callback can attach
     * the adapter to that dialog's list.
     */
    private ListView lvAnggota;

    /**
     * Set on a row tap and read when YA is pressed, to take the member's id_user for the delete
     * request.
     */
    Anggota selectedAnggota;

    public CustomAdapterAnggotaMabesSubsatgas(Context context, List<DataSubSatgas> my_data) {
        this.context = context;
        this.my_data = my_data;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView kategori,anggota;

        private View lyt_expand_text;
        /**
         * True while the card is expanded. It starts false to match the hidden layout, and it
         * belongs to the recycled holder rather than to a data item.
         */
        private boolean state = false;
        ImageButton bt_toggle_text;

        public ViewHolder(View itemView) {

            super(itemView);

            kategori = (TextView) itemView.findViewById(R.id.kategori);
            anggota = (TextView) itemView.findViewById(R.id.anggota);
            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);

            // Start collapsed so the view agrees with state being false.
            lyt_expand_text.setVisibility(View.GONE);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout;
        layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_anggota_subsatgas, parent, false);

        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The empty-string prefix makes the argument a String built from the item's name at this
        // position.
        holder.kategori.setText(""+my_data.get(position).getNama().toString());

        // The listener is attached again on every bind, so it captures this bind's position and
        // reads that item's id for the requests.
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lihat Anggota SubSatgas
                final AlertDialog dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota).create();
                // The dialog is shown before its views are looked up, because an AlertDialog
                // builds its content views when it is first shown.
                dialogL.show();

                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);

                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list dialog is closed so only the registration form stays on screen.
                        dialogL.dismiss();

                        // Dialog Daftar
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar).create();
                        dialog.show();

                        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The inputs are stored in adapter fields so validasi and the nested
                        // callbacks can reach them.
                        etTelepon = (EditText)dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText)dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText)dialog.findViewById(R.id.etJabatan);

                        // Huruf Capital
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        // Each filter array replaces the field's existing filters, so uppercase
                        // conversion is the only input filter on name and title.
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // validasi marks the first failing field with an error and returns
                                // false, which stops any request from being sent.
                                if (!validasi()) {
                                    return;
                                } else {

                                    // cek apakah nomor telepon sudah dipakai

                                    HashMap<String, String> cekMap = new HashMap<>();
                                    // First request, phone check: a response that contains
                                    // "success" means the number is already registered, and the
                                    // insert is skipped.
                                    cekMap.put("txtTelepon", ""+etTelepon.getText().toString());
                                    PostResponseAsyncTask taskCek = new PostResponseAsyncTask(context, cekMap, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")){
                                                Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                            } else{

                                                HashMap<String,String> postData = new HashMap<String, String>();
                                                postData.put("txtTelepon",""+etTelepon.getText().toString());
                                                postData.put("txtNama",""+etNama.getText().toString());
                                                postData.put("txtJabatan",""+etJabatan.getText().toString());
                                                // The password is made on the device, sent with the
                                                // insert, and shown in the success toast, the only
                                                // place this code displays it.
                                                final String password = PasswordAwal.buat();
                                                postData.put("txtPassword", password);
                                                // Links the new member to the sub-unit of the card
                                                // that opened this dialog.
                                                postData.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                                                postData.put("mobile", "android");

                                                PostResponseAsyncTask taskInsert = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);

                                                        // Any response text that contains the word "success"
                                                        // counts as a completed insert; on success the admin
                                                        // sub-unit member screen is started.
                                                        if (s.contains("success")){
                                                            Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                            Intent i = new Intent(context, AdminAnggotaMabesSubsatgasActivity.class);
                                                            context.startActivity(i);
                                                        } else{
                                                            Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                });

                                                // This insert runs inside the check callback, so it
                                                // starts only after the check answers and only if
                                                // the number is free.
                                                taskInsert.execute("https://api.example/mabes-android/insert_user_mabes_subsatgas.php");
                                            }

                                        }
                                    });
                                    // Sends the phone check; its callback decides whether the
                                    // insert request is sent.
                                    taskCek.execute("https://api.example/mabes-android/cektelepon.php");

                                }


                            }
                        });

                    }
                });


                // Fetches members for this card's sub-unit, with txtId fixed at "1". It starts
                // after the dialog is shown, so lvAnggota is already set when the response
                // arrives.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtId","1");
                postData.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        JsonConverter<Anggota> converter = new JsonConverter<Anggota>();
                        // The JSON response is converted into Anggota objects in server order,
                        // which becomes the row order of the list.
                        AnggotaArrayList = converter.toArrayList(s, Anggota.class);

                        // Maps each row view id to text built from one Anggota field; for example,
                        // a member whose nama is "BUDI" shows "NAMA : BUDI".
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
                                // A row tap does not delete right away; it first opens a YA/TIDAK
                                // confirmation.
                                lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int iSelected, long l) {

                                        // iSelected is the row index, which lines up with
                                        // AnggotaArrayList because the adapter draws from that
                                        // list.
                                        selectedAnggota = AnggotaArrayList.get(iSelected);

                                        AlertDialog.Builder alert = new AlertDialog.Builder(context);

                                        alert.setMessage("Apakah anda yakin hapus data ini ?");

                                        alert.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // kirim permintaan hapus data
                                                HashMap<String,String> postData = new HashMap<String, String>();
                                                // Only the user id and the mobile marker are sent;
                                                // the server identifies the member from txtUserId.
                                                postData.put("txtUserId",""+selectedAnggota.id_user);
                                                postData.put("mobile", "android");

                                                PostResponseAsyncTask taskInsert = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);

                                                        // On a response containing "success", the member
                                                        // screen AdminAnggotaMabesActivity is opened;
                                                        // otherwise a retry message is shown.
                                                        if (s.contains("success")){
                                                            Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                            Intent i = new Intent(context, AdminAnggotaMabesActivity.class);
                                                            context.startActivity(i);
                                                        } else{
                                                            Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                });

                                                taskInsert.execute("https://api.example/mabes-android/hapus_user_anggota.php");

                                            }});

                                        // A null listener means TIDAK just closes the confirmation
                                        // without sending anything.
                                        alert.setNegativeButton("TIDAK", null);

                                        alert.show();


                                    }
                                });

                    }
                });
                task.execute("https://api.example/mabes-android/admin_list_anggota_mabes_subsatgas_v2.php");

            }
        });

        // Flips the holder's state, showing the expand layout with a minus icon when opened and
        // hiding it with a plus icon when closed.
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

    }

    /**
     * Checks the fields in order and stops at the first failure. The phone must be 10 to 13
     * characters, counted untrimmed: "08123" has 5 and fails, while "081234567890" has 12 and
     * passes. Name and title are trimmed first, so a value of only spaces fails.
     */
    private boolean validasi(){

        if (etTelepon.getText().toString().isEmpty()){
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length()<10 || etTelepon.getText().toString().length()>13){
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        } else if (etNama.getText().toString().trim().isEmpty()){
            etNama.setError("Nama Kosong");
            return false;
        } else if (etJabatan.getText().toString().trim().isEmpty()){
            etJabatan.setError("Jabatan Kosong");
            return false;
        } else return true;

    }


    @Override
    public int getItemCount() {

        // One card per item in the backing list; an empty list shows no cards.
        return my_data.size();
    }


}
