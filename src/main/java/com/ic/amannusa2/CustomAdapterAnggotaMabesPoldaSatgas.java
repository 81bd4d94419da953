/*
 * Shows one card per DataSatgas row and wires each card to server calls made with
 * PostResponseAsyncTask. Tapping the anggota label opens a dialog and requests that row's member
 * list, which fills a ListView. From that dialog a form can register a new member: it checks the
 * phone number first, then inserts the member. Tapping a member in the list asks for confirmation
 * and then deletes it. The subsatgas label asks the server whether the row has sub entries and, if
 * so, stores the row in the session preferences and opens the next screen. The adapter's fields
 * hold the latest dialog's views, the member list and the selected member, and the callbacks share
 * them.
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

public class CustomAdapterAnggotaMabesPoldaSatgas extends RecyclerView.Adapter<CustomAdapterAnggotaMabesPoldaSatgas.ViewHolder>{
    private Context context;
    /**
     * Reassigned each time the register form opens, then read by validasi and the submit
     * callbacks, so they refer to the most recently opened form.
     */
    EditText etTelepon, etNama, etJabatan;
    final String LOG = "CustomAdapter";
    /**
     * Replaced by each member-list response. The list-item click indexes into it with the ListView
     * position, which matches because the FunDapter is built from this same list.
     */
    private ArrayList<Anggota> AnggotaArrayList;
    private FunDapter<Anggota> adapterAnggota;
    /**
     * Set when a member is tapped, and read for its id_user when the delete confirmation's YES
     * button is pressed.
     */
    Anggota selectedAnggota;
    /**
     * Assigned from the dialog that was just shown, before the list request is sent, so the
     * response callback fills that dialog's ListView.
     */
    private ListView lvAnggota;
    /**
     * Reloaded from the session preferences on every bind. id_polda is sent with both the
     * member-list request and the insert request.
     */
    String id_polda, polda;
    /**
     * Backs the cards. getItemCount returns its size, and the position passed to onBindViewHolder
     * is used as an index into it.
     */
    private List<DataSatgas> my_data;

    /**
     * Fetched again on every bind. The editor is kept so the subsatgas callback can write the
     * chosen row to the session.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterAnggotaMabesPoldaSatgas(Context context, List<DataSatgas> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the returned
        // holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_anggota_satgas, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The preference file name comes from a string resource, and MODE_PRIVATE keeps the file
        // to this app.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        id_polda = pref.getString("id_polda","");
        polda = pref.getString("polda","");

        // The card's title is the row's name. The empty-string prefix forces string concatenation.
        holder.kategori.setText("" + my_data.get(position).getNama().toString());
        holder.anggota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before any findViewById call. Its content view is installed
                // only when the dialog is created and shown, so looking up the buttons and
                // ListView earlier would give null.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_lihat_anggota);
                final AlertDialog dialogL = dialog.create();
                dialogL.show();
                ImageButton tutup = dialogL.findViewById(R.id.bt_close);
                ImageButton tambah = dialogL.findViewById(R.id.bt_tambah);
                lvAnggota = dialogL.findViewById(R.id.listView);
                tutup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogL.dismiss();
                    }
                });

                tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list dialog is dismissed before the form opens, so only one dialog
                        // is on screen at a time.
                        dialogL.dismiss();
                        AlertDialog.Builder daftar = new AlertDialog.Builder(context).setView(R.layout.dialog_daftar);
                        final AlertDialog dialogD = daftar.create();
                        dialogD.show();

                        ImageButton tutup = dialogD.findViewById(R.id.bt_close);
                        tutup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogD.dismiss();
                            }
                        });
                        etTelepon = dialogD.findViewById(R.id.etTelepon);
                        etNama = dialogD.findViewById(R.id.etNama);
                        etJabatan = dialogD.findViewById(R.id.etJabatan);

                        // setFilters replaces any filters set in the layout with AllCaps, so typed
                        // name and position text is converted to upper case.
                        etNama.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
                        etJabatan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

                        Button btnDaftar = dialogD.findViewById(R.id.btnDaftar);
                        btnDaftar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stops here if any field fails; validasi has already put the
                                // error on the first bad field.
                                if (!validasi()) {
                                    return;
                                }

                                // The first request sends only the phone number. The insert is
                                // built inside its callback, so the two requests always run in
                                // order and the insert never starts before the check answers.
                                HashMap hashMapA = new HashMap();
                                hashMapA.put("txtTelepon", "" + etTelepon.getText().toString());

                                PostResponseAsyncTask taskA = new PostResponseAsyncTask(context, hashMapA, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // "success" here means the phone number is already registered
                                        if (s.contains("success")) {
                                            Toast.makeText(context, "Nomor Handphone sudah dipakai \nSilahkan ganti yang lain", Toast.LENGTH_LONG).show();
                                        } else {

                                            HashMap hashMap = new HashMap();
                                            hashMap.put("txtTelepon", "" + etTelepon.getText().toString());
                                            hashMap.put("txtNama", "" + etNama.getText().toString());
                                            hashMap.put("txtJabatan", "" + etJabatan.getText().toString());
                                            // The password is generated on the device and sent
                                            // with the insert. The same value appears in the
                                            // success toast.
                                            final String password = PasswordAwal.buat();
                                            hashMap.put("txtPassword", password);
                                            // position was captured when this card was bound, so
                                            // the new member is tied to this card's row id.
                                            hashMap.put("txtIdSatgas", "" + my_data.get(position).getId().toString());
                                            hashMap.put("txtIdPolda", "" + id_polda);
                                            hashMap.put("mobile", "android");

                                            PostResponseAsyncTask taskD = new PostResponseAsyncTask(context, hashMap, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d(LOG, s);
                                                    // Success is detected by a substring match on the
                                                    // raw response. Any other reply, including an empty
                                                    // one, shows the failure toast.
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil\nPassword : " + password, Toast.LENGTH_LONG).show();
                                                        // On success a new AdminAnggotaMabesPSatgasActivity
                                                        // is started rather than the current list being
                                                        // updated in place.
                                                        Intent i = new Intent(context, AdminAnggotaMabesPSatgasActivity.class);
                                                        context.startActivity(i);

                                                    } else {
                                                        Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                            taskD.execute("https://portal.example/mabes-android/insert_user_polda_satgas.php");
                                        }
                                    }
                                });
                                taskA.execute("https://portal.example/mabes-android/cektelepon.php");
                            }
                        });
                    }
                });

                // The member-list request is sent after the dialog and its buttons are set up. It
                // carries id_polda and the row id, and its response fills lvAnggota.
                HashMap hashMap = new HashMap();
                hashMap.put("txtId", "" + id_polda);
                hashMap.put("txtIdSatgas", my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        JsonConverter<Anggota> converter = new JsonConverter<Anggota>();
                        // Parses the JSON reply into Anggota objects. These become both the list's
                        // data and the lookup list used by the item click.
                        AnggotaArrayList = converter.toArrayList(s, Anggota.class);

                        // Maps each TextView id in layout_list_anggota to a string built from the
                        // item. For example, a member named BUDI shows "NAMA : BUDI".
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
                        // This position parameter shadows the card's position and indexes the
                        // member list, not my_data.
                        lvAnggota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedAnggota = AnggotaArrayList.get(position);

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Apakah anda yakin hapus data ini ?");
                                // Only YES sends the delete request. TIDAK has a null listener, so
                                // it just closes the confirmation.
                                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        HashMap hashMap = new HashMap();
                                        hashMap.put("txtUserId", "" + selectedAnggota.id_user);
                                        hashMap.put("mobile", "android");

                                        PostResponseAsyncTask taskD = new PostResponseAsyncTask(context, hashMap, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")) {
                                                    Toast.makeText(context, "Berhasil", Toast.LENGTH_LONG).show();
                                                    // After a successful delete,
                                                    // AdminAnggotaMabesActivity is started, which is a
                                                    // different screen from the one opened after an
                                                    // insert.
                                                    Intent i = new Intent(context, AdminAnggotaMabesActivity.class);
                                                    context.startActivity(i);

                                                } else {
                                                    Toast.makeText(context, "Gagal mengirim data \n Coba sesaat lagi !", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        taskD.execute("https://portal.example/mabes-android/hapus_user_anggota.php");
                                    }
                                });
                                builder.setNegativeButton("TIDAK", null);
                                builder.show();
                            }
                        });
                    }
                });
                task.execute("https://portal.example/mabes-android/admin_list_anggota_polda_satgas_v2.php");
            }
        });

        // Each tap flips the holder's state. true shows the expandable area with the minus icon,
        // and false hides it with the plus icon.
        holder.bt_toggle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.state == true) {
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

        // The row id is sent to the server first. Only a reply containing "success" stores the row
        // and navigates; otherwise a short toast says there are no sub entries.
        holder.subsatgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap = new HashMap();
                hashMap.put("txtId", "" + my_data.get(position).getId().toString());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Intent i = new Intent(context, AdminAnggotaMabesPSubsatgasActivity.class);
                            // The id and name are saved with apply before startActivity is called.
                            editor.putString("id_satgas", "" + my_data.get(position).getId().toString());
                            editor.putString("satgas", "" + my_data.get(position).getNama().toString());
                            editor.apply();
                            context.startActivity(i);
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
     * Checks the fields in order and returns false at the first problem, setting the error on that
     * field. A phone number of "08123" (5 characters) or 14 digits fails the 10 to 13 length rule.
     * The phone number is not trimmed, but name and position are, so text made only of spaces
     * counts as empty.
     */
    private boolean validasi() {
        if (etTelepon.getText().toString().isEmpty()) {
            etTelepon.setError("Nomor Handphone Kosong !");
            return false;
        } else if (etTelepon.getText().toString().length() < 10 || etTelepon.getText().toString().length() > 13) {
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

    @Override
    public int getItemCount() {
        // One card per element of my_data.
        return my_data.size();
    }

    /**
     * Holds the card's views along with its own expand state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView kategori, anggota, subsatgas;
        ImageButton bt_toggle_text;
        private View lyt_expand_text;
        private boolean state = false;

        public ViewHolder(View view) {
            super(view);
            kategori = (TextView) view.findViewById(R.id.kategori);
            anggota = (TextView) view.findViewById(R.id.anggota);
            subsatgas = (TextView) view.findViewById(R.id.subsatgas);
            bt_toggle_text = (ImageButton) view.findViewById(R.id.bt_toggle_text);
            lyt_expand_text = view.findViewById(R.id.lyt_expand_text);
            // The expandable area starts hidden, which matches state starting as false, so the
            // first tap expands it.
            lyt_expand_text.setVisibility(View.GONE);
        }
    }
}
