package com.valrivio.fotostop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Layout to display connected tags.
 */
public class TagLayout extends LinearLayout
{
    TagLayout(final Context context)
    {
        super(context);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Checks if the tags are visible, looking at
     * the preferences.
     * @return true if the tags are visible
     */
    public final boolean isTagsVisible()
    {
        // Reading visibility also applies it to the layout; tags default to shown when the
        // preference is unset.
        boolean visible;
        visible = preferences.getBoolean("pref_osd_show_tags", true);
        setVisibility(visible ? VISIBLE : INVISIBLE);
        return visible;
    }

    /**
     * Sets the tag names in this class, creating the
     * appropriate {@link TextView} object.
     * @param tagNames names of the tags to display
     */

    public void setTagNames(final List tagNames)
    {
        // When tags are hidden, the old views stay in place and are not refreshed.
        if (isTagsVisible())
        {
            // Clearing first stops repeated calls from piling up duplicate labels.
            removeAllViews(); // clear views
            // The font size is stored as a string preference; a non-numeric value throws
            // NumberFormatException.
            int fontsize = Integer.parseInt(preferences.getString(
                "pref_osd_tags_fontsize",
                context.getString(R.string.pref_osd_tags_fontsize_default_value)));
            // One LayoutParams instance is shared by all labels, each aligned right with 2px
            // margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 2, 2);
            lp.gravity = Gravity.RIGHT;

            // The raw list must contain only strings or the cast fails at iteration.
            for (String tagName : (List<String>) tagNames)
            {
                TextView view = new TextView(context);
                view.setTextSize(fontsize);
                view.setPadding(4, 2, 4, 2);
                view.setLayoutParams(lp);
                view.setText(tagName);
                view.setShadowLayer(1, 1, 1, Color.BLACK);
                view.setBackgroundResource(R.layout.tag_background);
                addView(view);
            }
        }
    }

    private Context context;
    private SharedPreferences preferences;
}
