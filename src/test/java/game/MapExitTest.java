/*
 * Checks that walking through a map's exit loads the neighbouring map with the player on its
 * arrival cell and that cell marked, and that the exit back returns to the starting cell.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MapExitTest {

    /**
     * Waits until the given map is current, the state is in the 9000 to 9200 range and input is
     * enabled, so a key pressed next is not lost during the map change.
     */
    static void awaitMap(final int id) throws Exception {
        await("map " + id, new Check() {
            public boolean ok() throws Exception {
                return num("MapScreen", "mapId") == id && at(9000, 9200) && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    @Test
    public void anExitLoadsTheNeighbourMapOnItsArrivalCell() throws Exception {
        start();
        loadAt(2, 1, 12, 123);
        assertEquals(11, num("MapScreen", "mapId"));
        assertArrayEquals(new int[] {16, 13}, playerCell());
        // Right from (16,13) on map 11 leads to (1,9) on map 12; left from there leads back to
        // (16,13).
        press(RIGHT);
        awaitMap(12);
        assertArrayEquals(new int[] {1, 9}, playerCell());
        assertEquals("the player's cell is marked", 119, ((byte[][]) get("MapScreen", "cells"))[1][9]);
        press(LEFT);
        awaitMap(11);
        assertArrayEquals(new int[] {16, 13}, playerCell());
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[16][13]);
    }
}
