/*
 * Checks that hiding the game behind another screen pauses it and that it resumes in the same
 * place. call() swaps in a Form, waits for the paused flag, swaps the canvas back and checks that
 * the pause screen is drawn. The run covers the main menu, the new game's busy intro and the map.
 * In each case only OK or the left soft key must resume the game, and it goes on from where it
 * was.
 */
package game;

import static game.GameHarness.*;
import static game.SettingsTest.assertShows;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    /** Shows another screen over the game, as an incoming call does, then the game again: the pause screen. */
    static void call() throws Exception {
        Display display = Display.getDisplay(midlet);
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("call"));
        await("the game paused", new Check() {
            public boolean ok() throws Exception {
                return bool("GameCanvas", "paused");
            }
        });
        display.setCurrent(canvas);
        // The pause gives the canvas time to repaint before the pause screen's texts are read.
        Thread.sleep(200);
        assertTrue(bool("GameCanvas", "paused"));
        assertShows("游戏暂停", "继续");
    }

    static void key(int key) throws Exception {
        // The key goes straight to the emulator's display access, followed only by a fixed 120 ms
        // pause, so it can be sent while the game has input turned off.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        Thread.sleep(120);
    }

    @Test
    public void aHiddenGamePausesAndResumesWhereItWas() throws Exception {
        start();
        press(RIGHT);
        call();
        // Right must not resume the game.
        press(RIGHT);
        assertTrue("only OK or the left soft key resume", bool("GameCanvas", "paused"));
        press(OK);
        assertFalse(bool("GameCanvas", "paused"));
        assertTrue(at(2000, 2200));
        assertEquals(2, num("GameCanvas", "cursor"));
        assertShows("加 载");

        press(LEFT);
        press(OK);
        // After OK on the new-game entry, input is off while the intro runs, and the soft key sent
        // below must still resume.
        assertFalse(bool("GameCanvas", "inputEnabled"));
        call();
        key(LEFT_SOFT);
        assertFalse("resumed while the game was busy", bool("GameCanvas", "paused"));
        skipIntro();

        call();
        press(LEFT_SOFT);
        assertFalse(bool("GameCanvas", "paused"));
        assertTrue(at(9000, 9200));
        // Down moves the player from the starting cell (3,12) to (3,13), which shows the map takes
        // keys again.
        press(DOWN);
        assertArrayEquals("he walks on", new int[] {3, 13}, playerCell());
    }
}
