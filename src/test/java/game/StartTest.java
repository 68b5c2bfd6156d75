/*
 * Launches the game and checks that the splash logo (state 1000 to 1200 with choice 1) is shown at
 * least once before the main menu appears, then waits for input to be enabled and checks that the
 * cursor is on the first entry.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsTheSplashThenReachesTheMainMenu() throws Exception {
        launch();
        boolean splash = false;
        // Polls every 5 ms because the splash may last only a short time; the flag stays true once
        // the logo was seen.
        while (!at(2000, 2200)) {
            splash |= at(1000, 1200) && num("GameCanvas", "choice") == 1;
            Thread.sleep(5);
        }
        assertTrue("the logo was drawn", splash);
        await("input", new Check() {
            public boolean ok() throws Exception {
                return bool("GameCanvas", "inputEnabled");
            }
        });
        assertEquals(1, num("GameCanvas", "cursor"));
    }
}
