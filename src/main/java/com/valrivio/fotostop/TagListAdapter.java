/*
 * Shows each tag string as one list row. getView reuses the recycled row when there is one, and
 * otherwise inflates tag_list_item into a new LinearLayout. It then sets the row's text1 view to
 * the item at that position.
 */
package com.valrivio.fotostop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class TagListAdapter extends ArrayAdapter {

    private int itemLayout = R.layout.tag_list_item;
    private Context context;

    TagListAdapter(Context context, ArrayList tags) {
        super(context, R.layout.tag_list_item, tags);
        this.context = context;
    }

    public View getView(int p, View convertView, ViewGroup parent) {
        LinearLayout item;
        // Recycled views are cast to LinearLayout, so the list must only pass back rows created
        // here.
        if (convertView == null) {
            item = new LinearLayout(context);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(itemLayout, item, true);
        } else {
            item = (LinearLayout) convertView;
        }
        TextView tagName = (TextView) item.findViewById(android.R.id.text1);
        // Each item is cast to CharSequence, so the list given to the constructor must hold
        // strings or other CharSequences.
        tagName.setText((CharSequence) getItem(p));

        return item;
    }

}
