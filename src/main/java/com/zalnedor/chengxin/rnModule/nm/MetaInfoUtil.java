/*
 * Builds flat String-keyed maps that describe a user or a team from NIM SDK data, ready to be
 * serialised or handed to the React Native side. userInfo merges the profile, fields parsed from
 * the JSON extension and the friend relationship. teamInfo (lookup by id) and teamInfoToMap (from
 * a Team object) put the same eleven keys, including the current account's nick and role in the
 * team. They differ only in where the mute flag comes from. Null strings become "", and an unknown
 * user or team yields null instead of a map.
 */
package com.zalnedor.chengxin.rnModule.nm;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取user和team的元数据的帮助类
 */
public class MetaInfoUtil {

    /**
     * Returns null when the user service has no info for userId; otherwise the map always has all
     * ten keys. The display name comes from UserInfoHelper rather than from the profile object.
     */
    public static Map<String,Object> userInfo(String userId){
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(userId);
        if(user == null){
            return null;
        }
        String id = user.getAccount();
        String name = UserInfoHelper.getUserName(userId);

        String icon = user.getAvatar();
        String alias = "";
        if(name == null){
            name = "";
        }
        if(icon == null){
            icon = "";
        }
        String ext = user.getExtension();


        // The signature field is used as the allow-add-friend value: it replaces the default "YES"
        // whenever it is non-null, and it is passed through as-is.
        String allowAddFriend = "YES";
        if(user.getSignature() != null){
            allowAddFriend = user.getSignature();
        }

        String sxId = "";
        String province = "";
        String city = "";
        if(ext != null){
            // getString throws when a key is absent, and the reads run in order. An extension with
            // "siXinNo" but no "province" keeps sxId and leaves province and city as "". Text that
            // is not JSON leaves all three empty; the exception is only printed.
            try {
                JSONObject object = new JSONObject(ext);
                sxId = object.getString("siXinNo");
                province = object.getString("province");
                city = object.getString("city");
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Alias and blacklist status are looked up only for friends, so a non-friend always
        // reports alias "" and black false.
        Boolean isInBlack = false;
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(userId);
        if(isFriend){
            String s = NimUIKit.getContactProvider().getAlias(userId);
            alias = s == null? "":s;
            isInBlack = NIMClient.getService(FriendService.class).isInBlackList(userId);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("id",id);
        data.put("name",name);
        data.put("icon",icon);
        data.put("alias",alias);
        data.put("sxId",sxId);
        data.put("province",province);
        data.put("city",city);
        data.put("black",isInBlack);
        data.put("isFriend",isFriend);
        data.put("allowAddFriend",allowAddFriend);
        return data;
    }

    /**
     * Returns null when the team query finds nothing. The current account's membership record, if
     * any, supplies teamNick and teamRole.
     */
    public static Map<String,Object> teamInfo(String teamId){
        Map<String, Object> data = new HashMap<>();
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if(team == null){
            return null;
        }

        TeamMember teamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, NimUIKit.getAccount());

        String id = team.getId();
        String name = "";
        String icon = "";
        String announce = "";
        String introduce = "";
        String teamnick = "";
        String creator = team.getCreator();
        int number = team.getMemberCount();
        boolean isMyTeam = team.isMyTeam();
        // Stays -1 when no TeamMember is returned for the current account, letting callers tell a
        // non-member from any real role value.
        int teamRole = -1 ;
        boolean allMute = false;

        if(teamMember != null){
            teamnick = teamMember.getTeamNick();
            teamRole = teamMember.getType().getValue();
        }
        name = team.getName();
        icon = team.getIcon();
        announce = team.getAnnouncement();
        introduce = team.getIntroduce();
        // Here the mute flag is read directly from the Team object.
        allMute = team.isAllMute();

        if(name == null ) {
            name = "";
        }
        if(icon == null){
            icon = "";
        }
        if(announce == null ){
            announce = "";
        }
        if(introduce == null){
            introduce = "";
        }
        if(teamnick == null ){
            teamnick = "";
        }

        data.put("id",id);
        data.put("name",name);
        data.put("icon",icon);
        data.put("announcement",announce);
        data.put("introduce",introduce);
        data.put("creator",creator);
        data.put("memberCount",number);
        data.put("isMyTeam",isMyTeam);
        data.put("teamNick",teamnick);
        data.put("teamRole",teamRole);
        data.put("inAllMuteMode",allMute);
        return data;
    }

    /**
     * Same output keys as teamInfo but takes an already loaded Team; null in gives null out.
     */
    public static Map<String,Object> teamInfoToMap(Team team){
        Map<String, Object> data = new HashMap<>();
         if(team == null){
             return null;
         }

        TeamMember teamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(team.getId(), NimUIKit.getAccount());

        String id = team.getId();
        String name = "";
        String icon = "";
        String announce = "";
        String introduce = "";
        String teamnick = "";
        String creator = team.getCreator();
        int number = team.getMemberCount();
        boolean isMyTeam = team.isMyTeam();
        int teamRole = -1 ;
        boolean allMute = false;

        if(teamMember != null){
            teamnick = teamMember.getTeamNick();
            teamRole = teamMember.getType().getValue();
        }
        name = team.getName();
        icon = team.getIcon();
        announce = team.getAnnouncement();
        introduce = team.getIntroduce();


        if(name == null ) {
            name = "";
        }
        if(icon == null){
            icon = "";
        }
        if(announce == null ){
            announce = "";
        }
        if(introduce == null){
            introduce = "";
        }
        if(teamnick == null ){
            teamnick = "";
        }
        // The mute flag is derived from the server extension JSON: any "status" other than "START"
        // counts as muted. For example, {"status":"STOP"} gives true and {"status":"START"} gives
        // false. Empty extension text, missing "status" or unparsable JSON leave it false.
        if(team.getExtServer() != null && team.getExtServer().length() > 0){
            try{
                JSONObject object = new JSONObject(team.getExtServer());
                String status = object.getString("status");
                allMute = !status.equals("START");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        data.put("id",id);
        data.put("name",name);
        data.put("icon",icon);
        data.put("announcement",announce);
        data.put("introduce",introduce);
        data.put("creator",creator);
        data.put("memberCount",number);
        data.put("isMyTeam",isMyTeam);
        data.put("teamNick",teamnick);
        data.put("teamRole",teamRole);
        data.put("inAllMuteMode",allMute);
        return data;
    }
}
