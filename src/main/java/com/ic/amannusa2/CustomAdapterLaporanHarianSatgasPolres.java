/*
 * Shows DataLaporanHarianSatgasPolres records as cards in a RecyclerView, one per list element,
 * with the name, positif, sembuh and meninggal counts, lidik and pulbaket counts and a note.
 * onCreateViewHolder inflates a card_laporan_hari_satgas_polres card and keeps its seven text
 * views in a ViewHolder; onBindViewHolder writes the labelled texts for a position; getItemCount
 * returns the list size. No tap action is set on a card.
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

public class CustomAdapterLaporanHarianSatgasPolres extends RecyclerView.Adapter<CustomAdapterLaporanHarianSatgasPolres.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    /**
     * Stored by reference; every bind and count reads it, so the adapter must be notified after
     * the caller edits the list.
     */
    private List<DataLaporanHarianSatgasPolres> my_data;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSatgasPolres(Context context, List<DataLaporanHarianSatgasPolres> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nama;
        public TextView positif;
        public TextView sembuh;
        public TextView meninggal;
        public TextView lidik;
        public TextView pulbaket;
        public TextView ket;

        /**
         * Finding each view once here spares a view-tree search on every later bind of this reused
         * card.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            nama = itemView.findViewById(R.id.nama);
            positif = itemView.findViewById(R.id.positif);
            sembuh = itemView.findViewById(R.id.sembuh);
            meninggal = itemView.findViewById(R.id.meninggal);
            lidik = itemView.findViewById(R.id.lidik);
            pulbaket = itemView.findViewById(R.id.pulbaket);
            ket = itemView.findViewById(R.id.ket);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RecyclerView adds the card itself, hence attachToRoot false; parent is passed so the
        // card's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_satgas_polres, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        holder.nama.setText(my_data.get(position).getNama().toString());
        // Each count is prefixed by its label, so a sembuh of 3 shows "Sembuh : 3".
        holder.positif.setText("Positif : " + my_data.get(position).getPositif().toString());
        holder.sembuh.setText("Sembuh : " + my_data.get(position).getSembuh().toString());
        holder.meninggal.setText("Meninggal : " + my_data.get(position).getMeninggal().toString());
        holder.lidik.setText("Keg.Lidik : " + my_data.get(position).getLidik().toString());
        holder.pulbaket.setText("Keg.Pulbaket : " + my_data.get(position).getPulbaket().toString());

        // Only the exact text "null" is replaced, giving "Ket : -"; other text is printed after
        // the label unchanged.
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
