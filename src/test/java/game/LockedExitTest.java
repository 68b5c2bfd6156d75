/*
 * Checks that walking into a locked exit on map 21 shows a refusal message and, once the map takes
 * input again, leaves the map and the player's cell as they were.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LockedExitTest {

    @Test
    public void aLockedExitSaysSoAndLeavesThePlayerWhereHeWas() throws Exception {
        start();
        loadAt(2, 2, 22, 122);
        assertEquals(21, num("MapScreen", "mapId"));
        assertArrayEquals(new int[] {1, 16}, playerCell());
        ((byte[]) get("BattleUnits", "activeQueue"))[0] = 0; // the monsters stand still: none walks up to start a battle
        // Left from cell (1,16) walks into the locked exit.
        press(LEFT);
        awaitMessage("正事要紧");
        // Input returns only after the message closes, so the position is read once both hold.
        await("back on the map", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9200) && bool("GameCanvas", "inputEnabled");
            }
        });
        assertEquals(21, num("MapScreen", "mapId"));
        assertArrayEquals(new int[] {1, 16}, playerCell());
    }
}
