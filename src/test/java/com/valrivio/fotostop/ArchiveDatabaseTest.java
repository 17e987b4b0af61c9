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
    private final ArchiveDatabase database = new ArchiveDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void licence() {
        Screens.storage();
        Screens.accepted();
    }

    private GhostArchiver.ArchiveInfo add(String name, long files, long size) {
        GhostArchiver.ArchiveInfo archive = new GhostArchiver.ArchiveInfo(name, "/sdcard/" + name + ".gar", files, size, null);
        assertTrue(database.addArchive(archive));
        return archive;
    }

    @Test
    public void schemaTagsAnImagePositionAndFindsItAgainByTagAndPosition() {
        assertEquals(Arrays.asList("Star"), database.getAllTags());
        GhostArchiver.ArchiveInfo archive = add("Beach", 5, 1000);
        add("Other", 5, 1000);
        database.addTag("Sea");
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea", "Star")), archive, 2);
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea")), archive, 2);
        database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea")), archive, 4);

        assertEquals(Arrays.asList("Sea", "Star"), database.getImageTags(archive, 2));
        assertTrue(database.hasTag("Star", archive, 2));
        assertFalse(database.hasTag("Star", archive, 4));
        assertArrayEquals(new int[] { 2, 4 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Sea")), archive));
        assertArrayEquals(new int[] { 2 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Star")), archive));
        assertNull(database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Sea")),
                (GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.NAME).get(1)));

        database.renameTag("Sea", "Ocean");
        assertEquals(Arrays.asList("Ocean", "Star"), database.getImageTags(archive, 2));
        database.removeTagFromImage("Star", archive, 2);
        assertEquals(Arrays.asList("Ocean"), database.getImageTags(archive, 2));
        database.clearTagsAtPosition(archive, 4);
        assertArrayEquals(new int[] { 2 }, database.getImagePositionsForTags(new ArrayList<>(Arrays.asList("Ocean")), archive));
        database.deleteTag("Ocean");
        assertEquals(Arrays.asList(), database.getImageTags(archive, 2));
        database.addTag("Fresh");
        assertEquals(Arrays.asList(), database.getImageTags(archive, 2));
    }

    @Test
    public void archiveRowsKeepTheirPlaceNameAndProgress() {
        assertEquals("New archive #1", database.getNewArchiveName());
        GhostArchiver.ArchiveInfo first = add("New archive #1", 4, 300);
        assertFalse(database.addArchive(first));
        assertEquals("New archive #2", database.getNewArchiveName());

        assertEquals(3, database.getImagesLeft(first));
        database.setLastPosition(first, 3);
        assertEquals(3, database.getLastPosition(first));
        assertEquals(0, database.getImagesLeft(first));

        GhostArchiver.ArchiveInfo second = add("Alps", 1, 200);
        try {
            database.renameArchive(second, "New archive #1");
            fail("two archives can't share a name");
        } catch (SQLiteConstraintException expected) {
        }
        assertNotNull(database.getArchiveInfo(second.getFullPath()));
        assertEquals("Alps", ((GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.NAME).get(0)).getShortName());
        assertEquals("Alps", ((GhostArchiver.ArchiveInfo) database.getArchives(SortOrder.SIZE).get(0)).getShortName());

        GhostArchiver.ArchiveInfo renamed = database.renameArchive(second, "Mountains");
        assertEquals(new File("/sdcard/Mountains.gar").getAbsolutePath(), renamed.getFullPath());
        assertEquals("Mountains", database.getArchiveInfo(renamed.getFullPath()).getShortName());
        database.deleteArchive(renamed);
        assertNull(database.getArchiveInfo(renamed.getFullPath()));
    }
}
