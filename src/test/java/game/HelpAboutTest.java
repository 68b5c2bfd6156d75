/*
 * Walks the help and about screens from the main menu. Each screen shows a list of entries, and
 * pageThrough opens every entry in turn, pages it to the end and back, and returns to the list.
 * Along the way it checks that the cursor stays on the entry just left and wraps at both ends.
 * Afterwards the main menu's cursor must still be on the entry that opened the screen.
 */
package game;

import static game.GameHarness.*;
import static game.SettingsTest.assertShows;
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpAboutTest {

    /** Opens each entry of the list on screen, pages it down to its last page and back up, returns to the list. */
    static void pageThrough(String[] list, String[] titles, int[] pages) throws Exception {
        for (int i = 0; i < titles.length; i++) {
            assertShows(list);
            assertEquals(i + 1, num("GameCanvas", "cursor"));
            press(OK);
            assertShows(titles[i], "1/" + pages[i]);
            // Starting on page 1, this presses down once more than needed to reach the last page,
            // so the next check also proves that down stops on the last page instead of wrapping;
            // with 5 pages, five presses still show 5/5.
            for (int p = 1; p <= pages[i]; p++) {
                press(DOWN);
            }
            assertShows(titles[i], pages[i] + "/" + pages[i]);
            press(UP);
            // Up from the last page goes back one page, but a one-page entry stays on 1/1.
            assertShows(titles[i], Math.max(1, pages[i] - 1) + "/" + pages[i]);
            press(BACK);
            assertEquals(0, num("GameCanvas", "subState"));
            assertEquals("back to the entry", i + 1, num("GameCanvas", "cursor"));
            press(DOWN);
        }
        // The down press after the last entry wraps the cursor to 1, and up from 1 wraps it to the
        // last entry.
        assertEquals("the list wraps", 1, num("GameCanvas", "cursor"));
        press(UP);
        assertEquals(titles.length, num("GameCanvas", "cursor"));
        press(BACK);
        awaitState(2000, 2200);
    }

    @Test
    public void helpAndAboutOpenEachEntryAndPageThroughIt() throws Exception {
        start();
        // Three left presses from the first main-menu entry land on entry 4, help, which is
        // checked once the help screen is left.
        press(LEFT);
        press(LEFT);
        press(LEFT);
        press(OK);
        awaitState(2000, 2600);
        pageThrough(new String[] {"帮 助 说 明", "引子", "按键说明", "战斗系统", "宠物系统", "武功合成"},
                new String[] {"引 子", "按 键", "战 斗", "宠 物", "技 能"}, new int[] {5, 4, 4, 3, 3});
        assertEquals(4, num("GameCanvas", "cursor"));
        assertShows("帮 助");
        // Right moves from help to entry 5, about.
        press(RIGHT);
        press(OK);
        awaitState(2000, 2700);
        pageThrough(new String[] {"关 于", "运营商", "开发商", "开发团队", "鸣谢"},
                new String[] {"运营商", "开发商", "开发团队", "鸣谢"}, new int[] {2, 2, 2, 1});
        assertEquals(5, num("GameCanvas", "cursor"));
        assertShows("关 于");
    }
}
