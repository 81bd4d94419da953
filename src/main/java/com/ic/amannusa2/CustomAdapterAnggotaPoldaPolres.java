/*
 * Shows one card per DataPolres entry and attaches server-backed admin actions to each card.
 * Tapping a card's member label opens a dialog that posts the row's id, converts the JSON reply
 * into Anggota items and lists them. Tapping a listed member asks for confirmation and then posts
 * that member's user id for deletion. The dialog's add button opens a sign-up form that is
 * validated, phone-checked against the server, then saved with a generated password and the row's
 * id. The satgas label stores the row's id and name in the session preferences before opening the
 * satgas screen.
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

public class CustomAdapterAnggotaPoldaPolres extends RecyclerView.Adapter<CustomAdapterAnggotaPoldaPolres.ViewHolder> {
    private Context context;
    /**
     * Backing list, read by position in the bind and click handlers. Its size is the item count.
     */
    private List<DataPolres> data;
    /**
     * Preferences and editor are fetched again on every bind and shared by all rows. The satgas
     * handler writes through whichever editor the latest bind created, and every one of them
     * targets the same session file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Sign-up form fields, reassigned each time an add dialog opens. validasi and the save request
     * read these fields, so they always refer to the most recently opened form.
     */
    EditText etTelepon, etNama, etJabatan;
    /**
     * The list view, loaded members, their adapter and the member picked for deletion are all
     * overwritten by each member dialog. The list callback therefore fills the list of the dialog
     * opened last.
     */
    private ListView lvAnggota;
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Set when a member is tapped and read only after the user accepts the delete confirmation.
     */
    Anggota selectedAnggota;

    /**
     * Tag for the Log.d calls that print each raw server reply.
     */
    final String LOG = "CustomAdapter";

    public CustomAdapterAnggotaPoldaPolres(Context context, List<DataPolres> modeldata){
        this.context=context;
        this.data=modeldata;
    }

    /**
     * Holds one card's views. state records whether the expandable section is open; it starts
     * false to match the section being hidden in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori, anggota, satgas;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;

        public ViewHolder(View v){
            super(v);
            kategori=(TextView) v.findViewById(R.id.kategori);
            anggota=(TextView) v.findViewById(R.id.anggota);
            satgas=(TextView)v.findViewById(R.id.satgas);
            bt_toggle_text=(ImageButton)v.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = v.findViewById(R.id.lyt_expand_text);
            // Cards start collapsed; the toggle button flips this visibility together with state.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }

    @Override
    public CustomAdapterAnggotaPoldaPolres.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v;
        // attachToRoot is false because RecyclerView attaches the item view itself.
        v= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_polres,parent,false);
        return new CustomAdapterAnggotaPoldaPolres.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterAnggotaPoldaPolres.ViewHolder holder, final int i) {
        // The editor created here is what the satgas click later writes through. The preferences
        // file is named by the session string resource.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // The card title is the row's name.
        holder.kategori.setText(""+data.get(i).getNama().toString());

        // Every tap builds a new dialog and starts a fresh fetch of this row's members.
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialogL = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_lihat_anggota).create();
                // Views from a layout passed to setView exist only once the dialog is shown, so
                // the findViewById calls must come after show.
                dialogL.show();
                ImageButton btTutup = (ImageButton)dialogL.findViewById(R.id.bt_close);
                ImageButton btTambah = (ImageButton)dialogL.findViewById(R.id.bt_tambah);
                // Kept in a field so the asynchronous list callback below can fill it.
                lvAnggota = (ListView)dialogL.findViewById(R.id.listView);

                btTutup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogL.dismiss();
                    }
                });

                btTambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The member dialog is closed before the sign-up dialog opens, so only one
                        // is on screen at a time.
                        dialogL.dismiss();
                        final AlertDialog dialogT = new AlertDialog.Builder(context)
                                .setView(R.layout.dialog_daftar).create();
                        dialogT.show();
                        ImageButton btTutupT = (ImageButton)dialogT.findViewById(R.id.bt_close);

                        //close dialog
                        btTutupT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogT.dismiss();
                            }
                        });

                        etTelepon = (EditText)dialogT.findViewById(R.id.etTelepon);
                        etNama = (EditText)dialogT.findViewById(R.id.etNama);
                        etJabatan = (EditText)dialogT.findViewById(R.id.etJabatan);

                        // AllCaps turns the name and position into upper case as they are typed.
                        // The phone field gets no filter.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button btnDaftar = (Button)dialogT.findViewById(R.id.btnDaftar);

                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On failure validasi has already marked the offending field, and
                                // no request is sent.
                                if (!validasi()) {
                                    return;
                                }else {
                                    // Two-step flow: only the phone number goes to the check
                                    // endpoint. The save request is built inside that callback, so
                                    // it starts only after the check reply arrives.
                                    final HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtTelepon", "" + etTelepon.getText().toString());
                                    PostResponseAsyncTask taskCek = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // the phone check answers "success" when the number is already registered
                                            if (s.contains("success")) {
                                                Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                            } else {
                                                // Fields are read again at reply time, so edits made
                                                // while the check was running are the ones sent.
                                                final HashMap<String, String> postSave = new HashMap<String, String>();
                                                postSave.put("txtTelepon", "" + etTelepon.getText().toString());
                                                postSave.put("txtNama", "" + etNama.getText().toString());
                                                postSave.put("txtJabatan", "" + etJabatan.getText().toString());
                                                // The password is created on the device, posted with
                                                // the other fields, and displayed only in the
                                                // success toast.
                                                final String password = PasswordAwal.buat();
                                                postSave.put("txtPassword", password);
                                                // The row's id links the new user to this card's
                                                // entry. i is the position captured when the card
                                                // was bound.
                                                postSave.put("txtIdPolres", ""+data.get(i).getId().toString());
                                                postSave.put("mobile", "android");
                                                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postSave, new AsyncResponse() {
                                                    @Override
                                                    public void processFinish(String s) {
                                                        Log.d(LOG, s);
                                                        // Success is judged only by the reply containing
                                                        // "success", the same test the phone check uses.
                                                        if (s.contains("success")) {
                                                            Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                            // Restarting AdminAnggotaPoldaActivity is how the
                                                            // screen refreshes after a successful add.
                                                            final Intent intent = new Intent(context, AdminAnggotaPoldaActivity.class);
                                                            context.startActivity(intent);
                                                        } else {
                                                            Toast.makeText(context, "Gagal mengirim data \n " +
                                                                    "Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                                task.execute("https://backend.example/mabes-android/insert_user_polres_admin.php");
                                            }
                                        }
                                    });
                                    taskCek.execute("https://backend.example/mabes-android/cektelepon.php");
                                }
                            }
                        });

                    }
                });

                final HashMap<String, String> dataData = new HashMap<String, String>();
                // The row's id selects whose members the server returns.
                dataData.put("txtId", ""+data.get(i).getId().toString());
                PostResponseAsyncTask taskDisplayAnggotaPolda = new PostResponseAsyncTask(context, dataData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        //display data anggota
                        AnggotaArrayList = new JsonConverter<Anggota>().toArrayList(s, Anggota.class);
                        // Each extractor prefixes a label onto one Anggota field. For example, an
                        // item whose jabatan is KAPOLRES shows "JABATAN : KAPOLRES" in tvJabatan.
                        BindDictionary<Anggota> dictionary = new BindDictionary<Anggota>();
                        dictionary.addStringField(R.id.tvNama, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return ("NAMA : " + item.nama);
                            }
                        });
                        dictionary.addStringField(R.id.tvJabatan, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return ("JABATAN : " + item.jabatan);
                            }
                        });
                        dictionary.addStringField(R.id.tvTelepon, new StringExtractor<Anggota>() {
                            @Override
                            public String getStringValue(Anggota item, int position) {
                                return ("TELEPON : " + item.telepon);
                            }
                        });
                        // FunDapter inflates layout_list_anggota for each member and fills its
                        // text views through the dictionary.
                        adapterAnggota = new FunDapter<Anggota>(
                                context,
                                AnggotaArrayList,
                                R.layout.layout_list_anggota,
                                dictionary);
                        lvAnggota.setAdapter(adapterAnggota);
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // position indexes the same list handed to the adapter, so the
                                // tapped row and the stored record match.
                                selectedAnggota = AnggotaArrayList.get(position);
                                final AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                adb.setMessage("Apakah anda yakin hapus data ini ?");
                                adb.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final HashMap<String, String> postHapus = new HashMap<String, String>();
                                        // Only id_user identifies the member to delete; the phone,
                                        // name and position are not sent.
                                        postHapus.put("txtUserId", ""+selectedAnggota.id_user);
                                        postHapus.put("mobile", "android");
                                        PostResponseAsyncTask taskHapus = new PostResponseAsyncTask(context, postHapus, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG,s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    // As after an add, reopening the activity is how the
                                                    // data is reloaded after a delete.
                                                    Intent intent = new Intent(context,AdminAnggotaPoldaActivity.class);
                                                    context.startActivity(intent);
                                                }else {
                                                    Toast.makeText(context, "Gagal mengirim data \n " +
                                                            "Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        taskHapus.execute("https://backend.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                // The negative button has no listener, so it only closes the
                                // prompt and sends nothing.
                                adb.setNegativeButton("TIDAK",null);
                                adb.show();
                            }
                        });
                    }
                });
                // The fetch starts after the close and add listeners are set. The list stays empty
                // until the reply arrives.
                taskDisplayAnggotaPolda.execute("https://backend.example/mabes-android/admin_list_anggota_polda_polres_admin_v2.php");

            }
        });

        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts state. For example, a collapsed card (false) becomes true, its
                // section is shown and the icon becomes minus; the next tap restores the plus icon
                // and hides the section.
                if(holder.state) {
                    holder.state = false;
                    holder.lyt_expand_text.setVisibility(View.GONE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_plus);
                }
                else{
                    holder.state = true;
                    holder.lyt_expand_text.setVisibility(View.VISIBLE);
                    holder.bt_toggle_text.setImageResource(R.drawable.icon_minus);
                }
            }
        });

        holder.satgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, AdminAnggotaPoldaPSatgasActivity.class);
                // The id and name are stored under id_polres and polres before the activity
                // starts. apply updates the in-memory preferences at once, so the next screen can
                // read the new values even though the disk write happens later.
                editor.putString("id_polres", ""+data.get(i).getId().toString());
                editor.putString("polres", ""+data.get(i).getNama().toString());
                editor.apply();
                context.startActivity(intent);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, marking only that field. The phone must
     * be non-empty and 10 to 13 characters long, counted on the raw text without trimming. The
     * name and position must be non-blank after trimming. For example, a 9-character phone and a
     * 14-character phone both fail the length check.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length() < 10 ||
                etTelepon.getText().toString().length() > 13) {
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
        // One card per DataPolres entry.
        return data.size();
    }
}
