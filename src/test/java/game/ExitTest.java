/*
 * One LEFT on the main menu moves the cursor to entry 6, 退 出. OK there destroys the MIDlet, so its
 * context is gone, another MIDlet becomes current and the game's static instance is null.
 */
package game;

import static game.GameHarness.*;
import static game.SettingsTest.assertShows;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        press(LEFT);
        // The menu has at least six entries, and LEFT from the starting entry lands on entry 6.
        assertEquals(6, num("GameCanvas", "cursor"));
        assertShows("退 出");
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        press(OK);
        await("the MIDlet destroyed", new Check() {
            public boolean ok() throws Exception {
                return MIDletBridge.getMIDletContext(midlet) == null;
            }
        });
        assertNotSame("the host's launcher is back", midlet, MIDletBridge.getCurrentMIDlet());
        assertNull(get("Xiao2MIDlet", "instance"));
    }
}
