/*
 * Binds each DataKategori to a row inflated from spinner_item and shows only its name.
 * BaseAdapter's default getDropDownView calls getView, so the open dropdown uses the same row.
 */
package com.ic.amannusa2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Shows the names of the caller's list of DataKategori in a spinner; the list stays the caller's. */
public class AdapterKategori extends BaseAdapter {

    private Context context;
    private List<DataKategori> items;

    public AdapterKategori(Context context, List<DataKategori> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the caller reorders or edits the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is passed in. The root of spinner_item must be a
            // TextView for the cast below to succeed.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getNama());
        return convertView;
    }
}
