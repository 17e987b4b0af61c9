/*
 * Lists every tag in the database and lets the user add, rename and remove tags through menus.
 * Renaming and removing start from a long-press context menu whose header is the tag name, while
 * adding starts from the options menu. The read-only tag, whose name comes from a string resource,
 * is refused for both rename and remove with an informational dialog. The database is created in
 * onCreate, where it also fills the list, and it is closed in onPause.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * Class displaying all the tags found 
 * in the database.
 */
public class TagActivity extends ListActivity
{
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onContextItemSelected(final MenuItem menuItem)
    {
        // The long-pressed row's position indexes the adapter to find the tag name the action
        // applies to.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) getListAdapter();
        String tag = arrayAdapter.getItem(adapterContextMenuInfo.position);
        AlertDialog.Builder builder;

        switch (menuItem.getItemId())
        {
            // Rename the tag

            case R.id.menu_tag_rename:
                // The read-only tag cannot be renamed

                if (tag.equals(context.getString(R.string.db_tag_ro_name)))
                {
                    // This is reached only when the tag equals the read-only tag name; the user is
                    // told it cannot be renamed, and nothing changes.
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.alert_tag_rename_forbidden_message).setTitle(context.getString(R.string.alert_tag_remove_title)).setCancelable(true).setNegativeButton(android.R.string.ok, new DialogCancelOnClickListener());
                    builder.show();
                    return true;
                }

                // Otherwise propose a way to rename the tag
                
                PasswordDialogBuilder rdb = new PasswordDialogBuilder(this, new TagRenameHandler(this,tag,arrayAdapter));
                // The text dialog is prefilled with the current name, and TagRenameHandler
                // receives the old name and the adapter.
                rdb.setPassword(tag);
                rdb.setTitle(R.string.dialog_tag_rename_title);
                rdb.setHint(R.string.dialog_tag_rename_hint);
                rdb.show();
                return true;

            // Remove the tag

            case R.id.menu_tag_remove:
                // The read-only tag cannot be removed
                
                if (tag.equals(context.getString(R.string.db_tag_ro_name)))
                {
                    // This is the same read-only guard as for rename: removal of that tag is
                    // refused and the method returns without asking for confirmation.
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.alert_tag_remove_forbidden_message).setTitle(context.getString(R.string.alert_tag_remove_title)).setCancelable(true).setNegativeButton(android.R.string.ok, new DialogCancelOnClickListener());
                    builder.show();
                    return true;
                }
                
                builder = new AlertDialog.Builder(this);
                // The dialog is not cancelable, so it closes only through yes, which passes the
                // adapter and tag to TagDeleteListener, or through no.
                builder.setMessage(String.format(context.getString(R.string.alert_tag_remove_message), tag)).setTitle(context.getString(R.string.alert_tag_remove_title)).setCancelable(false).setPositiveButton(android.R.string.yes, new TagDeleteListener(this, arrayAdapter, tag)).setNegativeButton(android.R.string.no, new DialogDismissListener());
                builder.show();
                return true;
        }

        // Menu items not handled above fall back to the default implementation.
        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, and its layout must be
        // set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.tag_list_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tagstitlebar);

        context = this;
        database = new ArchiveDatabase(this);
        // The list is filled directly from database.getAllTags(), so the database has to be
        // created on the line before.
        setListAdapter(new TagListAdapter(this, database.getAllTags()));
        registerForContextMenu((ListView) findViewById(android.R.id.list));
        getListView().setLayoutAnimation(MediaStateMonitor.createListAnimation());

        // Navigate directly to the Home Activity

        Button buttonTagGoHome = (Button) findViewById(R.id.btn_tags_go_home);
        buttonTagGoHome.setOnClickListener(new OpenHomeClickListener(this));

        // Return to the previous Activity

        Button buttonTagGoBack = (Button) findViewById(R.id.btn_tags_go_back);
        buttonTagGoBack.setOnClickListener(new GoBackClickListener(this));
    }

    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tagscontext, menu);

        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) getListAdapter();
        String tag = arrayAdapter.getItem(adapterContextMenuInfo.position);
        // The context menu header shows the name of the long-pressed tag.
        menu.setHeaderTitle(tag);
    }

    /**
     * Creates the main menu.
     */
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tags, menu);

        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item)
    {
        ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) getListAdapter();

        switch (item.getItemId())
        {
            // Adds a new tag

            case R.id.menu_add_tag:
                // No preset text is given, so the user types a new name; TagAddHandler receives
                // the adapter.
                PasswordDialogBuilder rdb = new PasswordDialogBuilder(this, new TagAddHandler(this, arrayAdapter));
                rdb.setTitle(R.string.alert_new_tag_title);
                rdb.setHint(R.string.dialog_tag_rename_hint);
                rdb.show();
                return true;
        }

        // Returns false for any other item, so the item is reported as not consumed.
        return false;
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
     * Shared context.
     */
    Context context;

    /**
     * Database instance.
     */
    ArchiveDatabase database;
}
