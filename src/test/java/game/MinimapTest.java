/*
 * Checks that the minimap draws one 6-pixel square for each of the 18 by 18 cells, and that its
 * single green square follows the player when he moves. It then checks that the compose entry of
 * the character menu stays grey and opens nothing before story level 15.
 */
package game;

import static game.CharacterMenuTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class MinimapTest {

    /** The minimap's green squares (the player's cell), as {column, row} of the 18x18 map. */
    static ArrayList<String> green(Screen s) {
        ArrayList<String> r = new ArrayList<String>();
        for (int[] q : s.rects) {
            if (q[4] == 0x00FF00) {
                // Squares are 6 pixels apart, starting at x 34 and y 50; a green rect at (130,
                // 128) gives (130-34)/6 = 16 and (128-50)/6 = 13, that is "16,13".
                r.add((q[0] - 34) / 6 + "," + (q[1] - 50) / 6);
            }
        }
        return r;
    }

    @Test
    public void theMapShowsWhereThePlayerIsAndComposeWaitsForLevel15() throws Exception {
        start();
        loadAt(2, 1, 12, 123);
        function(5);
        Screen s = shows("华山");
        assertEquals("[16,13]", green(s).toString());
        int squares = 0;
        for (int[] q : s.rects) {
            // Only 6 by 6 rects are counted, so other shapes drawn on the screen are left out; 18
            // times 18 is 324.
            squares += q[2] == 6 && q[3] == 6 ? 1 : 0;
        }
        assertEquals("a square for each of the 18 x 18 cells", 324, squares);
        press(BACK);
        press(BACK);
        awaitState(9000, 9200);
        // One step left moves the player from (16,13) to (15,13).
        press(LEFT);
        assertArrayEquals(new int[] {15, 13}, playerCell());
        function(5);
        assertEquals("[15,13]", green(shows("华山")).toString());
        press(BACK);

        choose(6);
        // The pause gives the game time to handle the OK before subState is read.
        Thread.sleep(500);
        assertEquals("合成 before story level 15", 8410, num("GameCanvas", "subState"));
        assertTrue(shows("疗伤", "喂食", "状态", "切换", "地图", "合成").grey("合成"));
    }
}
