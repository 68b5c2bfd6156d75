/*
 * Checks that using a healing item from the character menu adds its listed effect to HP or MP and
 * takes one from its count, and that an item with none left shows a used-up message and changes
 * nothing.
 */
package game;

import static game.CharacterMenuTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HealTest {

    @Test
    public void aHealingItemRestoresHpOrMpAndIsUsedUp() throws Exception {
        start();
        loadAt(2, 1, 12, 123);
        int[] st = (int[]) get("PlayerHud", "stats");
        byte[] costs = (byte[]) get("PlayerHud", "costs");
        st[3] = 40;
        st[4] = 10;
        costs[0] = 1;
        function(1);
        shows("止血草", "类型:", "功效:", "价格:", "数量:", "回复生命", 32, 21, 1, "1/2");
        press(OK);
        awaitMessage("止血草");
        // HP of 40 plus the listed effect of 32 gives 72.
        assertEquals("HP", 72, st[3]);
        assertEquals(0, costs[0]);
        press(OK);
        awaitMessage("用完了啊");
        assertEquals(72, st[3]);
        assertEquals(0, costs[0]);

        press(DOWN);
        shows("续灵丹", "类型:", "功效:", "价格:", "数量:", "回复内力", 30, 18, 10, "2/2");
        press(OK);
        awaitMessage("续灵丹");
        // MP of 10 plus the listed 30 gives 40, and the count of 10 drops to 9.
        assertEquals("MP", 40, st[4]);
        assertEquals(9, costs[3]);
        assertEquals(72, st[3]);
    }
}
