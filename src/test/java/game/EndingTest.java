/*
 * Loads story level 19 on map 51, walks to the character with talkNpc 110, and reads that talk to
 * its last page. DOWN then opens the closing screen, and OK there sets exitRequested and clears
 * the MIDlet's static instance.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class EndingTest {

    @Test
    public void theLastTalkShowsTheClosingScreenAndOkEndsTheGame() throws Exception {
        start();
        loadAt(19, 4, 43, 122);
        assertEquals(51, num("MapScreen", "mapId"));
        for (int i = 0; i < 3; i++) {
            // Three steps right and two up lead to the character, and the talk opens by itself.
            press(RIGHT);
        }
        press(UP);
        press(UP);
        TalkTest.awaitPage();
        assertEquals("东方不败", 110, num("UiRenderer", "talkNpc"));
        assertTrue(((String) TalkTest.box("sceneText")).endsWith("k*&"));
        TalkTest.readToLastPage();
        press(DOWN);
        await("the closing screen", new Check() {
            public boolean ok() throws Exception {
                return at(8000, 8300) && num("GameCanvas", "subState") == 8320 && bool("GameCanvas", "inputEnabled");
            }
        });
        // The instance is checked as set here, so its becoming null after OK is caused by that
        // key.
        assertNotNull(get("Xiao2MIDlet", "instance"));
        press(OK);
        await("the game's end", new Check() {
            public boolean ok() throws Exception {
                return bool("GameCanvas", "exitRequested") && get("Xiao2MIDlet", "instance") == null;
            }
        });
    }
}
