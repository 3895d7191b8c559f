// Stand-in for the NetEase IM SDK: teams, members and their rules.
package com.netease.nimlib.sdk.team;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Store;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Team JSON: id, name, icon, announcement, introduce, creator, extServer, mute, verify (Free/Apply/Private,
 * default Apply), invite (All/Manager, default Manager), beInvite (NoAuth: invitees join at once, else they
 * must agree), dismissed, members [{account, type, nick, left}]. Codes: 802 not allowed, 803 no such team,
 * 808 application sent, 809 already a member, 810 invitations sent, 404 no such request.
 */
public class TeamService {
    private static final int NORMAL = 0, OWNER = 1, MANAGER = 2;

    public static JSONObject team(String id) {
        return Store.find(Store.arr(Store.db, "teams"), "id", id);
    }

    public static JSONObject member(JSONObject team, String account) {
        return team == null ? null : Store.find(Store.arr(team, "members"), "account", account);
    }

    /** The account's member type, -1 when it is not in the team. */
    public static int role(JSONObject team, String account) {
        JSONObject m = member(team, account);
        return m == null || m.getBooleanValue("left") ? -1 : m.getIntValue("type");
    }

    private static boolean admin(JSONObject team) {
        int r = role(team, Store.me);
        return r == OWNER || r == MANAGER;
    }

    private static void join(JSONObject team, String account, int type) {
        JSONObject m = member(team, account);
        if (m == null) Store.arr(team, "members").add(m = new JSONObject().fluentPut("account", account));
        m.put("type", type);
        m.remove("left");
    }

    private static void leave(JSONObject team) {
        member(team, Store.me).put("left", true);
        Store.tell("teamRemove", new Team(team));
    }

