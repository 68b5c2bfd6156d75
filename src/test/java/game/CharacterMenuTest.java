/*
 * Checks the character menu (opened with the left soft key) by comparing the exact strings the
 * game's paint() draws with expected lists. The test sets stats, a pet role and an item count by
 * reflection first, then opens each tab. shows() is the common check: it repaints into a recording
 * Screen until the texts match or ten seconds pass, so a key press is followed by a wait on the
 * screen instead of a fixed sleep. choose() and function() read the menu's cursor field, and
 * page() and pageThrough() build each page's expected entries from the game's own tables.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CharacterMenuTest {

    /** Waits until the screen draws exactly these texts (a title drawn with a shadow comes 5 times). */
    static Screen shows(Object... texts) throws Exception {
        // Flattens the arguments: a String[] such as x5's result is spread into separate entries,
        // and any other value goes through "" + t so numbers compare as drawn text. For example,
        // shows(x5("华山"), "聪灵剑法", 1) expects seven strings.
        ArrayList<String> want = new ArrayList<String>();
        for (Object t : texts) {
            want.addAll(t instanceof String[] ? Arrays.asList((String[]) t) : Arrays.asList("" + t));
        }
        long end = System.currentTimeMillis() + 10000;
        Screen s = screen();
        // Polls every 40 ms, because the frame may not yet show the effect of the last key press.
        while (!s.texts.equals(want) && System.currentTimeMillis() < end) {
            Thread.sleep(40);
            s = screen();
        }
        // Runs after the timeout as well, so a mismatch fails with both lists in the message.
        assertEquals(want, s.texts);
        return s;
    }

    static String[] x5(String title) {
        return new String[] {title, title, title, title, title};
    }

    /** Moves the pointer of the open menu to entry n and presses OK. */
    static void choose(int n) throws Exception {
        // Presses DOWN at most 8 times, so a cursor that never reaches n fails at the assert below
        // instead of looping. It only moves down, so an entry above the pointer is reached only if
        // DOWN wraps around.
        for (int i = 0; i < 8 && num("GameCanvas", "cursor") != n; i++) {
            press(DOWN);
        }
        assertEquals(n, num("GameCanvas", "cursor"));
        press(OK);
    }

    /** OK on the map opens the function menu (疗伤 喂食 状态 切换 地图 合成); then entry n. */
    static void function(int n) throws Exception {
        press(OK);
        await("the function menu", new Check() {
            public boolean ok() throws Exception {
                // The entries are checked only once the function menu's sub-state is 8410 and it
                // takes keys.
                return at(8000, 8400) && num("GameCanvas", "subState") == 8410 && bool("GameCanvas", "inputEnabled");
            }
        });
        shows("疗伤", "喂食", "状态", "切换", "地图", "合成");
        choose(n);
    }

    /** The names of one page: the entries of kind {@code page} in column 0 of the table, in order. */
    static String[] page(String[] names, byte[][] table, int page) {
        ArrayList<String> r = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            // Column 0 of each row holds its page number, counted from 1. names and table are
            // indexed together, so the table needs at least names.length rows.
            if (table[i][0] == page) {
                r.add(names[i]);
            }
        }
        return r.toArray(new String[0]);
    }

    /** Right through the nine pages and back again with left, each page listing its own entries. */
    static void pageThrough(String[] titles, String[] names, byte[][] table) throws Exception {
        for (int i = 1; i <= 18; i++) {
            press(i <= 9 ? RIGHT : LEFT);
            // RIGHT for i = 1..9 gives i % 9 + 1, which is 2, 3 … 9 and then 1, wrapping from page
            // 9. LEFT for i = 10..18 gives 19 - i, which is 9 down to 1. The walk therefore starts
            // and ends on page 1.
            int p = i <= 9 ? i % 9 + 1 : 19 - i;
            shows(x5(titles[p - 1]), page(names, table, p), p + "/9");
        }
    }

    @Test
    public void theTabsShowStatusSkillsItemsPetsAndTheQuest() throws Exception {
        start();
        loadAt(2, 1, 12, 123);
        byte[] roles = (byte[]) get("PlayerHud", "roles");
        // Gives the second role the following-pet value. The pet tab below expects its second
        // entry, 地仙, in normal colour.
        roles[1] = (byte) num("PlayerHud", "PET_FOLLOWING");
        int[] st = (int[]) get("PlayerHud", "stats");
        st[3] = 64;
        st[4] = 27;
        st[5] = 345;
        ((byte[]) get("PlayerHud", "costs"))[5] = 1;
        press(LEFT_SOFT);
        awaitState(4000, 4200);
        shows("属性", "技能", "物品", "宠物", "任务");

        choose(1);
        // The stats set above show here as 64/100 and 27/50, and stats[5] shows as 银两 (345) on
        // page 2.
        shows("等级:", "生命:", "内力:", "攻击:", "防御:", 1, "64/100", "27/50", 13, 1, "1/2");
        press(RIGHT);
        shows("升级:", "银两:", "附加攻击:", "附加防御:", 100, 345, 0, 0, "2/2");
        press(BACK);

        String[] skills = (String[]) get("GameConstants", "skillNames");
        byte[][] eq = (byte[][]) get("GameConstants", "skillTable");
        choose(2);
        Screen s = shows(x5("华山"), "太岳三青峰", "紫霞神功", "聪灵剑法", "1/9");
        // grey() is true when the text was drawn in any colour other than black. Entries the
        // player lacks are drawn that way.
        assertTrue(s.grey("太岳三青峰"));
        assertFalse("the skill he knows", s.grey("聪灵剑法"));
        pageThrough((String[]) get("GameConstants", "mountainNames"), skills, eq);
        // pageThrough ends on page 1, so two DOWNs reach its third entry, row 2 of the skill
        // table.
        press(DOWN);
        press(DOWN);
        press(OK);
        String[] effects = (String[]) get("GameConstants", "effectNames");
        String[] bonuses = (String[]) get("GameConstants", "bonusNames");
        // The effect and bonus names are looked up with 1-based codes from columns 3 and 1. The MP
        // cost comes from column 5 and the power from column 4.
        shows("聪灵剑法", "类型:", "内力:", "攻效:", "属性:", effects[eq[2][3] - 1], eq[2][5], eq[2][4], bonuses[eq[2][1] - 1]);
        press(BACK);
        press(BACK);

        String[] items = (String[]) get("GameConstants", "potionNames");
        String[] kinds = (String[]) get("GameConstants", "recoverNames");
        byte[][] it = (byte[][]) get("GameConstants", "itemTable");
        choose(3);
        shows(x5("回复生命"), "止血草", "消淤散", "大还丹", "1/9");
        pageThrough(kinds, items, it);
        // After pageThrough the list is back on page 1, so one RIGHT opens page 2.
        press(RIGHT);
        s = shows(x5("回复内力"), "续灵丹", "凝神丹", "甘露酒", "2/9");
        assertFalse("owned", s.grey("续灵丹"));
        assertTrue(s.grey("凝神丹"));
        assertFalse(s.grey("甘露酒"));
        press(OK);
        // Item row 3 supplies the effect (column 2) and the price (column 3). The count of 10 is
        // the new game's starting stock.
        shows("续灵丹", "类型:", "效果:", "价格:", "数量:", "回复内力", it[3][2], it[3][3], 10);
        press(BACK);
        press(BACK);

        choose(4);
        s = shows(x5("宠物说明"), "小猪", "地仙", "大雁", "龙", "1/1");
        assertFalse("the pet he has", s.grey("地仙"));
        assertTrue(s.grey("小猪"));
        press(DOWN);
        press(OK);
        shows("地仙", "食物类型:", "技能倾向:", "寄存费用:", "得到方式:", "杂食", "平衡", 20, "驯服");
        press(BACK);
        press(BACK);

        choose(5);
        shows(x5("剧情任务"), "散散心", "1/1");
        press(BACK);
        // The first BACK closes the tab and the second closes the menu, which returns to the map
        // state 9000/9200.
        press(BACK);
        awaitState(9000, 9200);
    }
}
