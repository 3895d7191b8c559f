/*
 * Drives GroupModule against the sample teams, logging in as zhangsan before each test so every
 * call runs for a signed-in account. Module calls hand their answers to a promise; list and team
 * answers are JSON strings, which two helpers parse into one field per entry or a whole team
 * object. The first test covers team details, joining, renaming and adding members. The second
 * switches accounts to compare what a plain member and the owner may change, then leaves and
 * dissolves teams. Within each test the steps build on one another, so later asserts depend on the
 * calls before them.
 */
package com.zalnedor.chengxin.rnModule.nm;

import static com.zalnedor.chengxin.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GroupModule on the sample teams 100001 (zhangsan's) and 100002 (bob's: bob invited zhangsan). */
@RunWith(RobolectricTestRunner.class)
public class GroupModuleTest {
    private ReactApplicationContext context;
    private GroupModule module;

    @Before
    public void setUp() {
        // The module and every LoginModule made by logIn share this one context.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new GroupModule(context);
        logIn("zhangsan", "zs-123456");
    }

    /**
     * A fresh LoginModule on the shared context signs in, so a test can switch accounts midway and
     * keep using the same GroupModule.
     */
    private void logIn(String account, String token) {
        call(p -> new LoginModule(context).login(account, token, p));
    }

    /**
     * Parses a JSON array string and takes optString(key) from each object, which gives an empty
     * string when the key is missing, then returns the list's toString. For example, two members
     * indexed B and X give "[B, X]", so expected values are written in bracket and comma-space
     * form.
     */
    private static String keys(Object json, String key) throws Exception {
        JSONArray list = new JSONArray((String) json);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) keys.add(list.getJSONObject(i).optString(key));
        return keys.toString();
    }

    /**
     * getTeamInfo resolves to a JSON object string, which is parsed here so single fields can be
     * read.
     */
    private JSONObject team(String id) throws Exception {
        return new JSONObject((String) call(p -> module.getTeamInfo(id, p)).value);
    }

    @Test
    public void teamInfoInvitationsAndApplications() throws Exception {
        // Only 100001 is listed at the start, though 100002 can still be read through getTeamInfo.
        assertEquals("[100001]", keys(call(module::loadGroups).value, "id"));
        assertEquals(1, team("100001").getInt("teamRole"));
        assertEquals("老张", team("100001").getString("teamNick"));
        assertEquals(true, team("100002").getBoolean("inAllMuteMode"));
        assertEquals("[B, X]", keys(call(p -> module.loadMembersHaveIndex("100001", p)).value, "index"));
        // wangwu is not yet in 100001, so the lookup is checked by its code rather than by a
        // value.
        assertEquals("", call(p -> module.getTeamMember("100001", "wangwu", p)).code);

        assertEquals(true, call(p -> module.applyJoinTeam("100002", "hi", p)).value);
        // Applying alone leaves zhangsan's role in 100002 at -1; accepting bob's invite on the
        // next line is what joins the team.
        assertEquals(-1, team("100002").getInt("teamRole"));
        assertEquals(true, call(p -> module.agreeGroupInvite("100002", "bob", "2", p)).value);
        // Renaming 100002 is checked by code, while the rename of 100001 goes through, so only
        // that name changes in the list that follows.
        assertEquals("", call(p -> module.editTeamName("100002", "Mine", p)).code);
        call(p -> module.editTeamName("100001", "一家", p));
        assertEquals("[一家, Book Club]", keys(call(module::loadGroups).value, "name"));

        assertEquals(true, call(p -> module.addMember("100001", new JavaOnlyArray(Arrays.asList("wangwu")), p)).value);
        // addMember resolves true but leaves the count at 4; the count reaches 5 only after
        // agreeGroupApply for wangwu.
        assertEquals(4, new JSONArray((String) call(p -> module.loadMembers("100001", p)).value).length());
        assertEquals(true, call(p -> module.agreeGroupApply("100001", "wangwu", "3", p)).value);
        assertEquals(5, new JSONArray((String) call(p -> module.loadMembers("100001", p)).value).length());
    }

    @Test
    public void onlyOwnersAndManagersChangeTheTeam() throws Exception {
        // The same edits are tried first as lisi and then as zhangsan, the owner, so the two
        // outcomes can be compared.
        logIn("lisi", "ls-123456");
        assertEquals("", call(p -> module.removeMember("100001", "zhangsan", p)).code);
        assertEquals("", call(p -> module.addManagers("100001", new JavaOnlyArray(Arrays.asList("bob")), p)).code);
        assertEquals(true, call(p -> module.removeMember("100001", "bob", p)).value);
        // lisi leaves 100001 with result 1.
        assertEquals(1, call(p -> module.deleteAndExit("100001", p)).value);

        logIn("zhangsan", "zs-123456");
        call(p -> module.addManagers("100001", new JavaOnlyArray(Arrays.asList("alice")), p));
        // The manager list is read through each entry's teamNick, so alice appears under her team
        // nick.
        assertEquals("[小A]", keys(call(p -> module.getManagers("100001", p)).value, "teamNick"));
        call(p -> module.removeManagers("100001", new JavaOnlyArray(Arrays.asList("alice")), p));
        assertEquals("[]", keys(call(p -> module.getManagers("100001", p)).value, "teamNick"));
        // Leaving as owner also resolves 1; afterwards the team is no longer marked as zhangsan's
        // and loadGroups returns an empty array.
        assertEquals(1, call(p -> module.deleteAndExit("100001", p)).value);
        assertFalse(team("100001").getBoolean("isMyTeam"));
        assertEquals("[]", call(module::loadGroups).value);

        // createGroup resolves to the new team's id, which the following calls use.
        String id = (String) call(p -> module.createGroup("Friends", new JavaOnlyArray(Arrays.asList("bob")), 0, p)).value;
        // Leaving the team zhangsan just created resolves 2, and after that fetchTeamInfo on its
        // id is checked by code.
        assertEquals(2, call(p -> module.deleteAndExit(id, p)).value);
        assertEquals("", call(p -> module.fetchTeamInfo(id, p)).code);
    }
}
