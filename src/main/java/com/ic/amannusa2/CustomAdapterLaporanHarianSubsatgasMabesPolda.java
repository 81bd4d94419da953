/*
 * Lists DataLaporanHarianSubsatgasPolda activity reports as cards in a RecyclerView.
 * onCreateViewHolder inflates a card and caches its views; onBindViewHolder fills them, labels
 * most fields and turns a "null" text into a dash; getItemCount returns the list size. A tap on
 * the polres view stores the record's id_polda under l_id_polda in the session preferences and
 * then starts AdminLaporanHarianSubsatgasMabesPolresActivity, which can read that key from the
 * same preferences.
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

public class CustomAdapterLaporanHarianSubsatgasMabesPolda extends RecyclerView.Adapter<CustomAdapterLaporanHarianSubsatgasMabesPolda.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    /**
     * Held by reference; getItemCount and each bind read it, so changes need an adapter
     * notification.
     */
    private List<DataLaporanHarianSubsatgasPolda> my_data;

    SharedPreferences pref;
    /**
     * Reassigned on every bind; the listener reads this field at tap time, so it writes through
     * the latest editor, which targets the same session file.
     */
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSubsatgasMabesPolda(Context context, List<DataLaporanHarianSubsatgasPolda> my_data) {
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
        // attachToRoot is false because the RecyclerView attaches the card; parent is passed so
        // the card's layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_subsatgas_polda, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.subsatgas.setText(my_data.get(position).getSubsatgas().toString());
        // Name, subsatgas and activity name are shown without a label or a "null" check.
        holder.nama_kegiatan.setText(my_data.get(position).getNama_kegiatan().toString());

        // Only the exact text "null" becomes "Lokasi : -"; empty text still prints as "Lokasi : ".
        if (my_data.get(position).getLokasi().toString().equals("null")) {
            holder.lokasi.setText("Lokasi : -");
        } else {
            holder.lokasi.setText("Lokasi : " + my_data.get(position).getLokasi().toString());
        }

        // Counts follow their label: a jml_pers of 20 shows "Jml Pers : 20".
        holder.jml_giat.setText("Jml Giat : " + my_data.get(position).getJml_giat().toString());
        holder.jml_pers.setText("Jml Pers : " + my_data.get(position).getJml_pers().toString());

        if (my_data.get(position).getPimpinan().toString().equals("null")) {
            holder.pimpinan.setText("Pimpinan : -");
        } else {
            holder.pimpinan.setText("Pimpinan : " + my_data.get(position).getPimpinan().toString());
        }

        if (my_data.get(position).getKet().toString().equals("null")) {
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : " + my_data.get(position).getKet().toString());
        }

        holder.polres.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The key is saved before the activity starts; apply changes the in-memory
                        // preferences at once and writes to disk later, so the started screen can
                        // read it straight away.
                        editor.putString("l_id_polda", "" + my_data.get(position).getId_polda().toString());
                        editor.apply();
                        Intent intent = new Intent(context, AdminLaporanHarianSubsatgasMabesPolresActivity.class);
                        context.startActivity(intent);

                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }
}
