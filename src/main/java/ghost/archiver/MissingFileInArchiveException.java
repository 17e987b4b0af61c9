/*
 * Thrown by GhostArchiver.removeFile for a position outside the queued file list.
 */
package ghost.archiver;

public class MissingFileInArchiveException extends Exception {
   MissingFileInArchiveException() {
   }

   @Override
   public String toString() {
      return "File not found in archive.";
   }
}
