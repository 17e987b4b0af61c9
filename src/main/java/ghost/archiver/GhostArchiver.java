/*
 * Reads and writes a single-file archive: a fixed header, a table of 4-byte sizes, a table of
 * 64-byte names, then every file's bytes back to back. addFile or addFiles queue paths, and save
 * writes the header and the data in queue order. load opens an archive, and readHeader sets
 * numFiles; the position getters then seek into the tables and add up earlier sizes to find where
 * a file's data starts. When useCrypto has set a cipher, the signature, each size and name, and
 * each file's first 8192 bytes pass through it. The data goes in chunks of up to 4096 bytes, each
 * starting the cipher afresh.
 */
package ghost.archiver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class GhostArchiver {

   /**
    * Summary returned by readHeader: short name, absolute path, file count, archive length on
    * disk, and the header's key length and byte-encryption size. dateAdded is null when built
    * there.
    */
   public static class ArchiveInfo {
      private String shortName;
      private String fullPath;
      private long nbFiles;
      private long size;
      private Date dateAdded;
      private int keyLength;
      private int byteEncryptionSize;

      public ArchiveInfo(String shortName, String fullPath, long nbFiles,
               long size, Date dateAdded) {
         this.shortName = shortName;
         this.fullPath = fullPath;
         this.nbFiles = nbFiles;
         this.size = size;
         this.dateAdded = dateAdded;
         this.keyLength = 0;
         this.byteEncryptionSize = 0;
      }

      public int getByteEncryptionSize() {
         return byteEncryptionSize;
      }

      public Date getDateAdded() {
         return this.dateAdded;
      }

      public String getFullPath() {
         return this.fullPath;
      }

      public int getKeyLength() {
         return keyLength;
      }

      public long getNbFiles() {
         return this.nbFiles;
      }

      public String getShortName() {
         return this.shortName;
      }

      public long getSize() {
         return this.size;
      }

      public void setByteEncryptionSize(int byteEncryptionSize) {
         this.byteEncryptionSize = byteEncryptionSize;
      }

      public void setKeyLength(int keyLength) {
         this.keyLength = keyLength;
      }

      public void setShortName(String name) {
         this.shortName = name;
      }
   }// ArchiveInfo

   /**
    * Signals bad archive signature. Could prove archive corruption.
    */
   public class BadSignatureException extends Exception {
      /**
       * Non-static inner class, so it can only be created with an enclosing GhostArchiver;
       * readHeader does so when the signature differs.
       */
      BadSignatureException() {
      }

      @Override
      public String getMessage() {
         return "Bad archive signature found. May be corrupted.";
      }
   }

   /*
    * container for file info data
    */
   public class FileInfo {
      /**
       * Byte position of the file's data in the archive. Entries queued by addFile keep 0, because
       * save places data by queue order.
       */
      public long offset;
      public String name;
      public long size;

      public FileInfo() {
      }

      public FileInfo(String name, long size, long offset) {
         this.name = name;
         this.size = size;
         this.offset = offset;
      }
   }// FileInfo

   /**
    * Header codec bound to the enclosing archiver, whose private crypto, numFiles and archivePath
    * it reads and writes. Layout from offset 0: 3 random bytes, an 8-byte signature, byte 0x01, 4
    * random bytes, a 2-byte count at 0x10, a 2-byte key length at 0x12, a 4-byte int at 0x14 and a
    * zero byte at 0x18. The size table therefore starts at 0x19 (25).
    */
   final class ArchiveHeader {
      private GhostArchiver archiver = GhostArchiver.this;
      /**
       * Eight fixed bytes, written at offset 3 and encrypted when a cipher is set.
       */
      private final byte[] signature = { (byte)0xab, (byte)0xf0, (byte)0xe2, (byte)0xc8, 0x47, (byte)0x96, (byte)0xba, (byte)0xcc};

      private RandomAccessFile file;

      ArchiveHeader(RandomAccessFile raf) {
         this.file = raf;
      }

      /**
       * Reads the archive header: optional signature check, number of files,
       * key length and byte encryption size.
       * @throws BadSignatureException 
       */
      public final ArchiveInfo readHeader(boolean readSignature) throws Exception,
               IOException, BadSignatureException {
		 // read the signature
         if (readSignature) {
            byte[] sigBuffer = new byte[this.signature.length];
            // Skips the 3 random prefix bytes. With a cipher set, the stored bytes are decrypted
            // before the comparison, so the check passes only if the current cipher undoes the one
            // used at save time on these 8 bytes.
            file.seek(0x03);
            file.readFully(sigBuffer, 0, this.signature.length);
            if (!Arrays.equals(archiver.crypto != null ? archiver.crypto.decrypt(sigBuffer) : sigBuffer, this.signature)) {
               throw new BadSignatureException();
            }
         }

         file.seek(0x10);
         // Read as an unsigned 2-byte value (0 to 65535) and kept on the archiver, because every
         // position getter bounds-checks against it.
         archiver.numFiles = (long) file.readChar();

         File archive = new File(archiver.archivePath);
         // Key length and byte-encryption size are stored unencrypted and are only copied into the
         // returned ArchiveInfo.
         file.seek(0x12);
         char keyLength = file.readChar();
         int byteEncryptionSize = file.readInt();

         // Leaves the pointer at 0; every reader seeks to its own offset first, so nothing depends
         // on where it is left.
         file.seek(0x00);
         // The size is the archive file's length on disk.
         ArchiveInfo ai = new ArchiveInfo(archive.getName(),
                  archive.getAbsolutePath(), archiver.numFiles, archive.length(),
                  null);
         ai.setKeyLength(keyLength);
         ai.setByteEncryptionSize(byteEncryptionSize);
         return ai;
      }

      /**
       * Writes the archive header followed by the file sizes and file names
       */
      public final void writeHeader(ArrayList<FileInfo> files) throws Exception,
               IOException {
		// single zero byte ending the fixed header
         byte[] headerEnd = new byte[1];
         // Prefix and padding are random and never read back; readers seek past them to 0x03 and
         // 0x10.
         byte[] randomPrefix = new byte[3];
         byte[] randomPadding = new byte[4];
         new Random().nextBytes(randomPrefix);
         new Random().nextBytes(randomPadding);
         file.write(randomPrefix);
         // Both ciphers shown keep the length, so the encrypted signature stays 8 bytes and the
         // fixed offsets after it still hold.
         file.write(archiver.crypto != null ? archiver.crypto.encrypt(signature) : signature);
         file.write(0x01);
         file.write(randomPadding);
         // writeChar stores the low 16 bits, the 2 bytes readHeader reads back with readChar.
         file.writeChar(files.size());
         file.writeChar(PBE.keyLength);
         // 8192 equals the literal limit that save, extractFileAtPos and getRawFileAtPos use for
         // the enciphered leading bytes.
         file.writeInt(8192);
         file.write(headerEnd);

		// write filesizes
		if (archiver.crypto != null) {
			for (int i = 0; i < files.size(); i++) {
				// Each size is cast to int, turned into 4 big-endian bytes and encrypted on its
				// own, so getLengthOfFileAtPos can decrypt one entry without the others.
				byte[] toEnc = toBytes((int) files.get(i).size);
				file.write(archiver.crypto.encrypt(toEnc));
			}
			// write file names
			byte[] nameBytes = new byte[FILENAME_SIZE];

			int length;
			for (int i = 0; i < files.size(); i++) {
				FileInfo fi = files.get(i);
				File f = new File(fi.name);
				// getBytes uses the platform default charset, as does the decoding in
				// getFileNameAtPos, so names round-trip only where both runs share that charset.
				byte[] name = f.getName().getBytes();
				// a name longer than the 64-byte field keeps its last bytes (and so its extension)
				length = Math.min(name.length, FILENAME_SIZE);
				// The buffer is reused across names, so it is cleared first; otherwise a short
				// name would keep bytes of the previous one.
				Arrays.fill(nameBytes, (byte) 0);
				// Right-aligns the name: a 10-byte name gets 54 zero bytes then its 10 bytes, and
				// a 70-byte name loses its first 6 bytes.
				int k = FILENAME_SIZE - length;
				for (int j = 0; j < length; j++) {
					nameBytes[k + j] = name[name.length - length + j];
				}
				// The whole 64-byte field, padding included, is encrypted, so a reader decrypts
				// all of it and then drops the zero bytes.
				file.write(archiver.crypto.encrypt(nameBytes));
			}

		} else {
			// Same layout without the cipher: sizes through writeInt, then names with leading zero
			// padding.
			for (int i = 0; i < files.size(); i++) {
				file.writeInt((int) files.get(i).size);
			}
			for (int i = 0; i < files.size(); i++) {
				FileInfo fi = files.get(i);
				File f = new File(fi.name);
				byte[] nameBytes = f.getName().getBytes();
				int length = Math.min(nameBytes.length, FILENAME_SIZE);
				int padding = FILENAME_SIZE - length;
				for (int j = 0; j < padding; j++) {
					file.write(0);
				}
				// Writes the last length bytes, the same truncation as the encrypted branch.
				file.write(nameBytes, nameBytes.length - length, length);
			}
		}
	}
   }// ArchiveHeader

   /**
    * Callback interface. To use in save method.
    */
   public interface ProgressHandler {
      /**
       * Called by save after each file's data is written, with its source path, its one-based
       * index and the total count.
       */
      void onProgress(String fileName, int index, int count);
   }

   public final static String ARCHIVE_SUFFIX = ".gar";
   /**
    * Copy chunk size. It also sets how the enciphered first 8192 bytes split into separately
    * encrypted chunks, so writer and readers must use the same value.
    */
   public final static int BUFSIZE = 4096;
   /**
    * Fixed width of every name entry; name-table positions and the start of the data area are
    * computed from it.
    */
   public final static int FILENAME_SIZE = 64;
   private final static String[] SIZE_UNITS = { "B", "Kb", "Mb", "Gb" };
   /**
    * Suffix of the random output names extractFileAtPos uses when stored names are not wanted.
    */
   public final static String TEMP_FILE_SUFFIX = ".bin";

   public static String getFileSizeHumanReadable(long bytes) {
      float size = bytes;
      int i = 0;
      // Divides while the value exceeds 1024: 1536 gives "1.50 Kb", exactly 1024 stays "1024.00
      // B", and values past the last unit stay in Gb.
      while (size > 1024 && i < SIZE_UNITS.length - 1) {
         size /= 1024;
         i++;
      }
      return String.format("%.2f %s", size, SIZE_UNITS[i]);
   }

   public static int getLibraryVersionCode() {
		return 2;
	}


   public static String getLibraryVersionName() {
		return "0.5.1";
	}

   private static byte[] toBytes(int i) {
		byte[] result = new byte[4];

		// Big-endian split, the order readInt reads: 0x01020304 gives {1, 2, 3, 4}. Shifting left
		// then right by 24 moves the wanted byte to the low end before the cast.
		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i << 8 >> 24);
		result[2] = (byte) (i << 16 >> 24);
		result[3] = (byte) (i << 24 >> 24);
		return result;
	}
   /**
    * Prefixed to names by plain concatenation, so it needs a trailing separator; open resets it to
    * "./".
    */
   private String outputDirectory;
   /**
    * Opened read-only by open and closed only in finalize.
    */
   private RandomAccessFile archiveFile = null;
   private String archivePath;
   /**
    * Null means headers and data are read and written unencrypted.
    */
   private CryptoFramework crypto = null;
   /**
    * Queue used only by save; reading works from numFiles and the archive's own tables.
    */
   private ArrayList<FileInfo> files = new ArrayList<FileInfo>();
   private ArchiveInfo archiveInfo = null;

   private long numFiles;

   public void addFile(String fileName) throws IOException {
      File file = new File(fileName);
      if (!file.exists() || !file.isFile()) {
         throw new IOException("Filename must be an existing file.");
      }
      // Records the file's current length, which save writes to the size table; the file must keep
      // that length until save copies it.
      files.add(new FileInfo(fileName, file.length(), 0));
   }

   public void addFiles(String[] fileNames) throws IOException {
      // Checks and adds one path at a time, so a bad path throws after the earlier ones are
      // already queued.
      for (String path : fileNames) {
         File file = new File(path);
         if (!file.exists() || !file.isFile()) {
            throw new IOException("Filename must be an existing file.");
         }
         files.add(new FileInfo(path, file.length(), 0));
      }
   }

   /*
	 * Extracts the file at the given position into the output directory,
	 * under its stored name (if useStoredName == true) or a random temp name
	 */
   public final FileInfo extractFileAtPos(long pos, boolean useStoredName)
         throws Exception, ArrayIndexOutOfBoundsException {
      // Only the upper bound is checked here; getFileInfoAtPos rejects a negative pos.
      if (pos >= numFiles)
         throw new ArrayIndexOutOfBoundsException("0");

      byte[] buf = new byte[BUFSIZE];

      FileInfo fi = getFileInfoAtPos(pos);
      String outputPath;
      if (useStoredName) {
         // Accepts only a bare file name, so the entry is written directly in outputDirectory.
         if (!isPlainFileName(fi.name)) {
            throw new IOException("Invalid file name in archive: " + fi.name);
         }
         outputPath = this.outputDirectory + fi.name;
      } else {
         // reset the name
         int r = Math.abs(new Random().nextInt());
         outputPath = this.outputDirectory + String.valueOf(r) + TEMP_FILE_SUFFIX;
      }
      // The returned FileInfo carries the output path in place of the stored name.
      fi.name = outputPath;

      DataOutputStream fileOut = new DataOutputStream(new FileOutputStream(outputPath));
      try {
         // bytes passed through the cipher so far
         int countOfBytesAES = 0;
         // getFileInfoAtPos moved the pointer while reading the tables, so this seek must come
         // after it.
         archiveFile.seek(fi.offset);
         long len = fi.size;
         int length = (len < buf.length) ? (int) len : buf.length;

         long writtenBytes = 0;
         int reallyRead;

         while (writtenBytes < len) {
            // Reads are capped at the bytes left in this entry, so the next file's data is never
            // copied.
            reallyRead = archiveFile.read(buf, 0, (int) Math.min(length, len - writtenBytes));

            if (crypto != null) {
               // The cipher applies while fewer than 8192 bytes have been decrypted: with
               // 4096-byte chunks, that is the chunks read at counts 0 and 4096, and the rest is
               // copied as stored. Each decrypt call restarts the cipher, so these chunks must
               // start where save's encrypted chunks started.
               if (countOfBytesAES < 8192) {
                  // decrypt processes the whole buffer, but only the first reallyRead bytes, which
                  // depend only on the bytes just read, are written.
                  fileOut.write(crypto.decrypt(buf), 0, reallyRead);
                  countOfBytesAES += reallyRead;
               } else
                  fileOut.write(buf, 0, reallyRead);
            } else
               fileOut.write(buf, 0, reallyRead);

            writtenBytes += reallyRead;
         }
      } finally {
         fileOut.close();
      }
      return fi;
   }// extractFileAtPos

   /**
	 * Closes the archive file.
	 */
   @Override
   protected void finalize() {
      // Runs only when the garbage collector finalizes this object; it is the one place the file
      // opened by open is closed.
      try {
         this.archiveFile.close();
         this.archiveFile = null;
      } catch (IOException e) {
      }
   }

   public ArchiveInfo getArchiveInfo() {
      return this.archiveInfo;
   }

   /**
    * Reads and return the requested file info (offset, size)
    *
    * @param pos Zero-based index
    * @throws ArrayIndexOutOfBoundsException if the pos is outside the real
    *            number of elements stored in archive
    */
   public FileInfo getFileInfoAtPos(long pos) throws Exception, IOException,
            ArrayIndexOutOfBoundsException {
      if (pos < 0 || pos >= this.numFiles)
         throw new ArrayIndexOutOfBoundsException(pos + "");

      // Data begins after the header (0x19), n 4-byte sizes and n 64-byte names; e.g. n = 3 gives
      // 25 + 12 + 192 = 229, and file 2 starts at 229 plus the sizes of files 0 and 1.
      long offset = 0x19 + 4 * numFiles + FILENAME_SIZE * numFiles;
      for (int i = 0; i < pos; i++) {
         // Sizes are re-read from disk on every call, so looking up all n files reads about n²/2
         // size entries.
         long nthLength = getLengthOfFileAtPos(i);
         offset += nthLength;

      }
      return new FileInfo(getFileNameAtPos(pos), getLengthOfFileAtPos(pos),
            offset);
   }

   public String getFileNameAtPos(long pos) throws Exception, IOException,
            ArrayIndexOutOfBoundsException {
      if (pos < 0 || pos >= this.numFiles)
         throw new ArrayIndexOutOfBoundsException(pos + "");

      // e.g. with 3 files, name entry 1 starts at 25 + 12 + 64 = 101.
      archiveFile.seek(0x19 + 4 * numFiles + FILENAME_SIZE * pos);

      byte[] nameBytes = new byte[FILENAME_SIZE];
      int lastChar = 0;

      if (crypto != null) {
         byte[] storedName = new byte[FILENAME_SIZE];
         archiveFile.read(storedName, 0, FILENAME_SIZE);
         storedName = crypto.decrypt(storedName);
         for (int i = 0; i < FILENAME_SIZE; i++) {
            // Every zero byte is dropped, not only the leading padding, so bytes on both sides of
            // an embedded zero are joined.
            if (storedName[i] != (byte) 0x00) {
               nameBytes[lastChar++] = storedName[i];
            }
         }
      } else {
         byte b;
         for (int i = 0; i < FILENAME_SIZE; i++) {
            b = archiveFile.readByte();
            if (b != (byte) 0x00) {
               nameBytes[lastChar++] = b;
            }
         }
      }

      String name = new String(nameBytes, 0, lastChar);
      return name;
   }

   /**
    * Reads the length of kth file. Kth Offset = 25 + k * 4.
    *
    * @throws ArrayIndexOutOfBoundsException if the pos is outside the real
    *            number of elements stored in archive
    */
   public long getLengthOfFileAtPos(long pos) throws Exception, IOException,
            ArrayIndexOutOfBoundsException {
      if (pos < 0 || pos >= this.numFiles)
         throw new ArrayIndexOutOfBoundsException(pos + "");
      archiveFile.seek(0x19 + 4 * pos);
      long sizeOfNthElement = 0;
      if (crypto != null) {
			// readInt and toBytes give back the 4 stored bytes unchanged, and they are decrypted
			// as one unit, as writeHeader encrypted them.
			byte[] buf = toBytes(archiveFile.readInt());

			byte[] dec = crypto.decrypt(buf);
			// Masking with 0xFF rebuilds the value as unsigned, from 0 to 4294967295; e.g. bytes
			// 00 00 10 00 give 4096.
			sizeOfNthElement = (((dec[0] & 0xFFL) << 8 | (dec[1] & 0xFF)) << 8
					| (dec[2] & 0xFF)) << 8 | (dec[3] & 0xFF);
		} else {
			sizeOfNthElement = archiveFile.readInt();
		}
		return sizeOfNthElement;
	}// getLengthOfFileAtPos

   public long getNumFiles() {
      return numFiles;
   }

   public String getOutputDirectory() {
		return outputDirectory;
	}

   /**
	 * Reads the whole file at the given position into memory.
	 */
   public final byte[] getRawFileAtPos(long pos) throws Exception,
			ArrayIndexOutOfBoundsException {
		// As in extractFileAtPos, getFileInfoAtPos rejects a negative pos.
		if (pos >= numFiles)
			throw new ArrayIndexOutOfBoundsException("0");

		byte[] buf = new byte[BUFSIZE];
		FileInfo fi = this.getFileInfoAtPos(pos);
		// Seeks after the table reads done by getFileInfoAtPos.
		archiveFile.seek(fi.offset);
		long len = fi.size;
		// The whole entry is held in one array sized from the stored length.
		byte[] toRet = new byte[(int) len];
		int length = (len < buf.length) ? (int) len : buf.length;
		long writtenBytes = 0;
		int reallyRead;
		int outputIndex = 0;
		// bytes passed through the cipher so far
		int countOfBytesAES = 0;
		while (writtenBytes < len) {
			reallyRead = archiveFile.read(buf, 0, (int) Math.min(length, len - writtenBytes));
			// The decrypted array replaces buf, and the next read refills that new array; only
			// reallyRead bytes are copied out.
			if (crypto != null && countOfBytesAES < 8192) {
				buf = crypto.decrypt(buf);
				countOfBytesAES += reallyRead;
			}
			// read real nuber of bytes
			for (int i = 0; i < reallyRead; i++) {
				toRet[outputIndex] = buf[i];
				outputIndex++;
			}
			writtenBytes += reallyRead;
		}
		return toRet;
	}

   public void load(String fileName) throws IOException, BadSignatureException, Exception {
      // Checks the signature; load(fileName, false) skips the check.
      open(fileName, true);
   }

   private static boolean isPlainFileName(String name) {
      // "a.jpg" passes; "dir/a.jpg", "dir\\a.jpg", "." and ".." fail.
      return name.equals(new File(name).getName()) && name.indexOf('/') < 0
            && name.indexOf('\\') < 0 && !name.equals(".") && !name.equals("..");
   }

   public void load(String fileName, boolean readSignature) throws IOException, BadSignatureException, Exception {
      open(fileName, readSignature);
   }

   public void removeFile(int pos) throws MissingFileInArchiveException {
      // Indexes the queue that save writes, not the entries of a loaded archive.
      if (pos < 0 || pos >= files.size())
         throw new MissingFileInArchiveException();
      files.remove(pos);
   }

   /**
    * Writes the archive with all added files to disk
    *
    * @throws Exception
    */
   public void save(String fileName, ProgressHandler progressHandler) throws Exception {
      RandomAccessFile toWrite = new RandomAccessFile(fileName, "rw");
      try {
         // Header and tables use the sizes recorded when each file was queued, and the data loop
         // writes files in the same order, so the offsets that getFileInfoAtPos adds up land on
         // each file.
         new ArchiveHeader(toWrite).writeHeader(files);
         byte[] buf = new byte[BUFSIZE];

         int length = files.size();
         int countRead;
         for (int i = 0; i < length; i++) {
            FileInputStream fis = new FileInputStream(files.get(i).name);
            try {
               // bytes passed through the cipher so far
               int countOfBytesAES = 0;
               while (true) {
                  countRead = fis.read(buf, 0, buf.length);
                  if (countRead == -1)
                     break;
                  if (crypto != null) {
                     if (countOfBytesAES < 8192) {
                        // encrypt covers the whole buffer, including bytes left from an earlier
                        // read, but only the first countRead output bytes are written, and with
                        // either cipher shown they depend only on the bytes just read.
                        toWrite.write(crypto.encrypt(buf), 0, countRead);
                        countOfBytesAES += countRead;
                     } else
                        toWrite.write(buf, 0, countRead);
                  } else
                     toWrite.write(buf, 0, countRead);
               }
            } finally {
               fis.close();
            }
            // progressHandler may be null, in which case no progress is reported.
            if (progressHandler != null) {
               progressHandler.onProgress(files.get(i).name, i + 1, length);
            }
         }// for
      } finally {
         toWrite.close();
      }
   }// save

   /**
    * Call after load, since open resets the value to "./".
    */
   public void setOutputDirectory(String fileName) {
		this.outputDirectory = fileName;
	}

   /**
    * Must be set before save or load, since both use the cipher as they go.
    */
   public void useCrypto(CryptoFramework cf) {
		crypto = cf;
	}

   /**
    * Keeps archivePath for readHeader's ArchiveInfo, resets the output directory and opens the
    * file read-only; readHeader then sets numFiles, which every position getter needs.
    */
   private void open(String fileName, boolean readSignature) throws IOException,
            BadSignatureException, Exception {
      this.archivePath = fileName;
      this.outputDirectory = "./";
      archiveFile = new RandomAccessFile(fileName, "r");
      this.archiveInfo = new ArchiveHeader(archiveFile).readHeader(readSignature);
   }// open

}// GhostArchiver
