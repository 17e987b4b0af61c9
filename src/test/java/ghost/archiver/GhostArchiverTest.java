/*
 * Plain JUnit tests of the archive library and its command-line tool, with files in a temporary
 * folder. They cover an AES archive round trip and a wrong password, and the tool's create and
 * list commands reading passwords from standard input. They also check that FileTraversal skips a
 * directory it cannot list, and that removing added files before saving works.
 */
package ghost.archiver;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Security;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GhostArchiverTest {
    /**
     * A new temporary folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void provider() {
        // As the command line does
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Random is seeded with size, so files of equal size get the same bytes and the two larger
     * files differ.
     */
    private File picture(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = tmp.newFile(name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void aesArchiveRoundTripAndWrongPassword() throws Exception {
        File small = picture("small.jpg", 3000);
        File big = picture("big.jpg", 20000);
        // Longer than the 64-byte name field of an archive entry.
        String longName = "holiday_by_the_sea_with_the_whole_family_and_friends_summer_2026_0001.jpg";
        File archive = new File(tmp.getRoot(), "a.gar");
        GhostArchiver writer = new GhostArchiver();
        writer.useCrypto(new AESCrypto("pw"));
        writer.addFile(small.getPath());
        writer.addFile(big.getPath());
        writer.addFile(picture(longName, 500).getPath());
        writer.save(archive.getPath(), null);

        GhostArchiver reader = new GhostArchiver();
        reader.useCrypto(new AESCrypto("pw"));
        reader.load(archive.getPath());
        assertEquals(3, reader.getNumFiles());
        assertEquals("big.jpg", reader.getFileInfoAtPos(1).name);
        // the 64-byte name field keeps the end of a longer name
        assertEquals(longName.substring(longName.length() - 64), reader.getFileNameAtPos(2));
        // The shortened name does not touch the data; the bytes still match the source file.
        assertArrayEquals(read(new File(tmp.getRoot(), longName)), reader.getRawFileAtPos(2));
        assertEquals(20000, reader.getFileInfoAtPos(1).size);
        assertArrayEquals(read(big), reader.getRawFileAtPos(1));
        assertArrayEquals(read(small), reader.getRawFileAtPos(0));
        File out = tmp.newFolder("out");
        // The output folder is given with a trailing separator.
        reader.setOutputDirectory(out.getPath() + "/");
        reader.extractFileAtPos(1, true);
        assertArrayEquals(read(big), read(new File(out, "big.jpg")));

        GhostArchiver wrong = new GhostArchiver();
        wrong.useCrypto(new AESCrypto("other"));
        try {
            // A wrong password is already refused at load, as a bad signature.
            wrong.load(archive.getPath());
            fail("a wrong password must be refused");
        } catch (GhostArchiver.BadSignatureException expected) {
        }
    }

    @Test
    public void commandLineReadsThePasswordFromStandardInputWithoutConsole() throws Exception {
        picture("one.png", 100);
        picture("two.png", 9000);
        // The archive lies beside the temporary folder, named after it, so deleteOnExit removes
        // it.
        File archive = new File(tmp.getRoot().getParentFile(), tmp.getRoot().getName() + ".gar");
        archive.deleteOnExit();
        ByteArrayOutputStream listing = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        InputStream stdin = System.in;
        try {
            // The create command reads the password twice from standard input; list below reads it
            // once.
            System.setIn(new ByteArrayInputStream("pw\npw\n".getBytes()));
            ArchiverCli.main(new String[] { "create", archive.getPath(), tmp.getRoot().getPath() });
            System.setIn(new ByteArrayInputStream("pw\n".getBytes()));
            System.setOut(new PrintStream(listing));
            ArchiverCli.main(new String[] { "list", archive.getPath() });
        } finally {
            System.setOut(stdout);
            System.setIn(stdin);
        }
        assertTrue(listing.toString().contains("two.png"));
        assertTrue(listing.toString().contains("Files in archive: 2"));

        GhostArchiver reader = new GhostArchiver();
        reader.useCrypto(new AESCrypto("pw"));
        reader.load(archive.getPath());
        File out = tmp.newFolder("out");
        reader.setOutputDirectory(out.getPath() + "/");
        // Extraction from the archive written by the tool gives back the original bytes of
        // two.png.
        reader.extractFileAtPos(1, true);
        assertArrayEquals(read(new File(tmp.getRoot(), "two.png")), read(new File(out, "two.png")));
    }

    @Test
    public void traversalSkipsADirectoryThatCannotBeListed() throws Exception {
        final File first = picture("a.png", 1), last = picture("z.png", 1);
        // Reports itself as a directory but lists as null, as an unreadable folder does.
        File unreadable = new File(tmp.getRoot(), "locked") {
            @Override
            public boolean isDirectory() {
                return true;
            }

            @Override
            public File[] listFiles() {
                return null;
            }
        };
        File root = new File(tmp.getRoot().getPath()) {
            @Override
            public File[] listFiles() {
                // Listed out of order with the unreadable folder in the middle; the traversal must
                // still give a.png then z.png and nothing for the locked folder.
                return new File[] { last, unreadable, first };
            }
        };
        final StringBuilder seen = new StringBuilder();
        new FileTraversal() {
            @Override
            public void onFile(File f) {
                seen.append(f.getName()).append(' ');
            }
        }.traverse(root);
        assertEquals("a.png z.png ", seen.toString());
    }

    @Test
    public void removeFileDropsAnAddedFileOrSaysItIsMissing() throws Exception {
        GhostArchiver archiver = new GhostArchiver();
        archiver.addFile(picture("x.png", 10).getPath());
        archiver.addFile(picture("y.png", 20).getPath());
        // Removes x.png; only y.png is left, at index 0.
        archiver.removeFile(0);
        try {
            // Index 1 no longer exists, so the call must throw MissingFileInArchiveException.
            archiver.removeFile(1);
            fail("only one file is left");
        } catch (MissingFileInArchiveException expected) {
        }
        File archive = new File(tmp.getRoot(), "r.gar");
        archiver.save(archive.getPath(), null);
        GhostArchiver reader = new GhostArchiver();
        // Saved and loaded without useCrypto; the load still shows one file, y.png.
        reader.load(archive.getPath());
        assertEquals(1, reader.getNumFiles());
        assertEquals("y.png", reader.getFileNameAtPos(0));
    }
}
