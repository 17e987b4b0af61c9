package ghost.archiver;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void provider() {
        // As the command line does
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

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
        File archive = new File(tmp.getRoot(), "a.gar");
        GhostArchiver writer = new GhostArchiver();
        writer.useCrypto(new AESCrypto("pw"));
        writer.addFile(small.getPath());
        writer.addFile(big.getPath());
        writer.save(archive.getPath(), null);

        GhostArchiver reader = new GhostArchiver();
        reader.useCrypto(new AESCrypto("pw"));
        reader.load(archive.getPath());
        assertEquals(2, reader.getNumFiles());
        assertEquals("big.jpg", reader.getFileInfoAtPos(1).name);
        assertEquals(20000, reader.getFileInfoAtPos(1).size);
        assertArrayEquals(read(big), reader.getRawFileAtPos(1));
        assertArrayEquals(read(small), reader.getRawFileAtPos(0));
        File out = tmp.newFolder("out");
        reader.setOutputDirectory(out.getPath() + "/");
        reader.extractFileAtPos(1, true);
        assertArrayEquals(read(big), read(new File(out, "big.jpg")));

        GhostArchiver wrong = new GhostArchiver();
        wrong.useCrypto(new AESCrypto("other"));
        try {
            wrong.load(archive.getPath());
            fail("a wrong password must be refused");
        } catch (GhostArchiver.BadSignatureException expected) {
        }
    }

    @Test
    public void commandLineWritesAPlainArchiveWithoutConsole() throws Exception {
        picture("one.png", 100);
        picture("two.png", 9000);
        File archive = new File(tmp.getRoot().getParentFile(), tmp.getRoot().getName() + ".gar");
        archive.deleteOnExit();
        ByteArrayOutputStream listing = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        try {
            ArchiverCli.main(new String[] { "create", archive.getPath(), tmp.getRoot().getPath() });
            System.setOut(new PrintStream(listing));
            ArchiverCli.main(new String[] { "list", archive.getPath() });
        } finally {
            System.setOut(stdout);
        }
        assertTrue(listing.toString().contains("two.png"));
        assertTrue(listing.toString().contains("Files in archive: 2"));

        GhostArchiver reader = new GhostArchiver();
        reader.load(archive.getPath());
        File out = tmp.newFolder("out");
        reader.setOutputDirectory(out.getPath() + "/");
        reader.extractFileAtPos(1, true);
        assertArrayEquals(read(new File(tmp.getRoot(), "two.png")), read(new File(out, "two.png")));
    }

    @Test
    public void removeFileDropsAnAddedFileOrSaysItIsMissing() throws Exception {
        GhostArchiver archiver = new GhostArchiver();
        archiver.addFile(picture("x.png", 10).getPath());
        archiver.addFile(picture("y.png", 20).getPath());
        archiver.removeFile(0);
        try {
            archiver.removeFile(1);
            fail("only one file is left");
        } catch (MissingFileInArchiveException expected) {
        }
        File archive = new File(tmp.getRoot(), "r.gar");
        archiver.save(archive.getPath(), null);
        GhostArchiver reader = new GhostArchiver();
        reader.load(archive.getPath());
        assertEquals(1, reader.getNumFiles());
        assertEquals("y.png", reader.getFileNameAtPos(0));
    }
}
