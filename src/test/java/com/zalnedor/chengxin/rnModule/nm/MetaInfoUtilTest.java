/*
 * Checks the maps MetaInfoUtil builds for a user and for a team, as seen by the signed-in account.
 * The user map carries friend-only fields such as alias; for a non-friend it is null until the
 * profile has been fetched. The team map carries the viewer's own nick and role, the member count
 * and the mute flag, and is null for an unknown team.
 */
package com.zalnedor.chengxin.rnModule.nm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.zalnedor.chengxin.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MetaInfoUtilTest {
    @Test
    public void userInfoReadsAliasAndExtensionOfFriendsOnly() {
        Harness.login("zhangsan", "zs-123456");
        Map<String, Object> lisi = MetaInfoUtil.userInfo("lisi");
        assertEquals("小李", lisi.get("alias"));
        assertEquals("上海", lisi.get("city"));
        assertEquals("NO", MetaInfoUtil.userInfo("bob").get("allowAddFriend"));
        // wangwu is neither a friend nor fetched yet, so there is no map; after fetchUserInfo the
        // map exists, with isFriend false and an empty province.
        assertNull(MetaInfoUtil.userInfo("wangwu"));
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList("wangwu"));
        Map<String, Object> wangwu = MetaInfoUtil.userInfo("wangwu");
        assertEquals(false, wangwu.get("isFriend"));
        assertEquals("sx10005", wangwu.get("sxId"));
        assertEquals("", wangwu.get("province"));
        assertEquals("YES", wangwu.get("allowAddFriend"));
    }

    @Test
    public void teamInfoGivesMyRoleNickAndMuteState() {
        // Signed in as alice, so the role and nick read below are hers.
        Harness.login("alice", "alice-123456");
        Map<String, Object> family = MetaInfoUtil.teamInfo("100001");
        assertEquals("小A", family.get("teamNick"));
        assertEquals(0, family.get("teamRole"));
        assertEquals(4, family.get("memberCount"));
        assertEquals(false, family.get("inAllMuteMode"));
        Map<String, Object> club = MetaInfoUtil.teamInfo("100002");
        assertEquals(2, club.get("teamRole"));
        assertEquals(true, club.get("inAllMuteMode"));
        // Both routes to the team map must agree: teamInfo by id, and teamInfoToMap over the team
        // from the blocking query.
        assertEquals(club, MetaInfoUtil.teamInfoToMap(NIMClient.getService(TeamService.class).queryTeamBlock("100002")));
        assertNull(MetaInfoUtil.teamInfo("999999"));
    }
}
