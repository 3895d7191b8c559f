// Stand-in for the NetEase IM SDK: a team, a live view on its JSON in the store (later changes show).
package com.netease.nimlib.sdk.team.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.team.TeamService;

public class Team {
    private final transient JSONObject json;

    public Team(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.getString("id");
    }

    public String getName() {
        return json.getString("name");
    }

    public String getIcon() {
        return json.getString("icon");
    }

    public String getAnnouncement() {
        return json.getString("announcement");
    }

    public String getIntroduce() {
        return json.getString("introduce");
    }

    public String getCreator() {
        return json.getString("creator");
    }

    public String getExtServer() {
        return json.getString("extServer");
    }

    public boolean isAllMute() {
        return json.getBooleanValue("mute");
    }

    public int getMemberCount() {
        int n = 0;
        for (Object o : json.getJSONArray("members")) {
            if (!((JSONObject) o).getBooleanValue("left")) n++;
        }
        return n;
    }

    public boolean isMyTeam() {
        return TeamService.role(json, Store.me) >= 0;
    }
}
