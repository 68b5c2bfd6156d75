/*
 * Opens a chest beside the start of map 11. After a new game the player walks to (5,14) and bumps
 * the chest cell to the east. The test then finds the single item count that grew by one and
 * checks that the message names that item. It leaves for map 12 and comes back to check that the
 * chest cell and the counts stay as they were.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ChestTest {

    @Test
    public void aChestGivesAnItemOnceAndStaysOpen() throws Exception {
        start();
        newGame();
        // ints() copies the values, so this snapshot does not change when the game's array does.
        int[] before = ints("PlayerHud", "costs");
        press(DOWN);
        press(DOWN);
        press(RIGHT);
        press(RIGHT);
        assertArrayEquals(new int[] {5, 14}, playerCell());
        assertEquals(126, ((byte[][]) get("MapScreen", "cells"))[6][14]);
        press(RIGHT);
        await("the item message", new Check() {
            public boolean ok() throws Exception {
                String text = (String) get("GameCanvas", "messageText");
                // Only a message ending in X1 counts, so any other message on screen is ignored.
                return text != null && text.endsWith("X1");
            }
        });
        String text = (String) get("GameCanvas", "messageText");
        int[] after = ints("PlayerHud", "costs");
        String[] names = (String[]) get("GameConstants", "potionNames");
        int gained = -1;
        for (int i = 0; i < after.length; i++) {
            // Every count must be unchanged or one higher. If none rose, gained stays -1 and
            // names[-1] throws.
            if (after[i] == before[i] + 1) {
                gained = i;
            } else {
                assertEquals(before[i], after[i]);
            }
        }
        assertEquals(names[gained] + "X1", text);
        assertArrayEquals("the chest blocks the way", new int[] {5, 14}, playerCell());

        press(DOWN);
        // Walks east along row 15 and then up to (16,13), the cell before map 11's exit to map 12.
        for (int i = 0; i < 11; i++) {
            press(RIGHT);
        }
        press(UP);
        press(UP);
        assertArrayEquals(new int[] {16, 13}, playerCell());
        press(RIGHT);
        MapExitTest.awaitMap(12);
        press(LEFT);
        MapExitTest.awaitMap(11);
        // After the round trip the chest cell holds 1 instead of 126, and the item counts match
        // those taken just after opening.
        assertEquals("the chest stays open", 1, ((byte[][]) get("MapScreen", "cells"))[6][14]);
        assertArrayEquals(after, ints("PlayerHud", "costs"));
    }
}
