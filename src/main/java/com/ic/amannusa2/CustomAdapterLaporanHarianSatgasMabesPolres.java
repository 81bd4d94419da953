/*
 * Shows one card per polres daily report entry with its name, labelled counts and a note. Binding
 * fills the cached text views of each ViewHolder from the row at that position, and shows a dash
 * when the note is the literal text "null". Cards here have no click handling, so this is the last
 * level of the report views.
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

public class CustomAdapterLaporanHarianSatgasMabesPolres extends RecyclerView.Adapter<CustomAdapterLaporanHarianSatgasMabesPolres.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    private List<DataLaporanHarianSatgasPolres> my_data;
    /**
     * Fetched on every bind from the session preference file; nothing in this adapter reads or
     * writes through them.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSatgasMabesPolres(Context context, List<DataLaporanHarianSatgasPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_laporan_hari_satgas_polres, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Each field is converted with toString(), so a null value makes binding fail for that
        // row.
        holder.nama.setText(""+my_data.get(position).getNama().toString());
        // Counts keep their labels, for example sembuh "3" becomes "Sembuh : 3".
        holder.positif.setText("Positif : "+my_data.get(position).getPositif().toString());
        holder.sembuh.setText("Sembuh : "+my_data.get(position).getSembuh().toString());
        holder.meninggal.setText("Meninggal : "+my_data.get(position).getMeninggal().toString());
        holder.lidik.setText("Keg.Lidik : "+my_data.get(position).getLidik().toString());
        holder.pulbaket.setText("Keg.Pulbaket : "+my_data.get(position).getPulbaket().toString());

        // A note whose text is exactly "null" is shown as "Ket : -"; any other note, including an
        // empty one, is shown after the label.
        if (my_data.get(position).getKet().toString().equals("null")){
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : "+my_data.get(position).getKet().toString());
        }

    }

    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows nothing.
        return my_data.size();
    }

    /**
     * Caches the seven text views so each bind only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nama;
        public TextView positif;
        public TextView sembuh;
        public TextView meninggal;
        public TextView lidik;
        public TextView pulbaket;
        public TextView ket;

        public ViewHolder(View v) {
            super(v);
            nama = (TextView)v.findViewById(R.id.nama);
            positif = (TextView)v.findViewById(R.id.positif);
            sembuh = (TextView)v.findViewById(R.id.sembuh);
            meninggal = (TextView)v.findViewById(R.id.meninggal);
            lidik = (TextView)v.findViewById(R.id.lidik);
            pulbaket = (TextView)v.findViewById(R.id.pulbaket);
            ket = (TextView)v.findViewById(R.id.ket);
        }

    }

}
