/*
 * Starts a new game and checks walking: two steps left reach (1, 12), and the border blocks a
 * third step but still turns the player. A step down scrolls the view's originY from 3 to 4, and
 * the cell left behind is cleared to 0.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WalkTest {

    @Test
    public void directionKeysMoveStopAtWallsAndScroll() throws Exception {
        start();
        newGame();
        press(LEFT);
        press(LEFT);
        assertArrayEquals(new int[] {1, 12}, playerCell());
        press(LEFT);
        assertArrayEquals("the border is blocked", new int[] {1, 12}, playerCell());
        assertEquals("but he turns to it", 3, num("PlayerHud", "row"));
        // While the player stands on a cell, the map stores 119 there.
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[1][12]);

        assertEquals(3, num("MapScreen", "originY"));
        press(DOWN);
        assertArrayEquals(new int[] {1, 13}, playerCell());
        assertEquals("the view scrolled down", 4, num("MapScreen", "originY"));
        press(RIGHT);
        press(UP);
        assertArrayEquals(new int[] {2, 12}, playerCell());
        assertEquals(0, ((byte[][]) get("MapScreen", "cells"))[1][13]);
    }
}
