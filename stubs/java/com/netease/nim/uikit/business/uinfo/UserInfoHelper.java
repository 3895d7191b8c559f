// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** Names of users as the screens show them. */
public class UserInfoHelper {
    /** The user's own name; null for an unknown user. */
    public static String getUserName(String account) {
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        return user == null ? null : user.getName();
    }

    /** A friend's alias, else the user's name, else the account. */
    public static String getUserDisplayName(String account) {
        String alias = NimUIKit.getContactProvider().getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        String name = getUserName(account);
        return TextUtils.isEmpty(name) ? account : name;
    }

    /** Title of a session: the team's name for teams, the user's display name otherwise. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            return team == null ? id : team.getName();
        }
        return getUserDisplayName(id);
    }
}
