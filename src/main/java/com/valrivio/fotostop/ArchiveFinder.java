package com.valrivio.fotostop;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import ghost.archiver.FileTraversal;
import ghost.archiver.GhostArchiver;

import java.io.File;
import java.util.ArrayList;

/**
 * General purpose archive finder, that will travel through
 * the SD card until all GAR files have been found. Archives
 * are then inserted into the database.
 */
final class ArchiveFinder extends FileTraversal implements Runnable
{
    /**
     * Iterates over the filesystem starting on the SD card and
     * adds or updates the list of archives found in the database.
     * @param activity
     */
    ArchiveFinder(HomeActivity activity)
    {
        this.activity = activity;
        // The trailing slash lets the traversal treat the path as a directory prefix.
        this.directory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        // Each constructor starts the scan immediately, so the object is running once built.
        startThread();
    }

    /**
     * Iterates over the filesystem starting with the input directory.
     * @param activity
     */
    ArchiveFinder(HomeActivity activity, String directory)
    {
        this.activity = activity;
        this.directory = directory;
        startThread();
    }
    
    private void startThread()
    {
        // The result list must exist before the thread starts, since onFile adds to it.
        this.archives = new ArrayList<>();
        this.thread = new Thread(this,"GARArchiveFinder");
        this.thread.start();      
    }

    /**
     * Checks that the file is a GAR archive.
     * @param file 
     */
    public final void onFile(final File file)
    {
        // Only names ending exactly in lowercase ".gar" match; other case variants are skipped.
        if (file.getName().endsWith(".gar"))
        {
            GhostArchiver ghostArchiver = new GhostArchiver();

            try
            {
                ghostArchiver.load(file.getCanonicalPath(),false);
                GhostArchiver.ArchiveInfo ai = ghostArchiver.getArchiveInfo();
                // Adjust short name, removing the extension
                String name = ai.getShortName().replace(".gar", "");
                // Reformat with Capitalizing first letter
                name = name.substring(0,1).toUpperCase()+name.substring(1).toLowerCase();
                ai.setShortName(name);
                archives.add(ai);
            }
            catch (Exception e)
            {
                Log.e("FotoStop","Archive finder error: "+e.getMessage());
                // One bad archive is reported with message 2 and the scan goes on.
                activity.handler.sendMessage(Message.obtain(activity.handler,2,file));
            }
        }
    }

    /**
     * Runs the archive finder on the input directory, sending the results to the
     * activity passed as a parameter.
     */
    public final void run()
    {        
        try
        { 
            traverse(new File(directory));
            // Message 1 is sent on success and on failure, so the waiting progress dialog always
            // closes with whatever was found.
            activity.handler.sendMessage(Message.obtain(activity.handler,1,this.archives));
        }
        catch (Exception ex)
        { 
            Log.e("FotoStop","Error: "+ex.getMessage());
            activity.handler.sendMessage(Message.obtain(activity.handler,1,this.archives));
        }
    }

    /**
     * Encapsulated {@link HomeActivity}.
     */
    private HomeActivity activity;

    /**
     * Directory to travel through.
     */
    private String directory;

    /**
     * Archive list preset.
     */
    private ArrayList archives;
    
    private Thread thread;
}
