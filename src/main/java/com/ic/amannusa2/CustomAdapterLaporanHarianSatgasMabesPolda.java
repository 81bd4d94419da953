/*
 * Shows one card per polda daily report entry with its name, labelled counts and a note. The
 * polres label of a card writes that row's polda id into the session preferences under
 * "l_id_polda" and then opens the polres-level report activity, which can read the id from the
 * same preferences. The preferences and editor are fetched anew on each bind and shared by all
 * click handlers.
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

public class CustomAdapterLaporanHarianSatgasMabesPolda extends RecyclerView.Adapter<CustomAdapterLaporanHarianSatgasMabesPolda.ViewHolder> {

    final String LOG = "CustomAdapter";

    private Context context;
    private List<DataLaporanHarianSatgasPolda> my_data;
    /**
     * Reassigned on every bind; the click handlers use whichever editor was fetched last, which
     * writes to the same session file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterLaporanHarianSatgasMabesPolda(Context context, List<DataLaporanHarianSatgasPolda> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_laporan_hari_satgas_polda, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Uses the session preference file named by the R.string.session resource in private mode.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // A null getter result fails at toString(), so each of these fields must be present.
        holder.nama.setText(""+my_data.get(position).getNama().toString());
        holder.positif.setText("Positif : "+my_data.get(position).getPositif().toString());
        holder.sembuh.setText("Sembuh : "+my_data.get(position).getSembuh().toString());
        holder.meninggal.setText("Meninggal : "+my_data.get(position).getMeninggal().toString());
        holder.lidik.setText("Keg.Lidik : "+my_data.get(position).getLidik().toString());
        holder.pulbaket.setText("Keg.Pulbaket : "+my_data.get(position).getPulbaket().toString());

        // The note arrives as text, and the literal string "null" is shown as "Ket : -" instead,
        // for example "null" becomes "Ket : -" while "OK" becomes "Ket : OK".
        if (my_data.get(position).getKet().toString().equals("null")){
            holder.ket.setText("Ket : -");
        } else {
            holder.ket.setText("Ket : "+my_data.get(position).getKet().toString());
        }

        holder.polres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The polda id is written before the activity starts; apply() updates the
                // in-memory preferences at once, so the next screen reads the new value even
                // before the disk write finishes.
                editor.putString("l_id_polda",""+my_data.get(position).getId_polda().toString());
                editor.apply();
                Intent i = new Intent(context, AdminLaporanHarianSatgasMabesPolresActivity.class);
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per list entry.
        return my_data.size();
    }

    /**
     * Caches the card's text views, including the polres label used for navigation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nama;
        public TextView positif;
        public TextView sembuh;
        public TextView meninggal;
        public TextView lidik;
        public TextView pulbaket;
        public TextView ket;
        public TextView polres;

        public ViewHolder(View v) {
            super(v);
            nama = (TextView)v.findViewById(R.id.nama);
            positif = (TextView)v.findViewById(R.id.positif);
            sembuh = (TextView)v.findViewById(R.id.sembuh);
            meninggal = (TextView)v.findViewById(R.id.meninggal);
            lidik = (TextView)v.findViewById(R.id.lidik);
            pulbaket = (TextView)v.findViewById(R.id.pulbaket);
            ket = (TextView)v.findViewById(R.id.ket);
            polres = (TextView)v.findViewById(R.id.polres);
        }

    }

}
