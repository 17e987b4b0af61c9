/*
 * Robolectric test of the tag screen. A single test adds, renames and removes tags through the
 * options menu and the long-press menu. It checks both the list on screen and the tags in the
 * database, including that a renamed tag follows onto an image. It also checks that the built-in
 * Star tag refuses rename and remove, and that the home and back buttons leave the screen.
 */
package com.valrivio.fotostop;

import static com.valrivio.fotostop.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import ghost.archiver.GhostArchiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    /**
     * Reads items from the adapter, not from child views, so rows scrolled out of sight are
     * counted too.
     */
    private static List<Object> listed(TagActivity tags) {
        List<Object> names = new ArrayList<>();
        ListAdapter adapter = tags.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i));
        }
        return names;
    }

    /** Long-presses a row and picks an item of its context menu: 0 rename, 1 remove. */
    private static void contextMenu(TagActivity tags, int row, int item) {
        tags.getListView().showContextMenuForChild(tags.getListView().getChildAt(row));
        idle();
        choose(item);
    }

    /**
     * Goes through the "New tag" dialog, whose first field takes the name.
     */
    private static void add(TagActivity tags, String name) {
        menu(tags, R.id.menu_add_tag);
        assertEquals("New tag", title(top()));
        type(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tagsAreAddedRenamedAndRemovedButNotTheStar() {
        storage();
        accepted();
        TagActivity tags = Robolectric.buildActivity(TagActivity.class).setup().get();
        idle();
        wordsShow(tags, R.id.btn_tags_go_home, R.id.btn_tags_go_back);
        // A fresh database holds only the Star tag.
        assertEquals(Arrays.asList("Star"), listed(tags));
        add(tags, "Sea");
        // A blank name and a repeated "Sea" both leave the list unchanged.
        add(tags, "  ");
        add(tags, "Sea");
        add(tags, "Sun");
        assertEquals(Arrays.asList("Star", "Sea", "Sun"), listed(tags));
        // The database returns tags sorted by name, while the screen keeps Star first and then the
        // order of adding.
        assertEquals(Arrays.asList("Sea", "Star", "Sun"), tags.database.getAllTags());

        GhostArchiver.ArchiveInfo archive = new GhostArchiver.ArchiveInfo("A", "/sdcard/A.gar", 3, 10, null);
        tags.database.addArchive(archive);
        // Tags image 1 of archive A with Sea, so the rename below can be seen on the image.
        tags.database.addTagsToImage(new ArrayList<>(Arrays.asList("Sea")), archive, 1);
        contextMenu(tags, 1, 0);
        assertEquals("Rename tag", title(top()));
        type("Ocean");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Star", "Ocean", "Sun"), listed(tags));
        // The image now carries the new name, not the old one.
        assertEquals(Arrays.asList("Ocean"), tags.database.getImageTags(archive, 1));

        contextMenu(tags, 2, 1);
        // The negative answer cancels the removal; all three rows stay.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, listed(tags).size());
        contextMenu(tags, 2, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Star", "Ocean"), listed(tags));
        assertEquals(Arrays.asList("Ocean", "Star"), tags.database.getAllTags());

        // Row 0 is Star; both menu items answer with a refusal instead of an edit dialog.
        contextMenu(tags, 0, 0);
        assertEquals("The star tag cannot be renamed.", shadowOf(top()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        contextMenu(tags, 0, 1);
        assertEquals("The star tag cannot be removed.", shadowOf(top()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Ocean", "Star"), tags.database.getAllTags());

        click(tags, R.id.btn_tags_go_home);
        // The home button starts HomeActivity; next() asserts that it was the activity started.
        next(tags, HomeActivity.class);
        click(tags, R.id.btn_tags_go_back);
        assertTrue(tags.isFinishing());
    }
}
