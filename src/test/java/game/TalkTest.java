/*
 * Drives a started game through talks with two NPCs and checks the talk box and the story state.
 * box() reads private fields of the canvas's dialog panel by reflection, awaitPage() waits until a
 * page is typed and input is back, and story() packs four UiRenderer fields into one array. The
 * test shows that talking to the NPC that is not the story's target leaves the story as it was. It
 * then walks to the target, pages through its seven pages, and checks that the story moves to
 * level 3.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TalkTest {

    /**
     * The field is looked up on the panel object's own class, so it must be declared there, not
     * inherited.
     */
    static Object box(String field) throws Exception {
        Object box = get("GameCanvas", "dialogPanel");
        java.lang.reflect.Field f = box.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(box);
    }

    /** Waits until the talk box has typed a page and waits for the down key. */
    static void awaitPage() throws Exception {
        await("a typed page", new Check() {
            public boolean ok() throws Exception {
                // The state must lie in 5000..5500 with input enabled, so the page has finished
                // typing.
                return at(5000, 5500) && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    /** Turns the pages with the down key up to the talk's last one ('&'). */
    static void readToLastPage() throws Exception {
        awaitPage();
        // A lastResult of 3 marks the page that ends the talk, so every earlier page needs one
        // down press.
        while (num("GameCanvas", "lastResult") != 3) {
            press(DOWN);
            awaitPage();
        }
    }

    /** Story level, target map, target NPC, quest step (the 任务 tab's text). */
    static int[] story() throws Exception {
        // The order matters, since tests compare the result with literals such as {2, 11, 111, 1}.
        return new int[] {num("UiRenderer", "startLevel"), num("UiRenderer", "bonusBase"),
            num("UiRenderer", "timeLimit"), num("UiRenderer", "questStep")};
    }

    @Test
    public void anNpcTalksNextToThePlayerAndOnlyTheStorysTargetAdvancesIt() throws Exception {
        start();
        newGame();
        int[] level2 = {2, 11, 111, 1};
        assertArrayEquals(level2, story());
        press(RIGHT);
        // Stepping away from the NPC and pausing 2 s gives a talk time to start, so a state still
        // in 9000..9200 shows none did.
        Thread.sleep(2000);
        assertTrue("no talk out of 师父's reach", at(9000, 9200));
        press(LEFT);
        awaitPage();
        assertEquals(110, num("UiRenderer", "talkNpc"));
        assertEquals("B哼!&", box("sceneText"));
        assertEquals("the box typed 韶华真人:哼!", 7, box("typedCount"));
        press(DOWN);
        await("back on the map", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9200) && bool("GameCanvas", "inputEnabled");
            }
        });
        assertArrayEquals("师父 is not the target", level2, story());

        // Seven steps right and nine up lead to cell (10, 3), next to NPC 111.
        for (int i = 0; i < 7; i++) {
            press(RIGHT);
        }
        for (int i = 0; i < 9; i++) {
            press(UP);
        }
        assertArrayEquals(new int[] {10, 3}, playerCell());
        awaitPage();
        assertEquals("师娘", 111, num("UiRenderer", "talkNpc"));
        String text = (String) box("sceneText");
        assertTrue(text.startsWith("C聪儿"));
        int pages = 1;
        while (num("GameCanvas", "lastResult") != 3) {
            // The position is kept so that the next page can be shown to start further into the
            // same text.
            int pos = (Integer) box("textPos");
            assertArrayEquals(level2, story());
            press(DOWN);
            awaitPage();
            assertTrue("the next page", (Integer) box("textPos") > pos);
            pages++;
        }
        assertEquals(7, pages);
        assertEquals("typed to the end", text.length(), box("textPos"));
        // The story has already moved on at the last page, before the down press closes the talk.
        assertArrayEquals("level 3, target 小师妹 on 11, quest 找小师妹", new int[] {3, 11, 112, 2}, story());
        press(DOWN);
        awaitMessage("任务更新");
        assertEquals(3, num("UiRenderer", "startLevel"));
    }
}
