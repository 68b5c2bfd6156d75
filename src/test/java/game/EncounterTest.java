/*
 * Battle helpers shared by the other battle tests, plus a test that stepping next to a monster
 * opens the battle. pinMonster rewrites one monster's record and the map grid by hand. meet()
 * loads a game on map 21 and takes the step. board() and setBoard() read and write the battle
 * screen object's fields.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class EncounterTest {

    /** Moves the first monster of the map to (x,y), facing the west wall with steps to spare: it stays there. */
    static int pinMonster(int x, int y) throws Exception {
        byte[][] unit = (byte[][]) get("BattleUnits", "cells");
        byte[][] map = (byte[][]) get("MapScreen", "cells");
        // Slot 1 of the active queue gives the row in the unit table that pinMonster moves.
        int i = ((byte[]) get("BattleUnits", "activeQueue"))[1];
        unit[i][10] = 3;
        unit[i][13] = 120;
        // Puts back the cell that was under the monster's old position before saving the cell
        // under the new one. Done in the other order, the old spot would receive the new spot's
        // cell.
        map[unit[i][4]][unit[i][5]] = unit[i][15];
        unit[i][15] = map[x][y];
        unit[i][4] = (byte) x;
        unit[i][5] = (byte) y;
        // Column 12 is the value the monster occupies on the grid. The test below expects it to be
        // 101 plus the monster's row.
        map[x][y] = unit[i][12];
        return i;
    }

    /** Map 21 at (1,16), arriving from map 22; a monster pinned at (1,13); one step up meets it. */
    static int meet() throws Exception {
        loadAt(2, 2, 22, 122);
        // The monster is pinned two cells above the arrival cell (1,16), so one step up to (1,15)
        // puts the player next to it.
        int i = pinMonster(1, 13);
        press(UP);
        awaitMenu();
        return i;
    }

    /** The command strip (攻击 技能 道具 防御 逃跑) taking keys. */
    static void awaitMenu() throws Exception {
        await("the command strip", new Check() {
            public boolean ok() throws Exception {
                return at(7000, 7300) && num("GameCanvas", "subState") == 7330 && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    /** Command 1..5 chosen with the right key, then OK. */
    static void choose(int command) throws Exception {
        awaitMenu();
        // The command must be reachable by pressing RIGHT from the current cursor.
        while (num("GameCanvas", "cursor") != command) {
            press(RIGHT);
        }
        press(OK);
    }

    static int board(String name) throws Exception {
        Object scene = get("GameCanvas", "battleScreen");
        // getField finds public fields only, so every name passed here must be a public field of
        // the battle screen's class.
        return ((Number) scene.getClass().getField(name).get(scene)).intValue();
    }

    static void setBoard(String name, Object value) throws Exception {
        Object scene = get("GameCanvas", "battleScreen");
        scene.getClass().getField(name).set(scene, value);
    }

    static int[] stats(String cls) throws Exception {
        return (int[]) get(cls, "stats");
    }

    @Test
    public void walkingUpToAMonsterOpensTheBattle() throws Exception {
        start();
        loadAt(2, 2, 22, 122);
        assertEquals(21, num("MapScreen", "mapId"));
        assertArrayEquals(new int[] {1, 16}, playerCell());
        int i = pinMonster(1, 13);
        press(UP);
        assertArrayEquals(new int[] {1, 15}, playerCell());
        awaitMenu();
        assertEquals("the monster met", i, num("GameCanvas", "enemyIndex"));
        Object scene = get("GameCanvas", "battleScreen");
        assertNotNull("the player fights", field("BattleScreen", "playerImage").get(scene));
        assertNotNull("the monster fights", field("BattleScreen", "monsterImage").get(scene));
        int level = ((byte[][]) get("BattleUnits", "cells"))[i][0];
        // Monster HP is 30 plus 10 per level above 1. For example, level 3 gives 50.
        assertEquals(30 + 10 * (level - 1), stats("BattleUnits")[0]);
        assertEquals(100, board("hpPercent"));
        assertEquals(100, board("mpPercent"));
        assertEquals(100, board("staminaPercent"));
        assertEquals(101 + i, ((byte[][]) get("MapScreen", "cells"))[1][13]);
    }
}
