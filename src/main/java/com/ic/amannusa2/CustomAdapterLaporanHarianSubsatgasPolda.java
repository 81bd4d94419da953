/*
 * Shows one card per polda-level daily subsatgas report and lets the user open the polres list for
 * a card's polda. RecyclerView calls onCreateViewHolder to inflate a card, then onBindViewHolder
 * to copy the entry at that position into the card's text views, and getItemCount to size the
 * list. The constructor keeps a reference to the list passed in, so later changes to that list
 * show up after the adapter is notified. Tapping a card's polres view writes that entry's polda id
 * to the session preferences and then starts the polres screen, in that order.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterLaporanHarianSubsatgasPolda extends RecyclerView.Adapter<CustomAdapterLaporanHarianSubsatgasPolda.ViewHolder> {

    final String LOG = "CustomAdapter";
    private Context context;
    /**
     * Rows are read from this list by position at bind time, and its size is the row count.
     */
    private List<DataLaporanHarianSubsatgasPolda> my_data;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSubsatgasPolda(Context context, List<DataLaporanHarianSubsatgasPolda> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public CustomAdapterLaporanHarianSubsatgasPolda.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_subsatgas_polda, parent, false);
        return new CustomAdapterLaporanHarianSubsatgasPolda.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterLaporanHarianSubsatgasPolda.ViewHolder holder, final int position) {

        // The preferences and editor are fetched again on every bind and kept in fields, so every
        // click handler uses the editor from the latest bind. All of them point at the same
        // session file, named by the string resource.
        pref = this.context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // toString() is called on each getter result, so a null field throws at bind time instead
        // of showing blank text.
        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.subsatgas.setText(my_data.get(position).getSubsatgas().toString());
        holder.nama_kegiatan.setText(my_data.get(position).getNama_kegiatan().toString());
        // The literal text "null" stands for no value and is shown as a dash. For example, "null"
        // gives "Lokasi : -" and "Pos A" gives "Lokasi : Pos A".
        if(my_data.get(position).getLokasi().toString().equals("null")){
            holder.lokasi.setText("Lokasi : -");
        } else {
            holder.lokasi.setText("Lokasi : " + my_data.get(position).getLokasi().toString());
        }
        // The two counts get no "null" check and are printed exactly as stored.
        holder.jml_giat.setText("Jml Giat : " + my_data.get(position).getJml_giat().toString());
        holder.jml_pers.setText("Jml Pers : " + my_data.get(position).getJml_pers().toString());

        if(my_data.get(position).getPimpinan().toString().equals("null")){
            holder.pimpinan.setText("Pimpinan : -");
        } else {
            holder.pimpinan.setText("Pimpinan : " + my_data.get(position).getPimpinan().toString());
        }
        if(my_data.get(position).getKet().toString().equals("null")){
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : " + my_data.get(position).getKet().toString());
        }

        holder.polres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply() updates the in-memory preferences at once and writes to disk later, so a
                // read made after the activity starts already sees this value.
                editor.putString("l_id_polda", my_data.get(position).getId_polda().toString() + "");
                editor.apply();
                // pindah activity
                Intent intent = new Intent(context, AdminLaporanHarianSubsatgasPoldaPolresActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nama;
        public TextView subsatgas;
        public TextView nama_kegiatan;
        public TextView lokasi;
        public TextView jml_giat;
        public TextView jml_pers;
        public TextView pimpinan;
        public TextView ket;
        public TextView polres;

        public ViewHolder(View v) {
            super(v);

            nama = v.findViewById(R.id.nama);
            subsatgas = v.findViewById(R.id.subsatgas);
            nama_kegiatan = v.findViewById(R.id.nama_kegiatan);
            lokasi = v.findViewById(R.id.lokasi);
            jml_giat = v.findViewById(R.id.jml_giat);
            jml_pers = v.findViewById(R.id.jml_pers);
            pimpinan = v.findViewById(R.id.pimpinan);
            ket = v.findViewById(R.id.ket);
            polres = v.findViewById(R.id.polres);
        }
    }
}
