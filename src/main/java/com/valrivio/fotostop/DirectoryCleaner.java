package com.valrivio.fotostop;

import java.io.File;

// Delete the files of a directory
final class DirectoryCleaner implements Runnable {
    /**
     * Deletes only the files directly inside the directory, not the directory itself.
     */
    private String path;

    DirectoryCleaner(String path) {
        this.path = path;
    }

    public final void run() {
        File cacheFolder = new File(path);
        File[] files = cacheFolder.listFiles();
        // listFiles() returns null when the directory does not exist
        if (files == null) {
            return;
        }
        for (File img : files) {
            img.delete();
        }
    }
}
