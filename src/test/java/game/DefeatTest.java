/*
 * Loses a battle twice. After the first loss, OK at the game-over screen returns to the main menu,
 * where meet() can load a game again. After the second loss, BACK ends the game: the running
 * MIDlet is no longer the launched one and exitRequested is set.
 */
package game;

import static game.EncounterTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DefeatTest {

    /** With 1 HP left and the monster's gauge full, 攻击: the monster's blow ends the game (永别了! 重玩 / 退出). */
    static void lose() throws Exception {
        // With one HP left and the monster's gauge full, its blow comes before the player's attack
        // and is fatal.
        stats("PlayerHud")[3] = 1;
        setBoard("skillPercent", (byte) 100);
        setBoard("skillLimit", (byte) 100);
        choose(1);
        await("the game-over screen", new Check() {
            public boolean ok() throws Exception {
                return at(8000, 8200) && num("GameCanvas", "subState") == 8220 && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    @Test
    public void aBeatenPlayerReachesGameOverThenReplaysOrQuits() throws Exception {
        start();
        meet();
        lose();
        press(OK);
        await("the main menu", new Check() {
            public boolean ok() throws Exception {
                return at(2000, 2200) && bool("GameCanvas", "inputEnabled");
            }
        });

        meet();
        lose();
        press(BACK);
        await("the game's end", new Check() {
            public boolean ok() throws Exception {
                // midlet holds the instance started by launch(), so any other current MIDlet means
                // the game has left.
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertTrue(bool("GameCanvas", "exitRequested"));
    }
}
