/*
 * Shows daily subsatgas report entries at polres level as cards, one for each entry in the list
 * given to the constructor. RecyclerView inflates a polres card in onCreateViewHolder, fills it in
 * onBindViewHolder from the entry at the bound position, and sizes the list with getItemCount. The
 * binding matches CustomAdapterLaporanHarianSubsatgasPolres field for field. No click handler is
 * attached to any view here.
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

public class CustomAdapterLaporanHarianSubsatgasPoldaPolres extends RecyclerView.Adapter<CustomAdapterLaporanHarianSubsatgasPoldaPolres.ViewHolder> {

    final String LOG = "CustomAdapter";
    private Context context;
    /**
     * The list is held by reference, and row positions index straight into it.
     */
    private List<DataLaporanHarianSubsatgasPolres> my_data;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSubsatgasPoldaPolres(Context context, List<DataLaporanHarianSubsatgasPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public CustomAdapterLaporanHarianSubsatgasPoldaPolres.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card itself. Passing the parent
        // still applies the layout's own layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_subsatgas_polres, parent, false);
        return new CustomAdapterLaporanHarianSubsatgasPoldaPolres.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterLaporanHarianSubsatgasPoldaPolres.ViewHolder holder, final int position) {

        pref = this.context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // A null name, subsatgas or activity name throws on toString() during binding.
        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.subsatgas.setText(my_data.get(position).getSubsatgas().toString());
        holder.nama_kegiatan.setText(my_data.get(position).getNama_kegiatan().toString());
        // Only the exact text "null" becomes a dash. For example, "null" gives "Lokasi : -" and
        // "Pos B" gives "Lokasi : Pos B".
        if(my_data.get(position).getLokasi().toString().equals("null")){
            holder.lokasi.setText("Lokasi : -");
        } else {
            holder.lokasi.setText("Lokasi : " + my_data.get(position).getLokasi().toString());
        }
        // Counts are shown without the "null" check, so they appear as stored.
        holder.jml_giat.setText("Jml Giat : " + my_data.get(position).getJml_giat().toString());
        holder.jml_pers.setText("Jml Pers : " + my_data.get(position).getJml_pers().toString());

        // The leader and note fields use the same "null"-to-dash rule as the location.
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
        // The list must not be null, since its size is read directly.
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
