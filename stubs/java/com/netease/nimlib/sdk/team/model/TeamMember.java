// Stand-in for the NetEase IM SDK: a member of a team: {account, type, nick, left}.
package com.netease.nimlib.sdk.team.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public class TeamMember {
    private final transient JSONObject json;

    public TeamMember(JSONObject json) {
        this.json = json;
    }

    public String getAccount() {
        return json.getString("account");
    }

    public TeamMemberType getType() {
        return TeamMemberType.values()[json.getIntValue("type")];
    }

    public String getTeamNick() {
        return json.getString("nick");
    }

    public boolean isInTeam() {
        return !json.getBooleanValue("left");
    }
}
