/*
 * Binds a list of DataSubSatgas rows into RecyclerView cards. Each card shows the row's name and
 * has a toggle that shows or hides an expandable section. Tapping the card's anggota view opens a
 * dialog whose ListView is filled from a POST keyed by the session's id_polres and the row's id;
 * tapping a listed Anggota asks for confirmation and then posts its id_user for deletion. The
 * dialog's add button opens a form instead: validasi() checks the fields, a first POST checks the
 * phone number, and only when that reply lacks "success" does a second POST send the new member.
 * Fields such as lvAnggota, AnggotaArrayList, selectedAnggota and the EditTexts are shared by
 * every row and are overwritten by whichever dialog was opened last.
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
 * Adapter whose item count and card text come from my_data. The context is used for preferences,
 * dialogs, toasts and starting activities, and AlertDialog.Builder is built from it, so it has to
 * be a context that can show dialogs.
 */
public class CustomAdapterAnggotaPoldaPolresSubsatgas extends RecyclerView.Adapter<CustomAdapterAnggotaPoldaPolresSubsatgas.ViewHolder>{
    private Context context;
    private List<DataSubSatgas> my_data;
    final String LOG = "CustomAdapter";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Reloaded from the session preferences on every bind; id_polres is the value sent as txtId
     * and txtIdPolres.
     */
    String id_polres;
    String polres;
    private ListView lvAnggota;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Holds the list most recently parsed from the server. The item click handler indexes it by
     * ListView position, so it must keep the same order as the FunDapter built from it.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    Anggota selectedAnggota;
    /**
     * Assigned only when a registration form opens; validasi() and the daftar handler read them,
     * so they point at the form opened last.
     */
    EditText etNama, etTelepon, etJabatan;
    public CustomAdapterAnggotaPoldaPolresSubsatgas(Context context, List<DataSubSatgas> my_data) {
        this.context = context;
        this.my_data = my_data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_subsatgas, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read on each bind from the preferences file named by R.string.session. A missing key
        // yields "", so the requests then send an empty id.
        pref = context.getSharedPreferences(context.getString(R.string.session),Context.MODE_PRIVATE);
        editor = pref.edit();
        id_polres = pref.getString("id_polres","");
        polres = pref.getString("polres","");


        // A row whose getNama() is null throws a NullPointerException here when toString() is
        // called.
        holder.kategori.setText(""+my_data.get(position).getNama().toString());
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before findViewById is called, because an AlertDialog's
                // content views are not installed until it is created or shown.
                final AlertDialog dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota)
                        .create();
                dialogL.show();
                final ImageButton close = (ImageButton) dialogL.findViewById(R.id.bt_close);
                final ImageButton tambah = (ImageButton) dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = (ListView)dialogL.findViewById(R.id.listView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                // Dismisses the list dialog before opening the form, so only one of the two
                // dialogs is visible at a time.
                tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar)
                                .create();
                        dialog.show();
                        ImageButton close = (ImageButton) dialog.findViewById(R.id.bt_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                        etTelepon = (EditText)dialog.findViewById(R.id.etTelepon);
                        etNama = (EditText)dialog.findViewById(R.id.etNama);
                        etJabatan = (EditText)dialog.findViewById(R.id.etJabatan);
                        // setFilters replaces any filters from the layout, so name and position
                        // are typed and sent in upper case.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        Button daftar = (Button)dialog.findViewById(R.id.btnDaftar);
                        daftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            // When a check fails, validasi() has already put the error on the
                            // first failing field, and no request is sent.
                            if(!validasi())
                            return;
                            HashMap<String,String> params = new HashMap<>();
                            params.put("txtTelepon",""+etTelepon.getText().toString());
                            // Two-step flow: the phone check is sent first, and the insert request
                            // is built only inside its callback, so it never starts before the
                            // check has answered.
                            new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    Log.d(LOG, output);
                                    // "success" here means the phone number is already registered
                                    if(output.contains("success"))
                                    {
                                        Toast.makeText(context,"Nomor Handphone sudah dipakai \nSilahkan ganti yang lain",Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        // Values are read from the fields again when the reply
                                        // arrives, so edits made while waiting are what gets sent.
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("txtTelepon",""+etTelepon.getText().toString());
                                        params.put("txtNama",""+etNama.getText().toString());
                                        params.put("txtJabatan",""+etJabatan.getText().toString());
                                        // Kept in a final local so that the insert callback can
                                        // show it in the success toast; the toast is the only
                                        // place the value appears.
                                        final String password = PasswordAwal.buat();
                                        params.put("txtPassword", password);
                                        // position is the adapter position captured when this row
                                        // was bound, not one read again when the reply arrives.
                                        params.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                                        params.put("txtIdPolres",""+id_polres);
                                        params.put("mobile", "android");
                                        new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String output) {
                                                Log.d(LOG, output);
                                                // The success test is a substring match on the whole
                                                // reply, so any reply containing "success" anywhere
                                                // counts as success.
                                                if(output.contains("success"))
                                                {
                                                    Toast.makeText(context,"Berhasil\nPassword : " + password,Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(context,AdminAnggotaPoldaPSubsatgasActivity.class);
                                                    context.startActivity(intent);
                                                }
                                                else
                                                {
                                                    Toast.makeText(context,"Gagal mengirim data \n Coba sesaat lagi !",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).execute("https://server.example/mabes-android/insert_user_polres_subsatgas.php");
                                    }

                                }
                            }).execute("https://server.example/mabes-android/cektelepon.php");

                            }
                        });

                    }
                });

                // Sent right after the dialog is shown, so the list starts empty and fills when
                // the reply arrives. The callback uses the lvAnggota field, which is the ListView
                // of the dialog opened most recently.
                HashMap<String,String> params = new HashMap<>();
                params.put("txtId",""+id_polres);
                params.put("txtIdSubSatgas",""+my_data.get(position).getId().toString());
                new PostResponseAsyncTask(context, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        JsonConverter<Anggota> converter = new JsonConverter<Anggota>();
                        // JsonConverter turns the reply into Anggota objects, which become both
                        // the data behind the FunDapter and the list used for item lookups.
                        AnggotaArrayList = converter.toArrayList(output, Anggota.class);
                        BindDictionary<Anggota> dictionary = new BindDictionary<Anggota>();
                        // Each binding puts a label in front of one Anggota field; a null field is
                        // shown as the text "null" through string concatenation.
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "NAMA : " +anggota.nama;
                            }
                        });
                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "JABATAN : " +anggota.jabatan;
                            }
                        });
                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota anggota, int position) {
                                return "TELEPON : " +anggota.telepon;
                            }
                        });
                        adapterAnggota = new FunDapter<Anggota>(context,AnggotaArrayList,R.layout.layout_list_anggota,dictionary);
                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Here position is the ListView position, which hides the
                                // adapter's row position of the same name.
                                selectedAnggota = AnggotaArrayList.get(position);
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setMessage("Apakah anda yakin hapus data ini ?");
                                alert.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        HashMap<String,String> params = new HashMap<>();
                                        // Only id_user is sent; the deletion request carries no
                                        // sub-task-force or police-station id.
                                        params.put("txtUserId",""+selectedAnggota.id_user);
                                        params.put("mobile", "android");
                                        new PostResponseAsyncTask(context, params, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String output) {
                                                Log.d(LOG, output);
                                                if(output.contains("success"))
                                                {
                                                    Toast.makeText(context,"Berhasil",Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(context,AdminAnggotaPoldaActivity.class);
                                                    context.startActivity(intent);
                                                }
                                                else
                                                {
                                                    Toast.makeText(context,"Gagal mengirim data \n Coba sesaat lagi !",Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).execute("https://server.example/mabes-android/hapus_user_anggota.php");

                                    }
                                });
                                // The null listener on the negative button just closes the alert
                                // without sending any request.
                                alert.setNegativeButton("TIDAK",null);
                                alert.show();
                            }
                        });

                    }
                }).execute("https://server.example/mabes-android/admin_list_anggota_polres_subsatgas_v2.php");
            }
        });
        // A new listener is set on each bind and replaces the one from the holder's previous row.
        holder. bt_toggle_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // state starts as false, matching the section that the constructor hides. Each tap
                // flips the visibility and the icon. The state belongs to the reused holder, not
                // to a data row.
                if(holder.state)
                {
                    holder.state = false;
                    holder.lyt_expand_text.setVisibility(View.GONE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                }
                else
                {
                    holder.state = true;
                    holder.lyt_expand_text.setVisibility(View.VISIBLE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // my_data is read directly, so changes to that list reach the screen only after the
        // adapter is notified.
        return my_data.size();
    }
    /**
     * Checks run in order and stop at the first failure. The phone must be 10 to 13 characters
     * long: "0812345" has 7 and fails, and a 14-character value also fails. Length counts
     * characters, not digits, so a leading "+" or a space counts too.
     */
    private boolean validasi() {

        if (etTelepon.getText().toString().isEmpty())
        {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        }
        else if(etTelepon.getText().toString().length()<10 || etTelepon.getText().toString().length()>13)
        {
            etTelepon.setError("Minimal 10 Angka dan Maksimal 13 Angka");
            return false;
        }
        else if(etNama.getText().toString().trim().isEmpty())
        {
            etNama.setError("Nama Kosong");
            return false;
        }
        else if(etJabatan.getText().toString().trim().isEmpty())
        {
            etJabatan.setError("Jabatan Kosong");
            return false;
        }
        return true;
    }

    /**
     * Caches the card's views. state records whether the expandable section is currently shown on
     * this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori,anggota;
        ImageButton bt_toggle_text;
        private boolean state  = false;
        private View lyt_expand_text;
        public ViewHolder(View itemView) {
            super(itemView);
            kategori = (TextView)itemView.findViewById(R.id.kategori) ;
            anggota = (TextView)itemView.findViewById(R.id.anggota) ;
            bt_toggle_text = (ImageButton) itemView.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = itemView.findViewById(R.id.lyt_expand_text);
            // Hidden when the holder is created, so a new card always starts collapsed, in step
            // with state being false.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }

}
