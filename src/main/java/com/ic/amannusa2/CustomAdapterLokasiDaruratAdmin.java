/*
 * Shows emergency location reports to an admin as cards. Each card can call the sender or open map
 * directions to the location. The card text and the location handler work like
 * CustomAdapterLokasiDarurat. The call handler places a direct call only if the number is not
 * blank and CALL_PHONE is already granted. Otherwise it asks for the permission or shows a toast.
 * Every handler reads the list entry by the position captured when the card was bound.
 */
package com.ic.amannusa2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class CustomAdapterLokasiDaruratAdmin extends RecyclerView.Adapter<CustomAdapterLokasiDaruratAdmin.ViewHolder> {

    private Context context;
    private List<DataLokasiDaruratAdmin> my_data;

    public CustomAdapterLokasiDaruratAdmin(Context context, List<DataLokasiDaruratAdmin> my_data) {
    this.context = context;
    this.my_data = my_data;
}

    @Override
    public CustomAdapterLokasiDaruratAdmin.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lokasi_darurat_admin, parent, false);
        return new CustomAdapterLokasiDaruratAdmin.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterLokasiDaruratAdmin.ViewHolder holder, final int position) {

        // Shows title and status joined by ", ". If either is null, binding throws.
        holder.tvJudul.setText(my_data.get(position).getjudul_komplain().toString() + ", " + my_data.get(position).getstatus().toString());
        holder.tvKategori.setText("Kategori : C-19");
        holder.tvWaktu.setText(my_data.get(position).gettimeofrequest().toString());
        holder.tvAlamat.setText("Alamat : " + my_data.get(position).getalamat_komplain().toString());
        holder.tvPublisher.setText("Nama Pengirim : " + my_data.get(position).getname().toString());

        holder.btnTelepon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be non-null because toString() is called on it. A blank number
                // is dealt with in the next check.
                String phone_number = my_data.get(position).gettelephone_number().toString();

                // The number is trimmed first, so an entry with only spaces, such as "  ", is
                // treated as having no number and only shows the toast.
                if (phone_number.trim().length() > 0) {
                    // CALL_PHONE is a runtime permission. Without it, firing ACTION_CALL would
                    // throw a SecurityException, so the app asks first.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The context given to the constructor must be an Activity, or this cast
                        // throws ClassCastException. The answer goes to that Activity's permission
                        // callback with REQUEST_CALL, and this tap places no call.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                    } else {
                        // For a number "123", the URI is "tel:123". ACTION_CALL starts dialing at
                        // once, with no confirmation screen.
                        String dial = "tel:" + phone_number;
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                    }
                } else {
                    Toast.makeText(context, "Tidak ada Nomor", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btnLokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                double latitude = my_data.get(position).getLatitude();
                double longitude = my_data.get(position).getLongitude();

                // Coordinates are turned into text with a '.' decimal point, whatever the device
                // locale.
                String _latitude = Double.toString(latitude);
                String _longitude = Double.toString(longitude);

                String _judul_komplain = my_data.get(position).getjudul_komplain();

                // For latitude -8.5, longitude 116.1 and title "Pos A", the query becomes
                // daddr=-8.5,116.1 (Pos A).
                String url = String.format(Locale.ENGLISH, "https://maps.google.com/maps?daddr=%s,%s (%s)", _latitude, _longitude, _judul_komplain);

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK allows the start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This targets the maps app's activity directly. If that app is not installed,
                // ActivityNotFoundException is thrown.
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
        public TextView btnTelepon;
        public TextView btnDetail;

        public ViewHolder(View v) {
            super(v);

            tvJudul = v.findViewById(R.id.tvJudul);
            tvKategori = v.findViewById(R.id.tvKategori);
            tvWaktu = v.findViewById(R.id.tvWaktu);
            tvAlamat = v.findViewById(R.id.tvAlamat);
            tvPublisher = v.findViewById(R.id.tvPublisher);
            btnLokasi = v.findViewById(R.id.btnLokasi);
            btnTelepon = v.findViewById(R.id.btnTelepon);
            btnDetail = v.findViewById(R.id.btnDetail);
        }
    }

    /**
     * Request code sent with the CALL_PHONE request so the Activity's result callback can tell
     * this request apart from others.
     */
    private static final int REQUEST_CALL = 1;

}
