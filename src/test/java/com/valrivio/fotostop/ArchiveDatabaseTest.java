/*
 * Tests of ArchiveDatabase on Robolectric's application context. They cover links between tag
 * names and picture positions inside an archive, and archive rows with their names, last
 * positions, renames and deletion. Each test starts from Screens.storage() with the licence
 * accepted. add() creates an empty .gar file and registers a row for it, asserting that the insert
 * succeeded.
 */
package com.valrivio.fotostop;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteConstraintException;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArchiveDatabaseTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * ArchiveDatabase object.
     */
    private final ArchiveDatabase database = new ArchiveDatabase(RuntimeEnvironment.getApplication());

    private File storage;

    @Before
    public void licence() {
        storage = Screens.storage();
        Screens.accepted();
    }

    /**
     * The row records the file and size counts exactly as they are passed in; the file is created
     * only so that path-based calls, such as a rename, find it on disk.
     */
    private GhostArchiver.ArchiveInfo add(String name, long files, long size) throws Exception {
        File file = new File(storage, name + ".gar");
        file.createNewFile();
        GhostArchiver.ArchiveInfo archive = new GhostArchiver.ArchiveInfo(name, file.getAbsolutePath(), files, size, null);
        assertTrue(database.addArchive(archive));
        return archive;
    }

    @Test
    public void schemaTagsAnImagePositionAndFindsItAgainByTagAndPosition() throws Exception {
        // A new database already holds the Star tag and nothing else.
        assertEquals(Arrays.asList("Star"), database.getAllTags());
        GhostArchiver.ArchiveInfo archive = add("Beach", 5, 1000);
        add("Other", 5, 1000);
        database.addTag("Sea");
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea", "Star")), archive, 2);
        // Linking Sea to position 2 a second time adds no duplicate: getImageTags still lists it
        // once.
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea")), archive, 2);
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea")), archive, 4);

        assertEquals(Arrays.asList("Sea", "Star"), database.getImageTags(archive, 2));
        assertTrue(database.hasTag("Star", archive, 2));
        assertFalse(database.hasTag("Star", archive, 4));
        // Positions come back as an int array, here 2 then 4 for Sea.
        assertArrayEquals(new int[] { 2, 4 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Sea")), archive));
        assertArrayEquals(new int[] { 2 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Star")), archive));
        // An archive with no tagged picture gives null, not an empty array; in name order, "Other"
        // is the second row after "Beach".
        assertNull(database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Sea")),
                (GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.NAME).get(1)));

        // Renaming a tag carries its links with it, so position 2 now lists Ocean instead of Sea.
        database.renameTag("Sea", "Ocean");
        assertEquals(Arrays.asList("Ocean", "Star"), database.getImageTags(archive, 2));
        database.removeTagFromImage("Star", archive, 2);
        assertEquals(Arrays.asList("Ocean"), database.getImageTags(archive, 2));
        // Clearing position 4 removes only that position's links, which leaves 2 as the only Ocean
        // match.
        database.clearTagsAtPosition(archive, 4);
        assertArrayEquals(new int[] { 2 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Ocean")), archive));
        // Deleting a tag drops its links; a tag added afterwards starts with no links, even at a
        // position that was tagged before.
        database.deleteTag("Ocean");
        assertEquals(Arrays.asList(), database.getImageTags(archive, 2));
        database.addTag("Fresh");
        assertEquals(Arrays.asList(), database.getImageTags(archive, 2));
    }

    @Test
    public void archiveRowsKeepTheirPlaceNameAndProgress() throws Exception {
        // Default names count up: "#1" while no archive exists, and "#2" once "New archive #1" has
        // been added.
        assertEquals("New archive #1", database.getNewArchiveName());
        GhostArchiver.ArchiveInfo first = add("New archive #1", 4, 300);
        // Adding the same archive a second time returns false instead of throwing.
        assertFalse(database.addArchive(first));
        assertEquals("New archive #2", database.getNewArchiveName());

        // Images left is files minus one minus the last position: 4 files at position 0 leave 3,
        // and at position 3 they leave 0.
        assertEquals(3, database.getImagesLeft(first));
        database.setLastPosition(first, 3);
        assertEquals(3, database.getLastPosition(first));
        assertEquals(0, database.getImagesLeft(first));

        GhostArchiver.ArchiveInfo second = add("Alps", 1, 200);
        // Taking another archive's name throws SQLiteConstraintException, and the row can still be
        // found by its old path.
        try {
            database.renameArchive(second, "New archive #1");
            fail("two archives can't share a name");
        } catch (SQLiteConstraintException expected) {
        }
        assertNotNull(database.getArchiveInfo(second.getFullPath()));
        // In name order "Alps" comes before "New archive #1"; in size order the 200-byte row comes
        // before the 300-byte one, so sizes are sorted ascending.
        assertEquals("Alps", ((GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.NAME).get(0)).getShortName());
        assertEquals("Alps", ((GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.SIZE).get(0)).getShortName());

        // A successful rename moves the file as well: the returned path is Mountains.gar in the
        // same folder, the file exists there, and the row answers to the new path.
        GhostArchiver.ArchiveInfo renamed = database.renameArchive(second, "Mountains");
        assertEquals(new File(storage, "Mountains.gar").getAbsolutePath(), renamed.getFullPath());
        assertTrue(new File(renamed.getFullPath()).exists());
        assertEquals("Mountains", database.getArchiveInfo(renamed.getFullPath()).getShortName());
        database.deleteArchive(renamed);
        assertNull(database.getArchiveInfo(renamed.getFullPath()));

        // A file that can't be renamed keeps its row as it was
        GhostArchiver.ArchiveInfo gone = add("Gone", 1, 10);
        // With the file deleted, the rename fails with the same exception type, and the row keeps
        // the name "Gone".
        new File(gone.getFullPath()).delete();
        try {
            database.renameArchive(gone, "Back");
            fail("the file was not renamed");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals("Gone", database.getArchiveInfo(gone.getFullPath()).getShortName());
    }
}
