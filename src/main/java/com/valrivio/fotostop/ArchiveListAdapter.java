/*
 * Renders each GhostArchiver.ArchiveInfo in the list as one row showing its short name, its file
 * count and the date it was added. getView reuses a recycled row when it gets one, and otherwise
 * inflates the item layout into a new LinearLayout. It then fills three TextViews. The date reads
 * "today", "yesterday" or a medium-format date, depending on whether it falls in the current month
 * and year. The activity's database reports how many images are left for the archive, and rows
 * with none left are drawn in bold.
 */
package com.valrivio.fotostop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ghost.archiver.GhostArchiver;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class ArchiveListAdapter extends ArrayAdapter {
    /**
     * Used for localized strings, the date format and the database lookup for each row.
     */
    private MainActivity activity;
    private int itemLayout = R.layout.resolve_list_item;
    private Context context;

    ArchiveListAdapter(MainActivity activity, Context context,ArrayList archives) {
        super(context, R.layout.resolve_list_item, archives);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        GhostArchiver.ArchiveInfo archive = (GhostArchiver.ArchiveInfo) getItem(p);
        LinearLayout item;
        // A row is built only when there is no recycled view. The cast in the else branch assumes
        // every recycled view came from this method and so is a LinearLayout.
        if (convertView == null) {
            item = new LinearLayout(context);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(itemLayout, item, true);
        } else {
            item = (LinearLayout) convertView;
        }
        TextView name = (TextView) item.findViewById(android.R.id.text1);
        TextView desc = (TextView) item.findViewById(android.R.id.text2);
        TextView time = (TextView) item.findViewById(R.id.datetime);
        name.setText(archive.getShortName());
        long nbFiles = archive.getNbFiles();
        // The plural string is chosen only for more than one file. For example, nbFiles of 0 or 1
        // both use archive_num_image.
        int res = (nbFiles > 1) ? R.string.archive_num_image_plural : R.string.archive_num_image;
        desc.setText(String.format(context.getString(res), nbFiles));


        String timeText;
        Date date = archive.getDateAdded();

        // Format the date
        Calendar calendarToday = Calendar.getInstance();
        GregorianCalendar calendarItem = new GregorianCalendar();
        calendarItem.setTime(date);

        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);

        // Day labels are tried only when both the month and the year match today's. Anything from
        // another month is shown with the medium date format.
        if (calendarToday.get(Calendar.MONTH) == calendarItem.get(Calendar.MONTH)
                && calendarToday.get(Calendar.YEAR) == calendarItem.get(Calendar.YEAR)) {

            String dayWeekStr = new String();

            // Today
            if (calendarToday.get(Calendar.DAY_OF_MONTH) == calendarItem.get(Calendar.DAY_OF_MONTH)) {
                dayWeekStr = activity.getString(R.string.date_today);

                // Yesterday
            } else if (calendarItem.get(Calendar.DAY_OF_MONTH) == calendarToday.get(Calendar.DAY_OF_MONTH) - 1 ) {
                dayWeekStr = activity.getString(R.string.date_yesterday);

            // Other days of the current month
            } else {
                dayWeekStr = dateFormat.format(date);
            }
            timeText = dayWeekStr;

        // Full format
        } else {
            timeText = dateFormat.format(date);
        }

        time.setText(timeText);


        // Both branches set the typeface, because a recycled row keeps whatever typeface its
        // previous item had. For example, imagesLeft of 0 makes the description and time bold.
        long imagesLeft = activity.database.getImagesLeft(archive);
        if (imagesLeft > 0) {
            desc.setTypeface(Typeface.DEFAULT);
            time.setTypeface(Typeface.DEFAULT);
        } else {
            desc.setTypeface(Typeface.DEFAULT_BOLD);
            time.setTypeface(Typeface.DEFAULT_BOLD);
        }

        return item;
    }
}
