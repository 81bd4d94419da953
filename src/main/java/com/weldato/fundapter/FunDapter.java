/*
 * Adapts a List to a ListView by inflating one layout per row. For each row it writes the
 * BindDictionary's text extractors into TextViews and passes its image extractors through their
 * loaders into ImageViews. Rows are reused when the ListView offers one, so every bound view is
 * rewritten on each call.
 */
package com.weldato.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldato.fundapter.extractors.StringExtractor;

import java.util.List;
import java.util.Map;

/** A ListView adapter that fills each row's layout from a BindDictionary. */
public class FunDapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data;
    private final int layoutResource;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, List<T> data, int layoutResource, BindDictionary<T> dictionary) {
        this.context = context;
        this.data = data;
        this.layoutResource = layoutResource;
        this.dictionary = dictionary;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; otherwise the layout is inflated against the parent
        // without attaching it, since the ListView attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResource, parent, false);
        T item = getItem(position);
        // Every text field id must be a TextView in this layout; a missing id or another view type
        // fails here.
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.stringFields.entrySet()) {
            ((TextView) row.findViewById(e.getKey())).setText(e.getValue().getStringValue(item, position));
        }
        // Each image field's value goes as the url to its loader, together with the ImageView of
        // the same id.
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.imageFields.entrySet()) {
            dictionary.imageLoaders.get(e.getKey())
                    .loadImage(e.getValue().getStringValue(item, position), (ImageView) row.findViewById(e.getKey()));
        }
        return row;
    }
}
