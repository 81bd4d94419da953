/*
 * Shows each DataSubSatgas entry as a card with an expandable area and a label that opens a member
 * list for that entry. Tapping the label shows a dialog and POSTs the session's id_polres with the
 * entry's id; the reply fills the dialog's ListView, where tapping a member asks to confirm and
 * then posts a delete request. The dialog's add button opens a registration form that first posts
 * the phone number to a check endpoint, and only when that reply lacks "success" does it post the
 * full record with a generated password. Dialog widgets, the fetched list and the session values
 * live in adapter fields shared by every row, so each newly opened dialog replaces what an earlier
 * one stored.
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

public class CustomAdapterAnggotaMabesPolresSubsatgas extends RecyclerView.Adapter<CustomAdapterAnggotaMabesPolresSubsatgas.ViewHolder> {
    final String LOG = "CustomAdapter";

    /**
     * Reloaded from SharedPreferences on every bind; id_polres goes into both the member-list
     * request and the insert request.
     */
    String id_polres, polres;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    /**
     * Assigned only when the registration dialog opens, and validasi reads them, so validasi must
     * not run before that dialog has set them.
     */
    EditText etTelepon, etNama, etJabatan;

    private FunDapter<Anggota> adapterAnggota;
    private ListView lvAnggota;
    /**
     * Replaced on every member-list response; the item click indexes into it with the ListView
     * position, so it must match what the current FunDapter shows.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private Context context;
    /**
     * Kept by reference, so getItemCount and every bind see changes the caller makes to this list.
     */
    private List<DataSubSatgas> my_data;
    /**
     * Holds the member tapped last, read when the delete confirmation's positive button builds its
     * request.
     */
    Anggota selectedAnggota;

    public CustomAdapterAnggotaMabesPolresSubsatgas(Context context, List<DataSubSatgas> data) {
        this.context = context;
        my_data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori, anggota;

        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        /**
         * Tracks whether this holder's expand area is open; it lives with the holder, and
         * onBindViewHolder does not reset it.
         */
        private boolean state = false;

        public ViewHolder(View v) {
            super(v);
            kategori = (TextView) v.findViewById(R.id.kategori);
            anggota = (TextView) v.findViewById(R.id.anggota);

            bt_toggle_text = (ImageButton) v.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = v.findViewById(R.id.lyt_expand_text);
            // Hidden at creation so a new card starts collapsed, matching state false and the plus
            // icon the toggle restores on collapse.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_subsatgas, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //getting Session
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        id_polres = pref.getString("id_polres", "");
        polres = pref.getString("polres", "");

        holder.kategori.setText("" + my_data.get(position).getNama().toString());
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before any findViewById call because an AlertDialog builds
                // its content view only when it is shown; looking up the buttons earlier would
                // return null.
                final AlertDialog dialogL = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota).create();
                dialogL.show();
                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // Stored in a field so the asynchronous member-list callback below can find the
                // ListView after this method returns.
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);

                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list dialog closes first so only the registration form stays on
                        // screen.
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();

                        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });


                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);
                        // AllCaps uppercases name and position as they are typed; setFilters
                        // replaces any earlier filters on these fields.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // validasi stops at the first failing field and sets its error, so
                                // nothing is sent until every field passes.
                                if (!validasi()) {
                                    return;
                                }
                                HashMap<String, String> params0 = new HashMap<>();

                                params0.put("txtTelepon", "" + etTelepon.getText().toString());
                                // Phone check: a reply containing "success" means the number is
                                // already registered. The match is a substring test, so any reply
                                // containing that word blocks registration.
                                new PostResponseAsyncTask(context, params0, new AsyncResponse() {

                                    @Override
                                    public void processFinish(String output) {
                                        Log.d(LOG, output);
                                        if (output.contains("success")) {
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("txtTelepon", "" + etTelepon.getText().toString());
                                            param.put("txtNama", "" + etNama.getText().toString());
                                            param.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // Kept final so the success toast below can show the
                                            // same password that was sent with the record.
                                            final String password = PasswordAwal.buat();
                                            param.put("txtPassword", password);
                                            // position is the one captured when this card was
                                            // bound, so the new member is attached to that row's
                                            // sub-unit id.
                                            param.put("txtIdSubSatgas", "" + my_data.get(position).getId().toString());
                                            param.put("txtIdPolres", "" + id_polres);
                                            param.put("mobile", "android");

                                            new PostResponseAsyncTask(context, param, new AsyncResponse() {

                                                @Override
                                                public void processFinish(String output) {
                                                    Log.d(LOG, output);
                                                    if (output.contains("success")) {
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();

                                                        // On success a new
                                                        // AdminAnggotaMabesPPSubsatgasActivity is started;
                                                        // the dialog itself is not dismissed here.
                                                        Intent intent = new Intent(context, AdminAnggotaMabesPPSubsatgasActivity.class);
                                                        context.startActivity(intent);
                                                    } else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }).execute("https://api.example/mabes-android/insert_user_polres_subsatgas.php");
                                        }
                                    }
                                }).execute("https://api.example/mabes-android/cektelepon.php");
                            }
                        });
                    }
                });

                // Sent right after the dialog appears, so the list fills in asynchronously while
                // the buttons are already usable.
                HashMap<String, String> params = new HashMap<>();
                params.put("txtId", "" + id_polres);
                params.put("txtIdSubSatgas", my_data.get(position).getId().toString());
                new PostResponseAsyncTask(context, params, new AsyncResponse() {

                    @Override
                    public void processFinish(String output) {
                        // Each member row shows three labelled fields, for example "NAMA : " plus
                        // the member's nama.
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(output, Anggota.class);
                        BindDictionary<Anggota> dictionary = new BindDictionary<>();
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

                        // A new FunDapter is built on every response, so the list always reflects
                        // the latest reply and never merges with an earlier one.
                        adapterAnggota = new FunDapter<>(context, AnggotaArrayList, R.layout.layout_list_anggota, dictionary);
                        lvAnggota.setAdapter(adapterAnggota);

                        //LISTVIEW DI KLIK
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                                selectedAnggota = AnggotaArrayList.get(position);

                                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage("Apakah anda yakin hapus data ini ?");
                                alert.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        HashMap<String, String> params = new HashMap<>();
                                        // Only the member's id_user identifies the record to
                                        // delete.
                                        params.put("txtUserId", "" + selectedAnggota.id_user);
                                        params.put("mobile", "android");
                                        new PostResponseAsyncTask(context, params, new AsyncResponse() {

                                            @Override
                                            public void processFinish(String output) {
                                                Log.d(LOG, output);
                                                if (output.contains("success")) {
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    // A successful delete opens
                                                    // AdminAnggotaMabesActivity, a different screen from
                                                    // the one started after an insert.
                                                    Intent intent = new Intent(context, AdminAnggotaMabesActivity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).execute("https://api.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // With a null listener the "TIDAK" button only closes the
                                // confirmation, and nothing is sent.
                                alert.setNegativeButton("TIDAK", null);
                                alert.show();
                            }
                        });
                    }
                }).execute("https://api.example/mabes-android/admin_list_anggota_polres_subsatgas_v2.php");
            }
        });

        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the holder's state and keeps the icon in step: expanded shows the minus
                // icon and collapsed shows the plus icon.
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
     * Checks run in order: phone not empty, phone length from 10 to 13 characters, then name and
     * position not blank after trimming. The phone is counted untrimmed and its characters are not
     * checked, so "08123456789" (11 characters) passes and "081234567" (9) fails with the length
     * error.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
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
        // One card per DataSubSatgas entry; an empty list shows no cards.
        return my_data.size();
    }
}
