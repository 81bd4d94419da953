/*
 * Shows each DataPolda row as an expandable card in a RecyclerView and connects the card's labels
 * to member-management actions. Tapping the member label opens a dialog whose list is filled from
 * a server response for that row's id. An item in that list can be deleted after a confirmation.
 * The dialog's add button opens a registration form: the phone number is checked on the server
 * first, and only then is the new record posted. The polres and satgas labels save the row's id
 * and name in the session preferences and then open another activity. The form fields, the list
 * view and the selected member live in adapter fields, so they belong to whichever dialog was
 * opened last.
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

public class CustomAdapterAnggotaMabesPolda extends RecyclerView.Adapter<CustomAdapterAnggotaMabesPolda.ViewHolder> {

    /**
     * Rows shown, one card each. getItemCount returns this size, and every click handler reads the
     * row at the position captured when its card was bound.
     */
    private List<DataPolda> my_data;
    private Context context;
    final String LOG = "CustomAdapter";
    /**
     * Fetched again on every bind from the preferences file named by R.string.session. The polres
     * and satgas handlers write through editor before starting their activity.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Set from the tapped list item just before the delete confirmation is shown. The YA handler
     * reads its id_user.
     */
    Anggota selectedAnggota;
    /**
     * Holds the members from the last list response. List item positions index into it, so it must
     * be the same list that lvAnggota is showing.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Points at the list view of the most recently opened member dialog. The response callback
     * binds its adapter to whatever this field holds when the response arrives.
     */
    private ListView lvAnggota;
    /**
     * Registration form fields. They are assigned when the form opens and read by validasi and by
     * both submit callbacks.
     */
    EditText etTelepon, etNama, etJabatan;

    public CustomAdapterAnggotaMabesPolda(Context context, List<DataPolda> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_polda, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        pref = this.context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();


        // Concatenating with an empty string keeps the text a String. getNama must return a
        // non-null value, or toString throws.
        holder.kategori.setText(""+my_data.get(position).getNama().toString());
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final AlertDialog dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota)
                        .create();
                // The views are looked up only after show(), once the dialog's custom layout has
                // been installed.
                dialogL.show();
                ImageButton bt_close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                ImageButton bt_tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                // Kept in a field so the list callback at the end of this handler can bind it.
                lvAnggota = (ListView) dialogL.findViewById(R.id.listView);


                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        dialogL.dismiss();

                    }
                });

                // Closes the member list and opens the registration form in its place.
                bt_tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        dialogL.dismiss();

                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();
                        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);

                        bt_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                dialog.dismiss();
                            }
                        });

                        etTelepon = (EditText) dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText) dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText) dialog.findViewById(R.id.etJabatan);

                        // setFilters replaces any filters from the layout. AllCaps turns typed
                        // name and position text into upper case.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        final Button btnDaftar = (Button) dialog.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                // Stops at the first invalid field. validasi has already shown the
                                // error on that field.
                                if (!validasi()) {
                                    return;
                                }

                                // The first request sends only the phone number, to the check
                                // endpoint.
                                HashMap<String, String> mapCek = new HashMap<>();
                                mapCek.put("txtTelepon", ""+etTelepon.getText().toString());

                                PostResponseAsyncTask task = new PostResponseAsyncTask(context, mapCek, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // A response that contains "success" means the number is
                                        // already in use, so a toast is shown and nothing is
                                        // posted. Any other response continues to registration.
                                        if (s.contains("success")){
                                            //sudah ada
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \n" +
                                                    "Silahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {
                                            // belum ada

                                            HashMap<String, String> mapDaftar = new HashMap<>();
                                            // The form values are read again here, at callback
                                            // time, so they include any edits made while the check
                                            // was pending.
                                            mapDaftar.put("txtTelepon", ""+etTelepon.getText().toString());
                                            mapDaftar.put("txtNama", ""+etNama.getText().toString());
                                            mapDaftar.put("txtJabatan", ""+etJabatan.getText().toString());
                                            // Kept in a final local so the success toast can show
                                            // the generated password to the admin. Nothing else in
                                            // this code stores it.
                                            final String password = PasswordAwal.buat();
                                            mapDaftar.put("txtPassword", password);
                                            // Links the new record to the row whose card opened
                                            // this dialog.
                                            mapDaftar.put("txtIdPolda", ""+my_data.get(position).getId().toString());
                                            mapDaftar.put("mobile", "android");

                                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, mapDaftar, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    // On success the admin activity is started again,
                                                    // which shows the updated data. The form dialog
                                                    // itself is not dismissed here.
                                                    if (s.contains("success")){
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();

                                                        Intent i=new Intent(context, AdminAnggotaMabesActivity.class);
                                                        context.startActivity(i);
                                                    } else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }

                                                }
                                            });
                                            task.execute("https://backend.example/mabes-android/insert_user_polda_admin.php");
                                        }

                                    }
                                });
                                task.execute("https://backend.example/mabes-android/cektelepon.php");
                            }
                        });


                    }
                });

                // This request starts after the dialog is already showing. The list stays empty
                // until the callback binds an adapter to it.
                HashMap<String, String> map = new HashMap<>();
                map.put("txtId", my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, map, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<Anggota> converter = new JsonConverter<Anggota>();
                        // Parses the response into Anggota objects. The result replaces whatever
                        // list the field held before.
                        AnggotaArrayList = converter.toArrayList(s, Anggota.class);

                        // Each entry maps a text view id in layout_list_anggota to a labelled
                        // value. For example, a member whose nama is ABC shows "NAMA : ABC".
                        BindDictionary<Anggota> dictionary = new BindDictionary<Anggota>();
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                String value = "NAMA : " + anggota.nama;
                                return value;
                            }
                        });
                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                String value = "JABATAN : " + anggota.jabatan;
                                return value;
                            }
                        });
                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                String value = "TELEPON : " + anggota.telepon;
                                return value;
                            }
                        });
                        adapterAnggota = new FunDapter<>(context, AnggotaArrayList,
                                R.layout.layout_list_anggota, dictionary);

                        lvAnggota.setAdapter(adapterAnggota);

                        // The position parameter here is the list row. It shadows the card
                        // position from onBindViewHolder.
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedAnggota = AnggotaArrayList.get(position);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface arg0, int arg1) {

                                        HashMap<String, String> mapHapus = new HashMap<>();
                                        // The id is turned into text by concatenating it with an
                                        // empty string. This request carries only the member's
                                        // user id and the mobile flag.
                                        mapHapus.put("txtUserId", ""+selectedAnggota.id_user);
                                        mapHapus.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, mapHapus, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                // Works the same way as registration: a response
                                                // containing "success" restarts the admin activity,
                                                // and any other response shows the failure toast.
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();

                                                    Intent i=new Intent(context, AdminAnggotaMabesActivity.class);
                                                    context.startActivity(i);
                                                } else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        task.execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }});
                                // A null listener means TIDAK only closes the confirmation.
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                });

                task.execute("https://backend.example/mabes-android/admin_list_anggota_polda_admin_v2.php");
            }
        });

        holder.bt_toggle_text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // state is stored in the ViewHolder, not in my_data. So the expanded flag
                        // stays with the view when the view is recycled for another row.
                        if (holder.state == false) {
                            // display the text below image
                            holder.state = true;
                            holder.lyt_expand_text.setVisibility(View.VISIBLE);
                            holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                        } else {
                            // hide the text below image
                            holder.state = false;
                            holder.lyt_expand_text.setVisibility(View.GONE);
                            holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                        }
                    }
                });

        holder.polres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(context, AdminAnggotaMabesPPolresActivity.class);
                // Both values are written and applied before the activity starts, so the next
                // screen can read the chosen row from the session.
                editor.putString("id_polda", ""+my_data.get(position).getId().toString());
                editor.putString("polda", ""+my_data.get(position).getNama().toString());
                editor.apply();
                context.startActivity(i);

            }
        });

        holder.satgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(context, AdminAnggotaMabesPSatgasActivity.class);
                // Writes the same two session keys as the polres handler but opens the satgas
                // activity.
                editor.putString("id_polda", ""+my_data.get(position).getId().toString());
                editor.putString("polda", ""+my_data.get(position).getNama().toString());
                editor.apply();
                context.startActivity(i);

            }
        });
    }


    /**
     * Checks the form in a fixed order: phone, then name, then position. It returns false at the
     * first failure and sets an error only on that field.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        }
        // The length counts characters, not digits. A 9-character number fails, 10 through 13
        // pass, and 14 fails. The phone number is not trimmed, so spaces count toward its length.
        if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }
        // The name and position are trimmed first, so a field holding only spaces counts as empty.
        if (etNama.getText().toString().trim().isEmpty()) {
            etNama.setError("Nama Kosong");
            return false;
        }
        if (etJabatan.getText().toString().trim().isEmpty()) {
            etJabatan.setError("Jabatan Kosong");
            return false;
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // One card for each row in my_data.
        return my_data.size();
    }

    /**
     * Holds one card's views and its expanded flag. Each new holder starts collapsed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori, anggota, polres, satgas;
        private boolean state = false;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;

        public ViewHolder(View v) {
            super(v);
            kategori = (TextView) v.findViewById(R.id.kategori);
            anggota = (TextView) v.findViewById(R.id.anggota);
            polres = (TextView) v.findViewById(R.id.polres);
            satgas = (TextView) v.findViewById(R.id.satgas);

            bt_toggle_text = (ImageButton) v.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = v.findViewById(R.id.lyt_expand_text);
            // Hidden on creation to match state being false. The toggle handler then shows or
            // hides it and swaps the icon.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }
}
