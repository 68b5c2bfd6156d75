package game;

import static game.EncounterTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FleeTest {

    @Test
    public void fleeingFailsOrSucceedsByItsChance() throws Exception {
        start();
        int i = meet();
        int[] p = stats("PlayerHud");
        // High HP keeps him alive through the monster's answer to a failed flight.
        p[3] = p[9] = 1000;

        // the chance is 100 x gauge x stat 13 in 10000ths against a roll of 0..9: with stat 13 at 0 it always fails
        p[13] = 0;
        choose(5);
        awaitMessage("逃跑失败哦");
        awaitMenu();

        // at 10 (a full gauge's 10 in 10) it always succeeds: 成功逃离, then OK returns to the map
        p[13] = 10;
        choose(5);
        await("成功逃离", new Check() {
            public boolean ok() throws Exception {
                return at(7000, 7700) && num("GameCanvas", "counter") == 7392 && bool("GameCanvas", "inputEnabled");
            }
        });
        // cursor holds the chance: 100 × a full gauge of 100 × stat 13 at 10 gives 100000.
        assertEquals(10 * 10000, num("GameCanvas", "cursor"));
        press(OK);
        MapExitTest.awaitMap(21);
        // Fleeing leaves the player at (1,15) and the monster in its cell at (1,13).
        assertArrayEquals(new int[] {1, 15}, playerCell());
        assertEquals("the monster stays", 101 + i, ((byte[][]) get("MapScreen", "cells"))[1][13]);
    }
}
