/*
 * Shows one card per daily report entry, listing its name and counts (positive, recovered,
 * deceased, lidik, pulbaket) and a note, each with a fixed label prefix. The onBindViewHolder step
 * fills the cached text views of a ViewHolder from the row at that position. The polda label on
 * every card opens the same polda-level report activity and passes no row data.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterLaporanHarianSatgasMabes extends RecyclerView.Adapter<CustomAdapterLaporanHarianSatgasMabes.ViewHolder> {

    /**
     * Tag constant.
     */
    final String LOG = "CustomAdapter";

    private Context context;
    private List<DataLaporanHarianSatgasMabes> my_data;

    public CustomAdapterLaporanHarianSatgasMabes(Context context, List<DataLaporanHarianSatgasMabes> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_laporan_hari_satgas_mabes, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Every getter result is converted with toString(), so a null value in any field makes
        // binding fail for that row.
        holder.nama.setText(""+my_data.get(position).getNama().toString());
        // Each count is shown with its label, for example positif "5" becomes "Positif : 5".
        holder.positif.setText("Positif : "+my_data.get(position).getPositif().toString());
        holder.sembuh.setText("Sembuh : "+my_data.get(position).getSembuh().toString());
        holder.meninggal.setText("Meninggal : "+my_data.get(position).getMeninggal().toString());
        holder.lidik.setText("Keg.Lidik : "+my_data.get(position).getLidik().toString());
        holder.pulbaket.setText("Keg.Pulbaket : "+my_data.get(position).getPulbaket().toString());
        // The note is shown as-is here, so a literal text "null" appears as "Ket : null".
        holder.ket.setText("Ket : "+my_data.get(position).getKet().toString());

        // Each card opens the same activity; nothing about the tapped row is stored or sent with
        // the intent.
        holder.polda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, AdminLaporanHarianSatgasMabesPoldaActivity.class);
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows no cards.
        return my_data.size();
    }

    /**
     * Looks up the card's eight text views once so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nama;
        public TextView positif;
        public TextView sembuh;
        public TextView meninggal;
        public TextView lidik;
        public TextView pulbaket;
        public TextView ket;
        public TextView polda;

        public ViewHolder(View v) {
            super(v);
            nama = (TextView)v.findViewById(R.id.nama);
            positif = (TextView)v.findViewById(R.id.positif);
            sembuh = (TextView)v.findViewById(R.id.sembuh);
            meninggal = (TextView)v.findViewById(R.id.meninggal);
            lidik = (TextView)v.findViewById(R.id.lidik);
            pulbaket = (TextView)v.findViewById(R.id.pulbaket);
            ket = (TextView)v.findViewById(R.id.ket);
            polda = (TextView)v.findViewById(R.id.polda);
        }

    }

}
