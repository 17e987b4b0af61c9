/*
 * Runs on a background thread. It adds the selected images to an AES-encrypted GhostArchiver,
 * saves the archive under a fresh name in the configured directory, and records it in
 * ArchiveDatabase. Results reach the picker's handler as messages: 100 for progress, 101 with the
 * name when the database accepts the archive, and 102 on any exception.
 */
package com.valrivio.fotostop;

import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import ghost.archiver.AESCrypto;
import ghost.archiver.GhostArchiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

final class ArchiveWriter implements Runnable {

    final ArchiveHandler owner;
    private String password;

    ArchiveWriter(ArchiveHandler owner, String password) {
        this.owner = owner;
        this.password = password;
    }

    @Override
    public final void run() {
        GhostArchiver archiver;
        try {
            ImagePickerActivity.getSelectedImagesSize(owner.owner.picker);
            archiver = new GhostArchiver();
            // Encryption is set before images are added, with the password taken from the dialog.
            archiver.useCrypto(new AESCrypto(password));
            ImagePickerActivity.addSelectedImages(owner.owner.picker, archiver);
            // Save archive
            if (owner.owner.picker.progressDialog.isShowing()) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.owner.picker);
                final String archivePath = StorageUtils.resolvePath(prefs.getString("pref_partial_scan_from_directory", "/"));
                if (owner.owner.picker.database == null) owner.owner.picker.database = new ArchiveDatabase(owner.owner.picker);
                final String newName = owner.owner.picker.database.getNewArchiveName();
                // For example, the name "Archive #3" becomes "Archive_3.gar" appended to the
                // resolved directory path.
                String newFileName = archivePath + newName.replaceAll(" #", "_").replaceAll(" ", "_") + ".gar";
                Random r = new Random();
                while (new File(newFileName).exists()) newFileName = newFileName.replace(".gar", r.nextInt(99) + ".gar");
                archiver.save(newFileName, new ArchiveProgressListener(this));
                owner.owner.picker.handler.sendMessage(Message.obtain(owner.owner.picker.handler, 100, owner.owner.archiveCount));
                // The size is read from disk after saving, so it is the real length of the written
                // file.
                GhostArchiver.ArchiveInfo savedArchive = new GhostArchiver.ArchiveInfo(newName, newFileName, owner.owner.archiveCount, new File(newFileName).length(), null);
                if (owner.owner.picker.database.addArchive(savedArchive)) {
                    owner.owner.picker.handler.sendMessage(Message.obtain(owner.owner.picker.handler, 101, newName));
                }
            }
        } catch (FileNotFoundException e) {
            // Message 102 closes the progress and tells that no archive was made.
            e.printStackTrace();
            owner.owner.picker.handler.sendEmptyMessage(102);
        } catch (IOException e) {
            e.printStackTrace();
            owner.owner.picker.handler.sendEmptyMessage(102);
        } catch (Exception e) {
            e.printStackTrace();
            owner.owner.picker.handler.sendEmptyMessage(102);
        }
    }
}
