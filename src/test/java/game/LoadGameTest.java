package game;

import static game.GameHarness.*;
import static game.SettingsTest.assertShows;
import static org.junit.Assert.*;

import org.junit.Test;

public class LoadGameTest {

    @Test
    public void aSavedSlotLoadsTheSavedGameAndAnEmptyOneStartsANewGame() throws Exception {
        start();
        call(null, "PlayerHud", "allocArrays", new Class<?>[0]);
        call(null, "PlayerHud", "resetState", new Class<?>[0]);
        call(null, "MapScreen", "resetState", new Class<?>[0]);
        type("MapScreen").getConstructor().newInstance();
        call(null, "MapScreen", "enterLevel", new Class<?>[] {int.class, int.class, int.class}, 1, 11, 122);
        int[] stats = (int[]) get("PlayerHud", "stats");
        stats[0] = 7;
        stats[3] = 55;
        stats[5] = 321;
        ((byte[]) get("PlayerHud", "costs"))[0] = 4;
        set("UiRenderer", "startLevel", (byte) 3);
        save(1);
        int[] savedStats = ints("PlayerHud", "stats");
        int[] savedCosts = ints("PlayerHud", "costs");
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
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[1][9]);
        assertArrayEquals(savedStats, ints("PlayerHud", "stats"));
        assertArrayEquals(savedCosts, ints("PlayerHud", "costs"));
        assertEquals(3, num("UiRenderer", "startLevel"));

        press(BACK);
        awaitState(3000, 3600);
        press(UP);
        press(OK);
        awaitState(2000, 2200);
        loadSlot(2);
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
