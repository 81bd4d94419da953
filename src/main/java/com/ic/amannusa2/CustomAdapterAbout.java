/*
 * Binds each DataAbout to a card_about button that shows its name and opens TentangActivity with
 * its id on click. It keeps the caller's list by reference, so the item count and the clicks
 * follow later changes to that list once the adapter is notified.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

/**
 * Lists the about-page categories; a tap opens TentangActivity with the category's id as extra "kirimId".
 */
public class CustomAdapterAbout extends RecyclerView.Adapter<CustomAdapterAbout.ViewHolder> {

    private Context context;
    /**
     * Stored by reference, not copied, so the caller owns this list and must notify the adapter
     * after changing it.
     */
    private List<DataAbout> my_data;

    public CustomAdapterAbout(Context context, List<DataAbout> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public CustomAdapterAbout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_about, parent, false);
        return new CustomAdapterAbout.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CustomAdapterAbout.ViewHolder holder, final int position) {

        holder.btnKategori.setText(my_data.get(position).getNama());
        // A new listener is set on every bind because holders are recycled, which replaces the one
        // left by the previous item. The position is the one captured at bind time.
        holder.btnKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent sets no new-task flag, so the context passed in is expected to be an
                // Activity.
                Intent i = new Intent(context, TentangActivity.class);
                i.putExtra("kirimId", my_data.get(position).getId());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public Button btnKategori;

        public ViewHolder(View itemView) {
            super(itemView);
            // The button is looked up once per holder and reused on each rebind.
            btnKategori = (Button) itemView.findViewById(R.id.btnKategori);
        }
    }
}
