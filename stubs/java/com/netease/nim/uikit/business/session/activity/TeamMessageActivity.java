// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/** Team chat; the title is the team's name, settings call goRNView(). */
public class TeamMessageActivity extends BaseMessageActivity {
    protected Team team;

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected String loadSession() {
        team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
        return team == null ? sessionId : team.getName();
    }

    @Override
    protected void onSettingsClicked() {
        goRNView();
    }

    /** Hook for the app: opens the team's settings page. */
    protected void goRNView() {
    }
}
