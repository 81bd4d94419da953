/*
 * Adapts a list of polres-level daily subsatgas report entries to cards, using the same polres
 * card layout and data type as CustomAdapterLaporanHarianSubsatgasPoldaPolres. onCreateViewHolder
 * inflates one card per view holder, onBindViewHolder writes one entry's fields into that card's
 * text views, and getItemCount returns the list size. The list is held by reference, so the
 * caller's later edits show up after a notify call.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterLaporanHarianSubsatgasPolres extends RecyclerView.Adapter<CustomAdapterLaporanHarianSubsatgasPolres.ViewHolder> {

    final String LOG = "CustomAdapter";
    private Context context;
    private List<DataLaporanHarianSubsatgasPolres> my_data;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSubsatgasPolres(Context context, List<DataLaporanHarianSubsatgasPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public CustomAdapterLaporanHarianSubsatgasPolres.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The card is not attached here. RecyclerView adds it when the holder is laid out.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_subsatgas_polres, parent, false);
        return new CustomAdapterLaporanHarianSubsatgasPolres.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterLaporanHarianSubsatgasPolres.ViewHolder holder, final int position) {

        pref = this.context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Every getter result passes through toString(), so each entry field must be non-null.
        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.subsatgas.setText(my_data.get(position).getSubsatgas().toString());
        holder.nama_kegiatan.setText(my_data.get(position).getNama_kegiatan().toString());
        // An entry whose location is the text "null" shows "Lokasi : -". Any other value is
        // appended after the label.
        if(my_data.get(position).getLokasi().toString().equals("null")){
            holder.lokasi.setText("Lokasi : -");
        } else {
            holder.lokasi.setText("Lokasi : " + my_data.get(position).getLokasi().toString());
        }
        // Activity and personnel counts are shown unchecked, so "null" would be displayed as that
        // word.
        holder.jml_giat.setText("Jml Giat : " + my_data.get(position).getJml_giat().toString());
        holder.jml_pers.setText("Jml Pers : " + my_data.get(position).getJml_pers().toString());

        // Leader and note follow the same dash rule, each with its own label.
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

    }

    @Override
    public int getItemCount() {
        // This is the row count RecyclerView uses. An empty list shows no cards.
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