    private static void put(JSONObject team, Map<TeamFieldEnum, Serializable> fields) {
        for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
            Object v = e.getValue();
            team.put(e.getKey().key, v instanceof Enum ? ((Enum<?>) v).name() : v);
        }
    }

    /** Adds the accounts, or invites them when invitees must agree (then returns true). */
    private static boolean invite(JSONObject team, List<String> accounts, String postscript) {
        boolean mustAgree = !"NoAuth".equals(team.getString("beInvite"));
        for (String account : accounts) {
            if (Store.user(account) == null || role(team, account) >= 0) continue;
            if (mustAgree) Store.sysMsg("teamInvite", Store.me, account, team.getString("id"), postscript);
            else join(team, account, NORMAL);
        }
        return mustAgree;
    }

    public List<Team> queryTeamListBlock() {
        List<Team> list = new ArrayList<>();
        for (Object o : Store.arr(Store.db, "teams")) {
            if (role((JSONObject) o, Store.me) >= 0) list.add(new Team((JSONObject) o));
        }
        return list;
    }

    /** Teams this account is or was in. */
    public Team queryTeamBlock(String id) {
        JSONObject t = team(id);
        return member(t, Store.me) == null ? null : new Team(t);
    }

    public TeamMember queryTeamMemberBlock(String id, String account) {
        JSONObject m = member(team(id), account);
        return m == null ? null : new TeamMember(m);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String id) {
        JSONObject t = team(id);
        if (t == null) return InvocationFuture.fail(803);
        List<TeamMember> list = new ArrayList<>();
        for (Object o : Store.arr(t, "members")) list.add(new TeamMember((JSONObject) o));
        return InvocationFuture.ok(list);
    }

    public InvocationFuture<Team> searchTeam(String id) {
        JSONObject t = team(id);
        return t == null || t.getBooleanValue("dismissed") ? InvocationFuture.fail(803) : InvocationFuture.ok(new Team(t));
    }

    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> accounts) {
        // Unlike the SDK, where the server assigns the team id, this stub takes the next number
        // from `Store.nextId()`.
        JSONObject t = new JSONObject().fluentPut("id", String.valueOf(Store.nextId())).fluentPut("creator", Store.me);
        put(t, fields);
        Store.arr(Store.db, "teams").add(t);
        join(t, Store.me, OWNER);
        invite(t, accounts, postscript);
        return Store.done(new CreateTeamResult(new Team(t)));
    }

    public InvocationFuture<List<String>> addMembers(String id, List<String> accounts) {
        JSONObject t = team(id);
        if (!admin(t) && (role(t, Store.me) < 0 || !"All".equals(t.getString("invite")))) return InvocationFuture.fail(802);
        boolean invited = invite(t, accounts, null);
        Store.save();
        return invited ? InvocationFuture.fail(810) : InvocationFuture.ok(new ArrayList<>());
    }

    /** The owner removes anyone but himself, a manager only normal members. */
    public InvocationFuture<Void> removeMember(String id, String account) {
        JSONObject t = team(id);
        int mine = role(t, Store.me), theirs = role(t, account);
        if (theirs < 0 || theirs == OWNER || mine != OWNER && !(mine == MANAGER && theirs == NORMAL)) return InvocationFuture.fail(802);
        member(t, account).put("left", true);
        return Store.done(null);
    }

    public InvocationFuture<List<TeamMember>> addManagers(String id, List<String> accounts) {
        return retype(id, accounts, NORMAL, MANAGER);
    }

    public InvocationFuture<List<TeamMember>> removeManagers(String id, List<String> accounts) {
        return retype(id, accounts, MANAGER, NORMAL);
    }

    private static InvocationFuture<List<TeamMember>> retype(String id, List<String> accounts, int from, int to) {
        JSONObject t = team(id);
        if (role(t, Store.me) != OWNER) return InvocationFuture.fail(802);
        List<TeamMember> changed = new ArrayList<>();
        for (String account : accounts) {
            if (role(t, account) != from) continue;
            member(t, account).put("type", to);
            changed.add(new TeamMember(member(t, account)));
        }
        return Store.done(changed);
    }

    /** The owner must hand the team over or dismiss it instead. */
    public InvocationFuture<Void> quitTeam(String id) {
        JSONObject t = team(id);
        int mine = role(t, Store.me);
        if (mine < 0 || mine == OWNER) return InvocationFuture.fail(802);
        leave(t);
        return Store.done(null);
    }

    public InvocationFuture<List<TeamMember>> transferTeam(String id, String account, boolean quit) {
        JSONObject t = team(id);
        int theirs = role(t, account);
        if (role(t, Store.me) != OWNER || theirs < 0 || theirs == OWNER) return InvocationFuture.fail(802);
        member(t, account).put("type", OWNER);
        member(t, Store.me).put("type", NORMAL);
        if (quit) leave(t);
        return Store.done(Arrays.asList(new TeamMember(member(t, account)), new TeamMember(member(t, Store.me))));
    }

    public InvocationFuture<Void> dismissTeam(String id) {
        JSONObject t = team(id);
        if (role(t, Store.me) != OWNER) return InvocationFuture.fail(802);
        for (Object o : Store.arr(t, "members")) ((JSONObject) o).put("left", true);
        t.put("dismissed", true);
        Store.tell("teamRemove", new Team(t));
        return Store.done(null);
    }

    /** Free teams take the account at once; Apply teams get a request for each owner and manager (808). */
    public InvocationFuture<Team> applyJoinTeam(String id, String reason) {
        JSONObject t = team(id);
        if (t == null || t.getBooleanValue("dismissed")) return InvocationFuture.fail(803);
        if (role(t, Store.me) >= 0) return InvocationFuture.fail(809);
        if ("Private".equals(t.getString("verify"))) return InvocationFuture.fail(802);
        if ("Free".equals(t.getString("verify"))) {
            join(t, Store.me, NORMAL);
            return Store.done(new Team(t));
        }
        for (Object o : Store.arr(t, "members")) {
            String account = ((JSONObject) o).getString("account");
            int r = role(t, account);
            if (r == OWNER || r == MANAGER) Store.sysMsg("teamApply", Store.me, account, id, reason);
        }
        Store.save();
        return InvocationFuture.fail(808);
    }

    public InvocationFuture<Void> passApply(String id, String account) {
        JSONObject t = team(id);
        if (!admin(t)) return InvocationFuture.fail(802);
        if (Store.pending("teamApply", account, null, id) == null) return InvocationFuture.fail(404);
        join(t, account, NORMAL);
        return Store.done(null);
    }

    public InvocationFuture<Void> acceptInvite(String id, String inviter) {
        JSONObject t = team(id);
        if (t == null || t.getBooleanValue("dismissed")) return InvocationFuture.fail(803);
        if (Store.pending("teamInvite", inviter, Store.me, id) == null) return InvocationFuture.fail(404);
        join(t, Store.me, NORMAL);
        return Store.done(null);
    }

    public InvocationFuture<Void> updateTeam(String id, TeamFieldEnum field, Serializable value) {
        return updateTeamFields(id, Collections.singletonMap(field, value));
    }

    public InvocationFuture<Void> updateTeamFields(String id, Map<TeamFieldEnum, Serializable> fields) {
        JSONObject t = team(id);
        if (!admin(t)) return InvocationFuture.fail(802);
        put(t, fields);
        return Store.done(null);
    }

    /** Members set their own nick; owner and managers anyone's. */
    public InvocationFuture<Void> updateMemberNick(String id, String account, String nick) {
        JSONObject t = team(id);
        if (role(t, account) < 0 || !account.equals(Store.me) && !admin(t)) return InvocationFuture.fail(802);
        member(t, account).put("nick", nick);
        return Store.done(null);
    }
}
