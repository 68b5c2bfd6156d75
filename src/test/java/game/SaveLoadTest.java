/*
 * Checks that saving to slot 2 from the system menu creates the record store Xiao22 and that
 * loading slot 2 later restores every player value. The test puts a distinct value in each item,
 * skill, pet and stat field, and snapshot() joins map, position, facing, inventory, pets, stats
 * and story values into one string. The walk and reset after the save must change that string, and
 * the load must bring back exactly the saved one.
 */
package game;

import static game.GameHarness.*;
import static game.SystemMenuTest.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {

    /**
     * Joining every value into one string lets a single equals compare the whole state and print
     * any difference in the failure message.
     */
    static String snapshot() throws Exception {
        return "map " + num("MapScreen", "mapGroup") + "/" + num("MapScreen", "mapId") + " cell " + Arrays.toString(playerCell())
            + " origin " + num("MapScreen", "originX") + "," + num("MapScreen", "originY") + " facing " + num("PlayerHud", "row")
            + " items " + Arrays.toString(ints("PlayerHud", "costs")) + " skills " + Arrays.toString(ints("PlayerHud", "learnedSkills"))
            + " pets " + Arrays.toString(ints("PlayerHud", "roles")) + " stats " + Arrays.toString(ints("PlayerHud", "stats"))
            + " story " + num("UiRenderer", "startLevel") + "/" + num("UiRenderer", "bonusBase") + "/" + num("UiRenderer", "timeLimit");
    }

    @Test
    public void savingToSlotTwoAndLoadingItRestoresThePlayer() throws Exception {
        start();
        loadAt(9, 7, 72, 125);
        press(RIGHT);
        byte[] costs = (byte[]) get("PlayerHud", "costs");
        byte[] hits = (byte[]) get("PlayerHud", "learnedSkills");
        byte[] roles = (byte[]) get("PlayerHud", "roles");
        int[] stats = (int[]) get("PlayerHud", "stats");
        // Each item count differs (i + 3), so a value saved into the wrong slot or not saved at
        // all changes the snapshot.
        for (int i = 0; i < costs.length; i++) {
            costs[i] = (byte) (i + 3);
        }
        hits[5] = hits[17] = 1;
        roles[0] = 3;
        roles[1] = 2;
        roles[2] = 1;
        for (int i = 0; i < stats.length; i++) {
            stats[i] = i == 14 ? 0 : 100 + i; // loading clears stat 14
        }
        String saved = snapshot();
        // The store must not exist before the save, so finding it afterwards proves this save
        // wrote it.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("Xiao22"));

        systemMenu(2);
        awaitState(3000, 3300);
        // Down picks slot 2 on the save screen.
        press(DOWN);
        press(OK);
        await("record store Xiao22", new Check() {
            public boolean ok() throws Exception {
                return at(3000, 3300) && Arrays.asList(RecordStore.listRecordStores()).contains("Xiao22");
            }
        });

        press(BACK);
        awaitState(3000, 3600);
        // Back leaves the cursor on the save entry, so up reaches entry 1, continue, which returns
        // to the map.
        press(UP);
        press(OK);
        awaitMap();
        // Walking moves the player, so the loaded position has to come from the save.
        for (int key : new int[] {UP, UP, UP, RIGHT}) {
            press(key);
        }
        call(null, "PlayerHud", "resetState", new Class<?>[0]);
        set("UiRenderer", "startLevel", (byte) 3);
        assertFalse(saved.equals(snapshot()));
        systemMenu(5);
        awaitState(2000, 2200);
        loadSlot(2);
        awaitMap();
        assertEquals(saved, snapshot());
        // The restored cell is marked 119, as the map marks the player's cell.
        assertEquals(119, ((byte[][]) get("MapScreen", "cells"))[playerCell()[0]][playerCell()[1]]);
    }
}
