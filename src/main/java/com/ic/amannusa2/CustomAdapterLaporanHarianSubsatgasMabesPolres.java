/*
 * Lists DataLaporanHarianSubsatgasPolres activity reports as cards in a RecyclerView.
 * onCreateViewHolder inflates a card_laporan_hari_subsatgas_polres card and caches its views;
 * onBindViewHolder fills name, subsatgas and activity name as given and prefixes location, counts,
 * leader and note with labels; getItemCount returns the list size. The polres view is looked up
 * but binding sets no text or listener on it, so its look comes from the layout alone.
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

public class CustomAdapterLaporanHarianSubsatgasMabesPolres extends RecyclerView.Adapter<CustomAdapterLaporanHarianSubsatgasMabesPolres.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    /**
     * Kept by reference; each bind and count reads it, so the adapter must be notified after the
     * list changes.
     */
    private List<DataLaporanHarianSubsatgasPolres> my_data;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSubsatgasMabesPolres(Context context, List<DataLaporanHarianSubsatgasPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nama;
        public TextView subsatgas;
        public TextView nama_kegiatan;
        public TextView lokasi;
        public TextView jml_giat;
        public TextView jml_pers;
        public TextView pimpinan;
        public TextView ket;
        public TextView polres;

        /**
         * Each view is found once per inflated card, so rebinding a reused card needs no further
         * view-tree search.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            nama = itemView.findViewById(R.id.nama);
            subsatgas = itemView.findViewById(R.id.subsatgas);
            nama_kegiatan = itemView.findViewById(R.id.nama_kegiatan);
            lokasi = itemView.findViewById(R.id.lokasi);
            jml_giat = itemView.findViewById(R.id.jml_giat);
            jml_pers = itemView.findViewById(R.id.jml_pers);
            pimpinan = itemView.findViewById(R.id.pimpinan);
            ket = itemView.findViewById(R.id.ket);
            polres = itemView.findViewById(R.id.polres);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RecyclerView attaches the card itself, hence attachToRoot false; parent still
        // supplies layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_subsatgas_polres, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.subsatgas.setText(my_data.get(position).getSubsatgas().toString());
        holder.nama_kegiatan.setText(my_data.get(position).getNama_kegiatan().toString());

        // "null" text becomes "Lokasi : -"; the same rule is applied to the leader and note below.
        if (my_data.get(position).getLokasi().toString().equals("null")) {
            holder.lokasi.setText("Lokasi : -");
        } else {
            holder.lokasi.setText("Lokasi : " + my_data.get(position).getLokasi().toString());
        }

        // Counts follow their label: a jml_giat of 4 shows "Jml Giat : 4".
        holder.jml_giat.setText("Jml Giat : " + my_data.get(position).getJml_giat().toString());
        holder.jml_pers.setText("Jml Pers : " + my_data.get(position).getJml_pers().toString());

        if (my_data.get(position).getPimpinan().toString().equals("null")) {
            holder.pimpinan.setText("Pimpinan : -");
        } else {
            holder.pimpinan.setText("Pimpinan : " + my_data.get(position).getPimpinan().toString());
        }

        // A note reading exactly "null" shows as "Ket : -"; other text follows the label
        // unchanged.
        if (my_data.get(position).getKet().toString().equals("null")) {
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : " + my_data.get(position).getKet().toString());
        }

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }
}
