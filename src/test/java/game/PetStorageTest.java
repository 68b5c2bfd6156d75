/*
 * Checks the pet keeper on map 71. The pet that follows can be stored for its fee, a stored pet
 * can be taken back, and doing so stores the following pet in its place. The test also checks that
 * a swap the player cannot pay for is refused with nothing changed. awaitRoles polls the live
 * roles array until its first entries match.
 */
package game;

import static game.GameHarness.*;
import static game.ShopTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PetStorageTest {

    static void awaitRoles(final byte[] roles, final int... expected) throws Exception {
        // Only the first expected.length entries are compared; later roles are not checked.
        await("roles " + java.util.Arrays.toString(expected), new Check() {
            public boolean ok() throws Exception {
                for (int i = 0; i < expected.length; i++) {
                    if (roles[i] != expected[i]) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void theKeeperStoresTheFollowingPetAndGivesStoredOnesBack() throws Exception {
        start();
        loadAt(9, 8, 82, 124);
        assertEquals(71, num("MapScreen", "mapId"));
        byte[] roles = (byte[]) get("PlayerHud", "roles");
        int[] stats = (int[]) get("PlayerHud", "stats");
        roles[0] = 2; // 小猪 follows (fee 10)
        roles[1] = 1; // 地仙 stored (fee 20)
        stats[5] = 50;
        // Three steps left bring the player into the talk with the keeper.
        for (int i = 0; i < 3; i++) {
            press(LEFT);
        }
        talkToTrade();
        assertEquals("the keeper's pair 寄存 领取", 2, num("GameCanvas", "subState"));

        choose(6600);
        press(OK);
        // Both pets stored, and 小猪's fee of 10 leaves 50 - 10 = 40.
        awaitRoles(roles, 1, 1, 0, 0);
        assertEquals("the fee taken", 40, stats[5]);

        press(BACK);
        press(DOWN);
        choose(6700);
        press(OK);
        // Taking 小猪 back makes it follow again (role 2) with no silver taken.
        awaitRoles(roles, 2, 1, 0, 0);
        press(OK);
        // Taking 地仙 back while 小猪 follows swaps them: 地仙 follows and 小猪 is stored for 10, leaving
        // 30.
        awaitRoles(roles, 1, 2, 0, 0);
        assertEquals("小猪 stored again for its fee", 30, stats[5]);

        // With only 20 silver, the next swap is refused and the roles stay as they were.
        stats[5] = 20;
        press(OK);
        awaitMessage("没有银两啦");
        awaitRoles(roles, 1, 2, 0, 0);
    }
}
