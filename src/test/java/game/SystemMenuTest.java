/*
 * Checks the in-game system menu opened with back on the map. Continue must restore map, cell,
 * scroll origin and cell mark with the player free to walk. The tips page must be drawn by the
 * menu. The in-game settings must change the same respawn and charge values as the main menu's
 * settings. Quit must return to the main menu. awaitMap and systemMenu are shared with the save
 * and load checks.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SystemMenuTest {

    static void awaitMap() throws Exception {
        await("the map", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9200) && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    /** The back key on the map, then the system menu's entry {@code entry} (1..5) with OK. */
    static void systemMenu(int entry) throws Exception {
        press(BACK);
        awaitState(3000, 3600);
        // The menu opens on entry 1, so entry - 1 downs reach the wanted entry.
        assertEquals(1, num("GameCanvas", "cursor"));
        for (int i = 1; i < entry; i++) {
            press(DOWN);
        }
        press(OK);
    }

    @Test
    public void continueTipsSettingsAndQuit() throws Exception {
        start();
        loadAt(9, 7, 72, 125);
        press(RIGHT);
        int[] cell = playerCell();
        int originX = num("MapScreen", "originX"), originY = num("MapScreen", "originY");
        systemMenu(1);
        awaitMap();
        assertEquals(71, num("MapScreen", "mapId"));
        assertArrayEquals(cell, playerCell());
        assertEquals(originX, num("MapScreen", "originX"));
        assertEquals(originY, num("MapScreen", "originY"));
        // 119 marks the player's cell after continuing, as it does after a map change.
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[cell[0]][cell[1]]);
        press(RIGHT);
        // One step right moves the player by one column, which shows the map takes keys again.
        assertArrayEquals("he walks on", new int[] {cell[0] + 1, cell[1]}, playerCell());

        systemMenu(3);
        awaitState(3000, 3400);
        assertNotNull("the tips page is drawn by the menu", get("GameCanvas", "menu"));
        press(BACK);
        awaitState(3000, 3600);
        // Back from the tips returns with the cursor still on entry 3.
        assertEquals(3, num("GameCanvas", "cursor"));

        // Down from entry 3 reaches entry 4, the settings.
        press(DOWN);
        press(OK);
        awaitState(3000, 3500);
        assertEquals(1, num("UiRenderer", "monsterRespawn"));
        assertEquals(2, num("UiRenderer", "chargeSpeed"));
        // Here left also toggles monster respawn, from 1 to 2.
        press(LEFT);
        assertEquals("怪物重生: 开", 2, num("UiRenderer", "monsterRespawn"));
        press(DOWN);
        press(RIGHT);
        // Charge speed cycles with right as 2, 3, 1 and steps back with left from 1 to 3.
        assertEquals("积气速度: 慢", 3, num("UiRenderer", "chargeSpeed"));
        press(RIGHT);
        assertEquals("积气速度: 快", 1, num("UiRenderer", "chargeSpeed"));
        press(LEFT);
        assertEquals(3, num("UiRenderer", "chargeSpeed"));
        press(UP);
        // Up returns to the respawn row, where right toggles it from 2 back to 1 and leaves charge
        // speed at 3.
        press(RIGHT);
        assertEquals(1, num("UiRenderer", "monsterRespawn"));
        assertEquals(3, num("UiRenderer", "chargeSpeed"));
        press(BACK);
        awaitState(3000, 3600);
        assertEquals(4, num("GameCanvas", "cursor"));

        // Down from entry 4 reaches entry 5, quit, which leads to the main menu.
        press(DOWN);
        press(OK);
        await("the main menu", new Check() {
            public boolean ok() throws Exception {
                return at(2000, 2200) && bool("GameCanvas", "inputEnabled");
            }
        });
        assertEquals("开始", 1, num("GameCanvas", "cursor"));
    }
}
