/*
 * Checks loading from the main menu's load screen in three cases. First, a game saved in slot 1
 * with changed stats, items and story level comes back exactly as saved, on its map with the
 * player's cell marked. Second, a save made on a monster spawn cell must not spawn any monster on
 * the player's cell; a helper thread forces every spawn roll to succeed. Third, a slot whose
 * record store has lost its later records, and an empty slot, both start a new game on map 11 at
 * level 1.
 */
package game;

import static game.GameHarness.*;
import static game.SettingsTest.assertShows;
import static game.SystemMenuTest.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadGameTest {

    @Test
    public void aSavedSlotLoadsTheSavedGameAndAnEmptyOrCutShortOneStartsANewGame() throws Exception {
        start();
        newPlayerAt(1, 11, 122);
        int[] stats = (int[]) get("PlayerHud", "stats");
        stats[0] = 7;
        stats[3] = 55;
        stats[5] = 321;
        ((byte[]) get("PlayerHud", "costs"))[0] = 4;
        set("UiRenderer", "startLevel", (byte) 3);
        save(1);
        // The saved values are copied before the reset below, so the later comparison is not
        // against arrays the reset has changed.
        int[] savedStats = ints("PlayerHud", "stats");
        int[] savedCosts = ints("PlayerHud", "costs");
        // Resetting the player and entering level 0 make every checked value differ from the save,
        // so a load that restored nothing would fail.
        call(null, "PlayerHud", "resetState", new Class<?>[0]);
        call(null, "MapScreen", "enterLevel", new Class<?>[] {int.class, int.class, int.class}, 0, 0, 0);

        press(RIGHT);
        press(OK);
        awaitState(2000, 2400);
        assertShows("加 载 进 度", "进度一", "进度二");
        press(DOWN);
        assertEquals(2, num("GameCanvas", "cursor"));
        press(UP);
        assertEquals(1, num("GameCanvas", "cursor"));
        press(OK);
        MapExitTest.awaitMap(12);
        assertArrayEquals(new int[] {1, 9}, playerCell());
        // 119 in the map's cell grid marks the cell the player stands on.
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[1][9]);
        assertArrayEquals(savedStats, ints("PlayerHud", "stats"));
        assertArrayEquals(savedCosts, ints("PlayerHud", "costs"));
        assertEquals(3, num("UiRenderer", "startLevel"));

        press(BACK);
        awaitState(3000, 3600);
        // Back on the map opens the system menu on entry 1, and up wraps to its last entry, which
        // returns to the main menu.
        press(UP);
        press(OK);
        awaitState(2000, 2200);

        // saved on map 21 standing on its first spawn cell (5,5): no monster may come up under the player
        newPlayerAt(2, 22, 122);
        set("UiRenderer", "startLevel", (byte) 1);
        set("MapScreen", "originX", 0);
        set("MapScreen", "originY", 0);
        set("PlayerHud", "offsetCol", 5);
        set("PlayerHud", "offsetRow", 4);
        save(1);
        final Field random = field("UiRenderer", "random");
        // A Random whose nextInt always returns 0, used so that no spawn roll can fail and a
        // monster under the player would be sure to show up.
        final Random rollsZero = new Random() {
            public int nextInt() {
                return 0; // every spawn cell's roll succeeds
            }
        };
        Thread roller = new Thread() {
            public void run() { // the game drops its Random on leaving the menu: set it again
                // The loop spins until interrupted and puts rollsZero into the field whenever it
                // reads null; a reflection error ends the thread.
                while (!isInterrupted()) {
                    try {
                        if (random.get(null) == null) {
                            random.set(null, rollsZero);
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        // As a daemon, the thread cannot keep the JVM running if the test ends early.
        roller.setDaemon(true);
        roller.start();
        loadSlot(1);
        awaitMap();
        // Interrupt and join before clearing the field, so the thread cannot set rollsZero again
        // after the null is written.
        roller.interrupt();
        roller.join();
        random.set(null, null);
        assertArrayEquals(new int[] {5, 5}, playerCell());
        byte[][] units = (byte[][]) get("BattleUnits", "cells");
        // Entry 0 of the queue holds the number of active monsters, and entries 1 up to that
        // number index rows of the unit table, whose columns 4 and 5 hold a monster's cell.
        byte[] queue = (byte[]) get("BattleUnits", "activeQueue");
        assertTrue("monsters came up", queue[0] > 0);
        for (int k = 1; k <= queue[0]; k++) {
            assertFalse("a monster on the player's cell", units[queue[k]][4] == 5 && units[queue[k]][5] == 5);
        }
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[5][5]);

        // a save cut short (records 61 on gone) loads as no save: a new game
        systemMenu(5);
        awaitState(2000, 2200);
        // Passing false opens the existing store without creating it, and the delete loop keeps
        // record IDs below 61, so the save is cut short.
        RecordStore store = RecordStore.openRecordStore("Xiao21", false);
        for (int id = 61, last = store.getNumRecords(); id <= last; id++) {
            store.deleteRecord(id);
        }
        store.closeRecordStore();
        loadSlot(1);
        skipIntro();
        assertEquals(11, num("MapScreen", "mapId"));
        assertEquals(1, ints("PlayerHud", "stats")[0]);
        systemMenu(5);
        awaitState(2000, 2200);
        loadSlot(2);
        // An empty slot gives no map to wait for, so this waits for the new game's intro state
        // instead.
        await("the new game's intro", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9300);
            }
        });
        assertEquals("an empty slot starts a new game", 11, num("MapScreen", "mapId"));
        assertEquals(1, ints("PlayerHud", "stats")[0]);
        assertEquals(10, ints("PlayerHud", "stats")[5]);
        assertEquals(1, num("UiRenderer", "startLevel"));
    }
}
