/*
 * A Runnable that creates the cache, temporary and share folders under the app's storage base. It
 * skips folders that already exist and creates any missing parents.
 */
package com.valrivio.fotostop;

import java.io.File;

final class DirectoryCreator implements Runnable {
    public final void run() {
        String[] dirs = { StorageUtils.cacheDir, StorageUtils.tmpDir, StorageUtils.shareDir };

        for (String dir : dirs) {
            File d = new File(dir);
            if (! d.exists()) d.mkdirs();
        }
    }
}
