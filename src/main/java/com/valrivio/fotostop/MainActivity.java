/*
 * Shows the stored archives in a list, loads them on a separate thread in the sort order kept in
 * the preferences, and shows their count in a custom title bar. A long press opens a context menu
 * that shows an archive's path, file count and size, renames it through a text dialog, or removes
 * it after a confirmation. Dialog id 3 lets the user pick the sort order, and a RESULT_OK for
 * request code 4 reloads the list. The database is created in onCreate and closed in onPause.
 */
package com.valrivio.fotostop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ghost.archiver.GhostArchiver;

import java.util.ArrayList;

/**
 * Main activity displaying the archives.
 */
public class MainActivity extends Activity
{
    /**
     * Shows the number of archives in the title.
     */
    static void updateTitle(MainActivity activity)
    {
        // Reads the adapter's count at call time. Example: 0 or 1 selects the single form and 2
        // selects the plural one, and the count then fills the chosen format.
        int count = ((ArrayAdapter) activity.archiveList.getAdapter()).getCount();
        int titleId = count > 1 ? R.string.main_activity_title_plural : R.string.main_activity_title_single;
        activity.titleView.setText(String.format(activity.context.getString(titleId), Integer.valueOf(count)));
    }

    final void loadArchives(final SortOrder sortParam)
    {
        // The loading text stays until another call sets the title, and each call starts its own
        // new thread for the task.
        titleView.setText(R.string.activity_title_loading);
        Thread thread = new Thread(new ArchiveListTask(this, sortParam));
        thread.start();
    }

    /**
     * Only request code 4 with RESULT_OK reloads, keeping the current sort order; any other result
     * leaves the list as it is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Refresh the list of archives when the launched activity succeeded

        if (requestCode == 4 && resultCode == RESULT_OK)
            loadArchives(sortOrder);
    }

    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onContextItemSelected(final MenuItem menuItem)
    {
        // The menu info gives the long-pressed row's position, which indexes the adapter to find
        // the archive the chosen action applies to.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        ArrayAdapter<GhostArchiver.ArchiveInfo> arrayAdapter = (ArrayAdapter<GhostArchiver.ArchiveInfo>) archiveList.getAdapter();
        GhostArchiver.ArchiveInfo archiveInfo = (GhostArchiver.ArchiveInfo) arrayAdapter.getItem(adapterContextMenuInfo.position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (menuItem.getItemId())
        {
            // Show archive information

            case R.id.menu_archive_info:
                // The full path is trimmed before display, and the byte size is turned into text
                // by GhostArchiver.getFileSizeHumanReadable.
                builder.setTitle(R.string.alert_archive_info_title).setMessage(String.format(getString(R.string.archive_info_format), archiveInfo.getFullPath().trim(), Long.valueOf(archiveInfo.getNbFiles()), GhostArchiver.getFileSizeHumanReadable(archiveInfo.getSize()))).setPositiveButton(android.R.string.ok, new OptionsCancelListener());
                builder.show();
                return true;

            // Rename the archive

            case R.id.menu_archive_rename:
                // The text dialog is prefilled with the archive's current short name, and
                // RenameHandler receives the archive, the adapter and the row info.
                PasswordDialogBuilder passwordBuilder = new PasswordDialogBuilder(this, new RenameHandler(this, archiveInfo, arrayAdapter, adapterContextMenuInfo));
                passwordBuilder.setPassword(archiveInfo.getShortName());
                passwordBuilder.setTitle(R.string.dialog_rename_title);
                passwordBuilder.setHint(R.string.dialog_rename_hint);
                passwordBuilder.show();
                return true;

            // Remove the archive

            case R.id.menu_archive_remove:
                // The dialog is not cancelable, so it closes only through yes, which hands the
                // adapter and archive to DeleteEntryListener, or through no.
                builder.setMessage(String.format(context.getString(R.string.alert_archive_remove_message), archiveInfo.getShortName())).setTitle(context.getString(R.string.alert_archive_remove_title)).setCancelable(false).setPositiveButton(android.R.string.yes, new DeleteEntryListener(this, arrayAdapter, archiveInfo)).setNegativeButton(android.R.string.no, new EntryCancelListener());
                builder.show();
                return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // requestWindowFeature must come before setContentView and setFeatureInt after it for the
        // custom title layout to be installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.archivestitlebar);

        listHandler = new ArchiveListHandler(this);

        archiveList = (ListView) findViewById(R.id.list);
        archiveList.setOnItemClickListener(new ArchiveItemClickListener(this));
        // The adapter starts with an empty list, and context must already be set because it is
        // passed in here.
        archiveList.setAdapter(new ArchiveListAdapter(this, context, new ArrayList<>()));
        registerForContextMenu(archiveList);
        archiveList.setLayoutAnimation(MediaStateMonitor.createListAnimation());

        Button buttonGoHome = (Button) findViewById(R.id.btn_go_home);

        buttonGoHome.setOnClickListener(new FinishClickListener(this));

        Button buttonSort = (Button) findViewById(R.id.btn_sort);
        buttonSort.setOnClickListener(new ShowDialogClickListener(this));

        // The database and titleView are assigned before loadArchives runs at the end, because
        // loadArchives writes to titleView at once.
        database = new ArchiveDatabase(this);

        titleView = (TextView) findViewById(R.id.collectionstitle);

        // A stored 0 selects NAME, 1 selects SIZE, and 2 or any other value selects DATE; with
        // nothing stored, DATE's ordinal is read as the default.
        switch (preferences.getInt("pref_archive_sorting_order", SortOrder.DATE.ordinal()))
        {
            case 0:
                sortOrder = SortOrder.NAME;
                break;
            case 1:
                sortOrder = SortOrder.SIZE;
                break;
            default:
            case 2:
                sortOrder = SortOrder.DATE;
                break;
        }

        loadArchives(sortOrder);
    }

    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainlistcontext, menu);

        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ArrayAdapter<GhostArchiver.ArchiveInfo> arrayAdapter = (ArrayAdapter<GhostArchiver.ArchiveInfo>) this.archiveList.getAdapter();
        GhostArchiver.ArchiveInfo archiveInfo = arrayAdapter.getItem(adapterContextMenuInfo.position);

        menu.setHeaderTitle(archiveInfo.getShortName());
    }

    protected Dialog onCreateDialog(final int diagId)
    {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (diagId)
        {
            // Sorting order selection dialog box

            case 3:
                // The checked row is sortOrder.ordinal(), so the entries of
                // R.array.archives_sort_by must follow the order of the SortOrder constants.
                builder.setTitle(R.string.alert_archive_sort_title).setSingleChoiceItems(R.array.archives_sort_by, sortOrder.ordinal(), new SortOrderDialogListener(this)).setNegativeButton(android.R.string.cancel, new SortCancelListener());
                dialog = builder.create();
                break;
        }

        // Any id other than 3 returns null.
        return dialog;
    }

    protected void onPause()
    {
        super.onPause();
        // Closes the database created in onCreate whenever the activity is paused.
        database.close();
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Shared context used to set events.
     */
    Context context;

    /**
     * Default shared preferences, read in onCreate for the stored archive sort order.
     */
    SharedPreferences preferences;

    /**
     * List view displaying the archives.
     */
    ListView archiveList;

    /**
     * Reference to the {@link ArchiveListHandler}.
     */
    ArchiveListHandler listHandler;

    /**
     * Database instance.
     */
    ArchiveDatabase database;

    /**
     * Sort order.
     */

    SortOrder sortOrder;

    /**
     * Title displayed in the activity header.
     */

    TextView titleView;
}
