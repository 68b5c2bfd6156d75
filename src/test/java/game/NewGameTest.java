/*
 * Checks that starting a new game plays the typed intro, then the master's talk, and leaves the
 * player on map 11 at (3,12) with the starting stats, items and skill. sceneText reads the
 * dialogue panel's text by reflection so the test can tell the scenes apart.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {

    static String sceneText() throws Exception {
        Object box = get("GameCanvas", "dialogPanel");
        // getDeclaredField looks only at the panel's own class, not its superclasses, and
        // setAccessible lets the private value be read.
        java.lang.reflect.Field f = box.getClass().getDeclaredField("sceneText");
        f.setAccessible(true);
        return (String) f.get(box);
    }

    @Test
    public void startPlaysTheIntroAndTheFirstTalkOnHuaShan() throws Exception {
        start();
        press(OK);
        await("the intro typed out", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9300) && num("GameCanvas", "subState") == 9340;
            }
        });
        assertTrue(sceneText().startsWith("书接上回"));
        // Back ends the intro, and the talk that follows runs in the 5000 to 5500 state range.
        press(BACK);
        awaitState(5000, 5500);
        assertTrue("the master's talk", sceneText().startsWith("A师傅"));
        readTalk();

        assertEquals(11, num("MapScreen", "mapId"));
        assertArrayEquals(new int[] {3, 12}, playerCell());
        // In the stats array, index 0 is level, 3 is HP, 4 is MP, 5 is silver, 6 is attack and 9
        // is max HP.
        int[] stats = ints("PlayerHud", "stats");
        assertEquals("level", 1, stats[0]);
        assertEquals("HP", 100, stats[3]);
        assertEquals("max HP", 100, stats[9]);
        assertEquals("MP", 50, stats[4]);
        assertEquals("attack", 13, stats[6]);
        assertEquals("silver", 10, stats[5]);
        assertEquals(10, ints("PlayerHud", "costs")[0]);
        assertEquals(1, ints("PlayerHud", "learnedSkills")[2]);
    }
}
