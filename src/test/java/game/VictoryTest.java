/*
 * Wins battles against a monster met through EncounterTest's helpers and checks the result screen
 * and the rewards. win() sets the monster to 1 HP, attacks, and waits for the result screen before
 * returning its rows, whose second column tags each row (5 or 11 experience, 7 item, 8 tool, 9
 * pet). The test compares these rows with the monster table, the player's stats and the item
 * counts. It then meets a monster again with one experience point left and expects a level-up.
 */
package game;

import static game.EncounterTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class VictoryTest {

    /** Attacks a monster brought to 1 HP; returns the rows of the result screen (战斗胜利). */
    static int[][] win() throws Exception {
        stats("BattleUnits")[0] = 1;
        choose(1);
        await("战斗胜利", new Check() {
            public boolean ok() throws Exception {
                // The result screen is subState 7820 inside states 7000..7800, and waiting for
                // input ensures the rows are filled.
                return at(7000, 7800) && num("GameCanvas", "subState") == 7820 && bool("GameCanvas", "inputEnabled");
            }
        });
        return (int[][]) get("BattleScreen", "resultRows");
    }

    @Test
    public void aBeatenMonsterLeavesAndItsRewardsAreAdded() throws Exception {
        start();
        int i = meet();
        int[] p = stats("PlayerHud");
        p[7] = 1000; // a defence the monster's blows can't get through, whichever skill it drew
        byte[] costs = (byte[]) get("PlayerHud", "costs"), roles = (byte[]) get("PlayerHud", "roles");
        // The counts are cloned before the battle, so the expected copy can be compared with the
        // same array after the win.
        byte[] expected = costs.clone();
        int next = p[1], silver = p[5], monsterHp = stats("BattleUnits")[7];
        int[][] rows = win();
        assertEquals(0, ((byte[][]) get("MapScreen", "cells"))[1][13]);
        byte[] queue = (byte[]) get("BattleUnits", "activeQueue");
        for (int k = 1; k <= queue[0]; k++) {
            assertNotEquals("gone from the monsters", i, queue[k]);
        }
        assertEquals("经验", 5, rows[0][1]);
        // The experience gained lies in [monster stat 7, that + 10). For example, 30 allows
        // 30..39, and it is subtracted from p[1].
        assertTrue(rows[0][0] >= monsterHp && rows[0][0] < monsterHp + 10);
        assertEquals(next - rows[0][0], p[1]);
        assertEquals(1, p[0]);
        // The first unit's type picks the monster-table row, whose columns 3 and 4 give the item
        // and tool indexes.
        byte[] kind = ((byte[][]) get("GameConstants", "monsterTable"))[((byte[]) get("BattleUnits", "unitType"))[0]];
        assertArrayEquals("物品", new int[] {kind[3], 7}, rows[1]);
        expected[kind[3]]++;
        // A tool row counts only when its second column is nonzero.
        if (rows[2][1] != 0) {
            assertArrayEquals("道具", new int[] {kind[4], 8}, rows[2]);
            expected[kind[4]]++;
        }
        assertArrayEquals(expected, costs);
        assertEquals(silver, p[5]);
        if (rows[3][1] == 9) {
            assertEquals("宠物", 2, roles[rows[3][0]]);
        }
        press(OK);
        MapExitTest.awaitMap(21);
        assertArrayEquals(new int[] {1, 15}, playerCell());

        // enough experience: a level-up (升为2级)
        p[1] = 1;
        // With p[1] at 1, any experience gained reaches the next level.
        pinMonster(1, 13);
        awaitMenu();
        rows = win();
        assertEquals(11, rows[0][1]);
        assertEquals(2, p[0]);
        assertEquals(140, p[9]);
        assertEquals(p[9], p[3]);
    }
}
