package com.valrivio.fotostop;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FilterSelectionListener implements DialogInterface.OnMultiChoiceClickListener {

    private ImageActivity activity;
    private ArrayList list;

    FilterSelectionListener(ImageActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Handler for multi-choice selection of image filters.  We keep a dynamic list of choices in the activity
     * to maintain correct state, and fill it according to selections.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // list must follow the dialog's item order. Checked tags go into activity.filterTags, which the
        // filter dialog reads, and never twice.
        final String tagName = (String) list.get(which);
        if (isChecked) {
            if (!activity.filterTags.contains(tagName)) activity.filterTags.add(tagName);
        } else {
            if (activity.filterTags.contains(tagName)) activity.filterTags.remove(tagName);
        }
    }
}
