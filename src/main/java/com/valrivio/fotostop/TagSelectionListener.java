/*
 * Keeps a caller-owned list of the tag names ticked in a multi-choice dialog.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;

import java.util.ArrayList;

final class TagSelectionListener implements DialogInterface.OnMultiChoiceClickListener {

    private ArrayList items;
    private ArrayList selected;

    TagSelectionListener(ArrayList items, ArrayList selected) {
        this.items = items;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // items must be in the dialog's item order for which to map to the right name.
        String name = (String) items.get(which);
        if (isChecked) {
            // A name is added only once, however many check events arrive.
            if (!selected.contains(name)) selected.add(name);
        } else {
            // remove with a String argument removes by value, not by index.
            if (selected.contains(name)) selected.remove(name);
        }
    }
}
