/*
 * Visits files under a directory through onDirectory and onFile hooks, which do nothing here and
 * are meant to be overridden. traverse recurses depth-first, sorts each directory's entries by
 * name, and calls onFile only for non-directories. scandir goes one level deep and passes every
 * entry, subdirectories included, to onFile in listing order.
 */
package ghost.archiver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FileTraversal {
    public void onDirectory(File d) {
    }
    
    public void onFile(File f) {
    }
    
    /**
     * Non-recursive: subdirectories reach onFile like files, and a root that is not a directory
     * produces no calls at all.
     */
    public final void scandir(File dir) throws IOException {
        File[] files;
        if (dir.isDirectory()) {
            onDirectory(dir);
            files = dir.listFiles();
            // a directory that can't be listed holds nothing to visit
            if (files == null) files = new File[0];
            for (File f : files) {
                onFile(f);
            }
        }
    }
    
    public final void traverse(File root) throws NullPointerException, IOException {
        File[] files;
        try {
            if (root.isDirectory()) {
                onDirectory(root);
                files = root.listFiles();
                // a directory that can't be listed is skipped, and the traversal goes on
                if (files == null) files = new File[0];
                // String.compareTo is case-sensitive, so "B.jpg" sorts before "a.jpg" because
                // uppercase letters have lower code points.
                Arrays.sort(files, new Comparator() {
                    @Override
                    public final int compare(Object o1, Object o2) {
                        File f1 = (File) o1;
                        File f2 = (File) o2;
                        return f1.getName().compareTo(f2.getName());
                    }
                });
                for (File f : files) {
                    traverse(f);
                }
            } else {
                // A root that is a plain file gets onFile directly, without onDirectory.
                onFile(root);
            }
        } catch (NullPointerException npe) {
            throw new NullPointerException("Failed on file: " + root.getName());
        }
    }
}
