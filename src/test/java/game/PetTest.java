/*
 * Checks feeding and switching pets from the character menu. Food is refused while the pet only
 * follows and is refused if it is the wrong type. Switching the pet to fight adds its attack and
 * defence to the player's bonus stats. Each fruit fed takes one from the stock and lowers the
 * pet's food-to-next-level, and reaching zero raises its level. Switching back to following clears
 * the bonuses again.
 */
package game;

import static game.CharacterMenuTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PetTest {

    @Test
    public void switchingMakesThePetFightAndFeedingLevelsItUp() throws Exception {
        start();
        loadAt(2, 1, 12, 123);
        byte[] roles = (byte[]) get("PlayerHud", "roles");
        byte[] costs = (byte[]) get("PlayerHud", "costs");
        int[] st = (int[]) get("PlayerHud", "stats");
        int[][] pet = (int[][]) get("PlayerHud", "slotData");
        // The role constant is read from the game by reflection, so the test does not hard-code
        // its value.
        roles[0] = (byte) num("PlayerHud", "PET_FOLLOWING");
        // Item 9 is 鲜肉 (meat) and item 10 is 野果 (fruit), two of each.
        costs[9] = 2;
        costs[10] = 2;

        function(2);
        shows("鲜肉", "类型:", "功效:", "价格:", "数量:", "肉类食物", 10, 40, 2, "1/2");
        press(OK);
        // A pet that only follows cannot be fed, so the meat count stays at 2.
        awaitMessage("没有宠物啊");
        assertEquals(2, costs[9]);
        press(BACK);

        choose(4);
        shows(x5("切换宠物"), "伴随宠物：", "小猪", "参战宠物：");
        press(OK);
        shows(x5("切换宠物"), "伴随宠物：", "参战宠物：", "小猪");
        assertEquals("fighting", num("PlayerHud", "PET_FIGHTING"), roles[0]);
        // The fighting pet's attack goes to stat 15 and its defence to stat 16.
        assertEquals("its attack bonus", pet[0][2], st[15]);
        assertEquals("its defence bonus", 3, st[16]);
        press(BACK);

        // Slot value 1 is the food still needed for the next level; 2 means two fruits level it
        // up.
        pet[0][1] = 2;
        choose(3);
        shows(x5("小猪"), "等级", "升级", "加攻", "加防", 1, 2, 0, 3);
        press(BACK);

        choose(2);
        press(OK);
        // Meat is refused for this pet, and the count stays at 2.
        awaitMessage("类型不对啊");
        assertEquals("a vegetarian pet", 2, costs[9]);
        press(DOWN);
        press(OK);
        awaitMessage("野果");
        assertEquals(1, costs[10]);
        // One fruit takes the stock from 2 to 1 and the food still needed from 2 to 1.
        assertEquals(1, pet[0][1]);
        press(OK);
        // The second fruit brings the food needed to 0: the pet reaches level 2, the count is
        // reset to 200 or more, and the defence bonus rises from 3 to 4.
        awaitMessage("宠物升级了");
        assertEquals(0, costs[10]);
        assertEquals("level", 2, pet[0][0]);
        assertTrue("food to the next level", pet[0][1] >= 200);
        assertEquals("the new defence bonus", 4, st[16]);
        press(BACK);

        // no food left: OK on the empty list feeds nothing, not even item 0 (止血草)
        costs[9] = 0;
        choose(2);
        shows("列表为空");
        press(OK);
        Thread.sleep(1500);
        shows("列表为空");
        // Item 0 keeps its 10, so OK on the empty list did not fall back to the first item.
        assertEquals(10, costs[0]);
        assertEquals(2, pet[0][0]);
        press(BACK);

        choose(4);
        press(OK);
        shows(x5("切换宠物"), "伴随宠物：", "小猪", "参战宠物：");
        assertEquals(num("PlayerHud", "PET_FOLLOWING"), roles[0]);
        assertEquals(0, st[15]);
        assertEquals(0, st[16]);
    }
}
