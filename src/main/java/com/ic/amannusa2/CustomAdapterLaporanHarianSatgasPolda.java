/*
 * Lists DataLaporanHarianSatgasPolda records as cards in a RecyclerView. onCreateViewHolder
 * inflates a card and caches its text views, onBindViewHolder fills them for one position, and
 * getItemCount bounds the positions. Binding also wires the polres view: a tap saves that record's
 * id_polda under l_id_polda in the session preferences, then opens
 * AdminLaporanHarianSatgasPoldaPolresActivity, which can read that key from the same preferences.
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

public class CustomAdapterLaporanHarianSatgasPolda extends RecyclerView.Adapter<CustomAdapterLaporanHarianSatgasPolda.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    /**
     * Held by reference and read on every bind and count, so a caller that changes the list must
     * notify the adapter before the cards reflect it.
     */
    private List<DataLaporanHarianSatgasPolda> my_data;

    SharedPreferences pref;
    /**
     * Replaced on every bind; the click handler reads this field at tap time, so it uses the
     * newest editor, which targets the same session file.
     */
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSatgasPolda(Context context, List<DataLaporanHarianSatgasPolda> my_data) {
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
        public TextView polres;

        public ViewHolder(View itemView) {
            super(itemView);

            nama = itemView.findViewById(R.id.nama);
            positif = itemView.findViewById(R.id.positif);
            sembuh = itemView.findViewById(R.id.sembuh);
            meninggal = itemView.findViewById(R.id.meninggal);
            lidik = itemView.findViewById(R.id.lidik);
            pulbaket = itemView.findViewById(R.id.pulbaket);
            ket = itemView.findViewById(R.id.ket);
            polres = itemView.findViewById(R.id.polres);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; passing parent
        // still lets the card's layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_laporan_hari_satgas_polda, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        holder.nama.setText(my_data.get(position).getNama().toString());
        // Counts follow their label, so a positif of 12 shows "Positif : 12".
        holder.positif.setText("Positif : " + my_data.get(position).getPositif().toString());
        holder.sembuh.setText("Sembuh : " + my_data.get(position).getSembuh().toString());
        holder.meninggal.setText("Meninggal : " + my_data.get(position).getMeninggal().toString());
        holder.lidik.setText("Keg.Lidik : " + my_data.get(position).getLidik().toString());
        holder.pulbaket.setText("Keg.Pulbaket : " + my_data.get(position).getPulbaket().toString());

        // A note whose text is exactly "null" is shown as "Ket : -"; any other text, even empty,
        // follows the label.
        if (my_data.get(position).getKet().toString().equals("null")) {
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : " + my_data.get(position).getKet().toString());
        }

        holder.polres.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Saved before starting the activity; apply updates the in-memory
                        // preferences at once and writes to disk later, so the new screen already
                        // sees the id.
                        editor.putString("l_id_polda", "" + my_data.get(position).getId_polda().toString());
                        editor.apply();
                        Intent intent = new Intent(context, AdminLaporanHarianSatgasPoldaPolresActivity.class);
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
