// Stand-in for the NetEase IM SDK: told when the logged-in account leaves a team or the team is dismissed.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamServiceObserver {
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        Store.observe("teamRemove", observer, register);
    }
}
