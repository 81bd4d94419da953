/*
 * Lists emergency location reports as cards and opens a map with directions to a card's location.
 * onBindViewHolder fills each card from the entry at its position and then attaches click
 * handlers. Those handlers look the entry up again by that same position when clicked. The
 * location handler turns the entry's coordinates and title into a maps URL and starts a view
 * intent aimed at the maps app.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class CustomAdapterLokasiDarurat extends RecyclerView.Adapter<CustomAdapterLokasiDarurat.ViewHolder> {

    private Context context;
    private List<DataLokasiDaruratAdmin> my_data;

    public CustomAdapterLokasiDarurat(Context context, List<DataLokasiDaruratAdmin> my_data) {
    this.context = context;
    this.my_data = my_data;
}

    @Override
    public CustomAdapterLokasiDarurat.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lokasi_darurat, parent, false);
        return new CustomAdapterLokasiDarurat.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterLokasiDarurat.ViewHolder holder, final int position) {

        // Title and status are joined with ", ", so "A" and "Selesai" give "A, Selesai". A null in
        // either one throws on toString().
        holder.tvJudul.setText(my_data.get(position).getjudul_komplain().toString() + ", " + my_data.get(position).getstatus().toString());
        // The category text is fixed and does not come from the entry.
        holder.tvKategori.setText("Kategori : C-19");
        holder.tvWaktu.setText(my_data.get(position).gettimeofrequest().toString());
        holder.tvAlamat.setText("Alamat : " + my_data.get(position).getalamat_komplain().toString());
        holder.tvPublisher.setText("Nama Pengirim : " + my_data.get(position).getname().toString());

        holder.btnLokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                double latitude = my_data.get(position).getLatitude();
                double longitude = my_data.get(position).getLongitude();

                // Double.toString always uses '.' as the decimal separator, so the URL does not
                // depend on the device locale. For example, -8.5 becomes "-8.5".
                String _latitude = Double.toString(latitude);
                String _longitude = Double.toString(longitude);

                String _judul_komplain = my_data.get(position).getjudul_komplain();

                // With latitude -8.5, longitude 116.1 and title "Pos A", the query becomes
                // daddr=-8.5,116.1 (Pos A). The title in parentheses labels the destination.
                String url = String.format(Locale.ENGLISH, "https://maps.google.com/maps?daddr=%s,%s (%s)", _latitude, _longitude, _judul_komplain);

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the start succeed even when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This pins the intent to one activity of the maps package. If that package is
                // missing, startActivity throws ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
        });

        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvJudul;
        public TextView tvKategori;
        public TextView tvWaktu;
        public TextView tvAlamat;
        public TextView tvPublisher;
        public TextView btnLokasi;
        public TextView btnDetail;

        public ViewHolder(View v) {
            super(v);

            tvJudul = v.findViewById(R.id.tvJudul);
            tvKategori = v.findViewById(R.id.tvKategori);
            tvWaktu = v.findViewById(R.id.tvWaktu);
            tvAlamat = v.findViewById(R.id.tvAlamat);
            tvPublisher = v.findViewById(R.id.tvPublisher);
            btnLokasi = v.findViewById(R.id.btnLokasi);
            btnDetail = v.findViewById(R.id.btnDetail);
        }
    }
}
