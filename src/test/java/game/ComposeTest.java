/*
 * Checks skill composing at story level 15. On map 23 the 合成 entry is grey and choosing it leaves
 * the function menu open. On map 22, composing 太岳三青峰 with 梵光初现 learns skill 21, raises max MP by
 * 120 and sets slots[1] and slots[2] to 2. Choosing the same skill twice, re-choosing one already
 * composed, or choosing a skill not learned each gives its own message.
 */
package game;

import static game.CharacterMenuTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ComposeTest {

    @Test
    public void twoComposableSkillsMakeANewOneFromLevel15OffMap23() throws Exception {
        start();
        loadAt(15, 2, 22, 125);
        assertEquals(23, num("MapScreen", "mapId"));
        function(6);
        Thread.sleep(500);
        // Still showing the function menu half a second after OK means the entry did nothing.
        assertEquals("not on map 23", 8410, num("GameCanvas", "subState"));
        assertTrue(shows("疗伤", "喂食", "状态", "切换", "地图", "合成").grey("合成"));
        press(BACK);
        awaitState(9000, 9200);
        press(DOWN);
        MapExitTest.awaitMap(22);

        byte[] slots = (byte[]) get("PlayerHud", "slots");
        slots[2] = 1;
        slots[0]++;
        int[] st = (int[]) get("PlayerHud", "stats");
        int maxMp = st[10];
        function(6);
        String title = "待合成技能";
        Screen s = shows(x5(title), "太岳三青峰", "梵光初现", "云雾十三式", "五大夫剑", "寒冰神掌");
        assertFalse(s.grey("梵光初现"));
        assertTrue(s.grey("云雾十三式"));
        press(OK);
        // The second OK picks the same entry again, which gives 重复选择啊.
        press(OK);
        awaitMessage("重复选择啊");
        press(DOWN);
        // The second, different choice opens the summary of both skills and the result.
        press(OK);
        shows(x5("合成"), "技能列表", "太岳三青峰", "梵光初现", "合成结果", "提内力上限");
        press(OK);
        awaitMessage("成功合成");
        assertEquals(1, ((byte[]) get("PlayerHud", "learnedSkills"))[21]);
        assertEquals("max MP", maxMp + 120, st[10]);
        assertEquals(2, slots[1]);
        assertEquals(2, slots[2]);
        shows(x5(title), "太岳三青峰", "梵光初现", "云雾十三式", "五大夫剑", "寒冰神掌");

        press(OK);
        // The first entry again, now that it has been composed.
        awaitMessage("巳合成过了");
        press(DOWN);
        // Two DOWNs reach 云雾十三式, shown grey above as not learned.
        press(DOWN);
        press(OK);
        awaitMessage("还没学会啊");
        assertEquals(maxMp + 120, st[10]);
    }
}
