/*
 * Exposes NetEase IM team operations to React Native JavaScript as promise-based bridge methods.
 * Some methods read the SDK's local store with blocking calls and settle the promise at once;
 * others start an SDK request and settle the promise from its RequestCallback. Results go back as
 * Gson JSON strings built from plain maps, or as true, a team id or a small status number, and
 * member listings fill in user and team details through MetaInfoUtil. deleteAndExit chains several
 * requests and may call dismissTeam, choosing quit, transfer or dismissal from the caller's own
 * role. No per-call data is kept on the instance between calls.
 */
package com.zalnedor.chengxin.rnModule.nm;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟群相关的一些操作
 */
public class GroupModule extends ReactContextBaseJavaModule {

    /**
     * Also returned by getName, so it is the name under which JavaScript finds this module;
     * renaming it changes the JS-side name.
     */
    private static final String TAG = "GroupModule";

    private final ReactApplicationContext context;

    public GroupModule(ReactApplicationContext reactContext) {
        context = reactContext;
    }


    /**
     * Runs a blocking query of the locally stored team list on the bridge thread and resolves a
     * JSON array of {id, name, icon} objects, one per team in the order the SDK returns them. An
     * empty team list resolves the string "[]". The promise is never rejected here.
     */
    @ReactMethod
    public void loadGroups(Promise promise) {
        List<Team> allMyTeams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        List<Map<String, String>> teamMaps = new ArrayList<>();
        for (Team team : allMyTeams) {
            Map<String, String> teamMap = new HashMap<>();
            teamMap.put("id", team.getId());
            teamMap.put("name", team.getName());
            teamMap.put("icon", team.getIcon());
            teamMaps.add(teamMap);
        }
        String teamsJson = new Gson().toJson(teamMaps);
        Log.d(TAG, "loadGroups: 群组结果" + teamsJson);

        promise.resolve(teamsJson);

    }

    // 同意加入群
    @ReactMethod
    public void agreeGroupInvite(final String teamId, final String invitor, final String msgID, final Promise promise) {
        // Accepts the invitation that invitor sent for teamId. On success it clears the stored
        // team chat history for that team, resolves true, and then sets system message msgID to
        // passed. msgID must be a decimal string that Long.valueOf can parse.
        NIMClient.getService(TeamService.class)
                .acceptInvite(teamId, invitor)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
                        promise.resolve(true);
                        SystemMessageStatus status = SystemMessageStatus.passed;
                        // The status update comes after resolve, so JavaScript has already
                        // received true when the system message is marked.
                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(Long.valueOf(msgID), status);
                    }

                    @Override
                    public void onFailed(int i) {
                        // The SDK failure code i is dropped, so every failure reaches JavaScript
                        // as code "-1" with one fixed message.
                        promise.reject("-1","操作失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("-1","操作异常");

                    }
                });
    }


    /**
     * Approves account's application to join teamID, resolves true, and then sets system message
     * msgID to passed. Unlike agreeGroupInvite, it leaves the team's chat history untouched. As
     * there, msgID must parse as a long.
     */
    @ReactMethod
    public void agreeGroupApply(final String teamID, String account, final String msgID, final Promise promise) {
        NIMClient.getService(TeamService.class)
                .passApply(teamID, account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        promise.resolve(true);
                        SystemMessageStatus status = SystemMessageStatus.passed;
                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(Long.valueOf(msgID), status);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("-1","操作失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("-1","操作异常");
                    }
                });
    }


    /**
     * Creates an advanced team named groupName with the given accounts as its initial members. It
     * resolves with the new team's id, for example "123456" for a created team with that id.
     */
    @ReactMethod
    public void createGroup(final String groupName, ReadableArray accounts, int verifyMode, final Promise promise) {

        // The team type is fixed to Advanced for every team created through this method.
        TeamTypeEnum type = TeamTypeEnum.Advanced;

        // Copies the bridge array into a Java list because the SDK takes List<String>. Elements
        // are read with getString in index order, so an empty array gives an empty list.
        List<String> accountsList = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            accountsList.add(accounts.getString(i));
        }

        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, groupName);
        // Invite mode and verify type are set here with fixed values, not taken from the method's
        // arguments.
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Apply);

        NIMClient.getService(TeamService.class)
                .createTeam(fields, type, "", accountsList)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult createTeamResult) {
                        // Only the id is passed back. Callers need getTeamInfo or fetchTeamInfo
                        // for the rest of the team's details.
                        String teamId = createTeamResult.getTeam().getId();
                        promise.resolve(teamId);
                    }

                    @Override
                    public void onFailed(int i) {
                        // Rejects with an empty code and message, as most methods below do, so
                        // JavaScript can only tell success from failure.
                        promise.reject("", "");

                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });

    }


    /**
     * Queries the member list and resolves the accounts of at most the first nine members, joined
     * with commas in list order. For example, members a, b and c give "a,b,c", and twelve members
     * give only the first nine accounts. An empty list gives "". Unlike loadMembers, this does not
     * filter out members whose isInTeam is false.
     */
    @ReactMethod
    public void loadIconIds(String groupId, final Promise promise) {
        NIMClient.getService(TeamService.class)
                .queryMemberList(groupId)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        List<String> allIconId = new ArrayList<>();
                        // 默认获取九个
                        for (int i = 0; i < teamMembers.size() && i < 9; i++) {
                            allIconId.add(teamMembers.get(i).getAccount());
                        }
                        String id = TextUtils.join(",", allIconId);
                        promise.resolve(id);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });

    }


    /**
     * Answers from MetaInfoUtil.teamInfo when that returns a map whose isMyTeam flag is true,
     * which needs no network request. Otherwise, when the map is null or the flag is false, it
     * calls searchTeam and resolves the JSON of MetaInfoUtil.teamInfoToMap for the team found.
     * Either way, the result is a JSON string of a team map.
     */
    @ReactMethod
    public void getTeamInfo(String groupId, final Promise promise) {
        Map<String, Object> teamInfo = MetaInfoUtil.teamInfo(groupId);
        boolean isMyTeam = false;
        if (teamInfo != null) {
            // The value is cast and unboxed to boolean, so a non-null teamInfo must hold a Boolean
            // under "isMyTeam".
            isMyTeam = (boolean) teamInfo.get("isMyTeam");
        }

        if (teamInfo == null || !isMyTeam) {
            TeamService service = NIMClient.getService(TeamService.class);
            service.searchTeam(groupId)
                    .setCallback(new RequestCallback<Team>() {
                        @Override
                        public void onSuccess(Team team) {
                            Map<String, Object> map = MetaInfoUtil.teamInfoToMap(team);
                            // A null map from teamInfoToMap rejects the promise, so the caller
                            // never receives the JSON text "null".
                            if (map == null) {
                                promise.reject("", "");
                                return;
                            }
                            String jsonStr = new Gson().toJson(map);
                            promise.resolve(jsonStr);
                        }

                        @Override
                        public void onFailed(int i) {
                            promise.reject("", "");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            promise.reject("", "");
                        }
                    });

        } else {
            String jsonStr = new Gson().toJson(teamInfo);
            promise.resolve(jsonStr);
        }
    }


    /**
     * Queries the member list and resolves a JSON array with one entry per member still in the
     * team, each holding teamNick, user (the map from MetaInfoUtil.userInfo) and teamRole. Members
     * whose isInTeam is false are skipped. Order follows the SDK's list.
     */
    @ReactMethod
    public void loadMembers(String groupID, final Promise promise) {
        TeamService service = NIMClient.getService(TeamService.class);
        service.queryMemberList(groupID)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        List<Map<String, Object>> members = new ArrayList<>();
                        for (int i = 0; i < teamMembers.size(); i++) {
                            TeamMember teamMember = teamMembers.get(i);
                            if (teamMember.isInTeam()) {
                                Map<String, Object> memberInfo = new HashMap<>();
                                memberInfo.put("teamNick", teamMember.getTeamNick());
                                memberInfo.put("user", MetaInfoUtil.userInfo(teamMember.getAccount()));
                                // teamRole is the numeric value of the member's TeamMemberType.
                                // getManagers and loadMembersHaveIndex emit the same key and
                                // value, so JavaScript can read roles the same way from all three.
                                memberInfo.put("teamRole", teamMember.getType().getValue());
                                members.add(memberInfo);
                            }
                        }
                        String teamInfoString = new Gson().toJson(members);
                        promise.resolve(teamInfoString);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Changes only the team's Name field and resolves true once the SDK reports success.
     */
    @ReactMethod
    public void editTeamName(String groupID, String name, final Promise promise) {
        NIMClient.getService(TeamService.class)
                .updateTeam(groupID, TeamFieldEnum.Name, name)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }

    @ReactMethod
    public void editAnnouncement(String groupID, String intro, String announce, final Promise promise) {

        // Announcement and introduction are always sent together in one updateTeamFields call, so
        // a caller that wants to change only one must still pass the current value of the other.
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Announcement, announce);
        fields.put(TeamFieldEnum.Introduce, intro);
        NIMClient.getService(TeamService.class)
                .updateTeamFields(groupID, fields)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Sets the team nickname of account within groupID to name, and resolves true on success.
     */
    @ReactMethod
    public void editTeamNick(String groupID, String account, String name, final Promise promise) {

        NIMClient.getService(TeamService.class)
                .updateMemberNick(groupID, account, name)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Reads the member record from the local store with a blocking call. It resolves a JSON object
     * holding only teamNick.
     */
    @ReactMethod
    public void getTeamMember(String groupId, String userId, final Promise promise) {
        TeamService teamService = NIMClient.getService(TeamService.class);
        TeamMember teamMember = teamService.queryTeamMemberBlock(groupId, userId);
        // No such member stored locally rejects, as the other lookups here do.
        if (teamMember == null) {
            promise.reject("", "");
            return;
        }


        Map<String, Object> userInfo = new HashMap<>();


        // A null nick becomes "", so JavaScript always gets a string. For example, a member with
        // no nick yields {"teamNick":""}.
        if (teamMember.getTeamNick() != null) {
            userInfo.put("teamNick", teamMember.getTeamNick());
        } else {
            userInfo.put("teamNick", "");
        }

        String teamInfoString = new Gson().toJson(userInfo);
        promise.resolve(teamInfoString);
    }

    /**
     * Copies the bridge array into a list and asks the SDK to add those accounts to groupID. It
     * resolves true on success and also for one specific failure code. Any other failure code, or
     * an exception, rejects.
     */
    @ReactMethod
    public void addMember(String groupID, ReadableArray users, final Promise promise) {

        List<String> accounts = new ArrayList<>();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            accounts.add(users.getString(i));
        }

        NIMClient.getService(TeamService.class)
                .addMembers(groupID, accounts)
                .setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> strings) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        // SDK failure code 810 is mapped to the same true result as onSuccess.
                        // Every other code rejects.
                        if (i == 810) {
                            promise.resolve(true);
                        } else {
                            promise.reject("", "");
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Removes a single account, userID, from groupID, and resolves true on success.
     */
    @ReactMethod
    public void removeMember(String groupID, String userID, final Promise promise) {

        NIMClient.getService(TeamService.class)
                .removeMember(groupID, userID)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }

    /**
     * Gives manager role to each listed account. The SDK returns the updated members, but they are
     * discarded and JavaScript only receives true.
     */
    @ReactMethod
    public void addManagers(String groupID, ReadableArray users, final Promise promise) {

        List<String> accounts = new ArrayList<>();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            accounts.add(users.getString(i));
        }
        NIMClient.getService(TeamService.class)
                .addManagers(groupID, accounts)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }

    /**
     * Takes manager role away from each listed account. Like addManagers, it resolves true rather
     * than the updated member list.
     */
    @ReactMethod
    public void removeManagers(String groupID, ReadableArray users, final Promise promise) {
        List<String> accounts = new ArrayList<>();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            accounts.add(users.getString(i));
        }

        NIMClient.getService(TeamService.class)
                .removeManagers(groupID, accounts)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");

                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Resolves a JSON array of the in-team members whose type is Manager. The owner's type is
     * Owner, so the owner never appears here. A team with no managers resolves "[]".
     */
    @ReactMethod
    public void getManagers(String groupID, final Promise promise) {
        TeamService service = NIMClient.getService(TeamService.class);
        service.queryMemberList(groupID)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        List<Map<String, Object>> managers = new ArrayList<>();
                        for (int i = 0; i < teamMembers.size(); i++) {
                            TeamMember teamMember = teamMembers.get(i);
                            // Keeps only in-team managers, in the same entry shape as loadMembers.
                            if (teamMember.isInTeam() && teamMember.getType() == TeamMemberType.Manager) {
                                Map<String, Object> manager = new HashMap<>();
                                manager.put("teamNick", teamMember.getTeamNick());
                                manager.put("user", MetaInfoUtil.userInfo(teamMember.getAccount()));
                                manager.put("teamRole", teamMember.getType().getValue());
                                managers.add(manager);
                            }
                        }
                        String teamInfoString = new Gson().toJson(managers);
                        promise.resolve(teamInfoString);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    /**
     * Builds an alphabetical index of in-team, non-owner members for a sectioned list. Each
     * member's display name is turned into upper-case pinyin, and members are sorted by that
     * string. The sorted members are then grouped under the first letter of their pinyin, and the
     * result is resolved as a JSON array of {index, data} sections.
     */
    @ReactMethod
    public void loadMembersHaveIndex(String groupID, final Promise promise) {
        TeamService service = NIMClient.getService(TeamService.class);
        service.queryMemberList(groupID)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        List<Map<String, Object>> members = new ArrayList<>();
                        for (int i = 0; i < teamMembers.size(); i++) {
                            TeamMember teamMember = teamMembers.get(i);
                            // The owner is left out of the index along with those no longer in
                            // the team.
                            if (teamMember.isInTeam() && teamMember.getType() != TeamMemberType.Owner) {
                                Map<String, Object> memberInfo = new HashMap<>();
                                String teamNick = teamMember.getTeamNick();
                                // userInfo must return a non-null map whose alias and name values,
                                // when present, are Strings, because they are cast directly.
                                Map<String, Object> userInfo = MetaInfoUtil.userInfo(teamMember.getAccount());
                                String alias = (String) userInfo.get("alias");
                                String name = (String) userInfo.get("name");
                                String showName;
                                // Empty strings are treated like null. For example, teamNick ""
                                // with alias "Bob" and name "Robert" gives showName "Bob". With
                                // both teamNick and alias empty, name is used.
                                if (teamNick != null && teamNick.length() != 0) {
                                    showName = teamNick;
                                } else if (alias != null && alias.length() != 0) {
                                    showName = alias;
                                } else {
                                    showName = name;
                                }


                                // An empty separator joins syllables with no spaces, and
                                // toUpperCase also lifts Latin letters. For example, "张三" becomes
                                // "ZHANGSAN" and "bob" becomes "BOB".
                                String pinyin = Pinyin.toPinyin(showName, "").toUpperCase();
                                memberInfo.put("teamNick", teamNick);
                                // user is filled from a second userInfo call for the same account,
                                // and this is the map that is serialized.
                                memberInfo.put("user", MetaInfoUtil.userInfo(teamMember.getAccount()));
                                memberInfo.put("teamRole", teamMember.getType().getValue());
                                memberInfo.put("pinyin", pinyin);

                                members.add(memberInfo);
                            }
                        }

                        // 进行排序
                        Collections.sort(members, new PinyinComparator());
                        Log.d(TAG, "loadMembersHaveIndex: " + members);
                        // LinkedHashMap keeps keys in the order they are first met. Because
                        // members are already sorted, sections come out in pinyin order, and each
                        // section's list stays sorted as well.
                        Map<String, List<Map<String, Object>>> membersHasIndex = new LinkedHashMap<>();
                        for (Map<String, Object> map : members) {
                            String pinyin = (String) map.get("pinyin");
                            String key;
                            // 如果pinyin是空的 排在最后
                            if (pinyin != null && !pinyin.isEmpty() && pinyin.toCharArray()[0] >= 'A' && pinyin.toCharArray()[0] <= 'Z') {
                                key = pinyin.substring(0, 1);
                            } else {
                                key = "#"; // 用特殊符号
                            }
                            // A section list is created on the first member with that key; later
                            // members with the same key are appended to it.
                            List<Map<String, Object>> mapList = membersHasIndex.get(key);
                            if (mapList == null) {
                                mapList = new ArrayList<>();
                                membersHasIndex.put(key, mapList);
                            }
                            mapList.add(map);
                        }


                        // The result has one entry per section, for example
                        // [{"index":"A","data":[...]},{"index":"Z","data":[...]}], so JavaScript
                        // gets an ordered array rather than a keyed object.
                        List<Map<String, Object>> result = new ArrayList<>();

                        // 将分类好的名字加入到结果数组
                        for (Map.Entry<String, List<Map<String, Object>>> entry : membersHasIndex.entrySet()) {
                            System.out.println(entry.getKey() + ":" + entry.getValue());
                            Map<String, Object> nameMap = new HashMap<>();
                            nameMap.put("index", entry.getKey());
                            nameMap.put("data", entry.getValue());
                            result.add(nameMap);
                        }

                        String teamInfoString = new Gson().toJson(result);
                        promise.resolve(teamInfoString);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }


    // 退群，整理成一个方法，根据自己的权限直接判断是退群还是解散群
    @ReactMethod
    public void deleteAndExit(final String groupId, final Promise promise) {
        // Reads the team and the caller's own membership from the local store, then picks an
        // action by role. A non-owner quits. An owner who is the only member dismisses the team
        // through dismissTeam, which resolves 2. An owner with other members hands ownership to a
        // successor, and the transfer path resolves 1.
        Team iTeam = NIMClient.getService(TeamService.class).queryTeamBlock(groupId);
        // NimUIKit.getAccount() supplies the signed-in account, so this lookup is for the caller's
        // own membership.
        TeamMember selfTeamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(groupId, NimUIKit.getAccount());
        if (selfTeamMember.getType() != TeamMemberType.Owner) {
            // quit team
            NIMClient.getService(TeamService.class)
                    .quitTeam(groupId)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // 加枚举，用于判断更新本地
                            promise.resolve(1);
                            // History is cleared after resolve, so JavaScript gets 1 before the
                            // local messages are gone.
                            NIMClient.getService(MsgService.class).clearChattingHistory(groupId, SessionTypeEnum.Team);
                        }

                        @Override
                        public void onFailed(int i) {
                            promise.reject("", "");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            promise.reject("", "");
                        }


                    });
        } else { // 自己是群主
            // The member count comes from the locally stored team; a count of 1 means the owner is
            // the only member, so there is nobody to transfer to.
            if (iTeam.getMemberCount() == 1) {
                dismissTeam(groupId, promise);
            } else {
                NIMClient.getService(TeamService.class)
                        .queryMemberList(groupId)
                        .setCallback(new RequestCallback<List<TeamMember>>() {
                            @Override
                            public void onSuccess(List<TeamMember> teamMembers) {
                                // For the successor, the first in-team manager wins and stops the
                                // search. Failing that, the first in-team normal member is used.
                                // For example, [normal a, normal b, manager c] picks c, and
                                // [normal a, normal b] picks a.
                                TeamMember newOwner = null;
                                for (TeamMember teamMember : teamMembers) {
                                    if (!teamMember.isInTeam()) {
                                        continue;
                                    }
                                    if (teamMember.getType() == TeamMemberType.Normal && newOwner == null) {
                                        newOwner = teamMember;
                                    }
                                    if (teamMember.getType() == TeamMemberType.Manager) {
                                        newOwner = teamMember;
                                        break;
                                    }
                                }
                                // newOwner stays null when no other in-team manager or normal
                                // member is found. The promise is then rejected and the owner
                                // stays in the team.
                                if (newOwner != null) {
                                    // The true argument asks the SDK to have the current owner
                                    // quit along with the transfer, so one request both hands over
                                    // ownership and leaves the team.
                                    NIMClient.getService(TeamService.class)
                                            .transferTeam(groupId, newOwner.getAccount(), true)
                                            .setCallback(new RequestCallback<List<TeamMember>>() {
                                                @Override
                                                public void onSuccess(List<TeamMember> teamMembers) {
                                                    promise.resolve(1);
                                                    NIMClient.getService(MsgService.class).clearChattingHistory(groupId, SessionTypeEnum.Team);
                                                }

                                                @Override
                                                public void onFailed(int i) {
                                                    promise.reject("", "");
                                                }

                                                @Override
                                                public void onException(Throwable throwable) {
                                                    promise.reject("", "");
                                                }


                                            });
                                } else {
                                    promise.reject("", "");
                                }
                            }

                            @Override
                            public void onFailed(int i) {
                                promise.reject("", "");
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                promise.reject("", "");
                            }
                        });
            }
        }
    }


    // 群主解散群
    @ReactMethod
    public void dismissTeam(String groupId, final Promise promise) {
        // Dismisses groupId and resolves 2, which differs from the 1 that deleteAndExit resolves
        // for quitting or transferring, so callers can tell the outcomes apart. It is called
        // directly from JavaScript and also by deleteAndExit for an owner who is the only member.
        // Unlike those paths, it does not clear chat history.
        NIMClient.getService(TeamService.class)
                .dismissTeam(groupId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // 加枚举，用于判断更新本地
                        promise.resolve(2);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }

                });
    }

    // 加群
    @ReactMethod
    public void applyJoinTeam(final String teamID, String reason, final Promise promise) {
        // Sends a join request for teamID with the given reason. On success it resolves true and
        // then clears the stored chat history for that team. A failure with code 808 also resolves
        // true, while any other failure or an exception rejects.
        NIMClient.getService(TeamService.class)
                .applyJoinTeam(teamID, reason)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        promise.resolve(true);
                        NIMClient.getService(MsgService.class).clearChattingHistory(teamID, SessionTypeEnum.Team);
                    }

                    @Override
                    public void onFailed(int i) {
                        // 如果 = 808
                        if (i == 808) {
                            promise.resolve(true);
                        } else {
                            promise.reject("", "");
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }

    /**
     * Always asks the server through searchTeam, unlike getTeamInfo, which first tries
     * MetaInfoUtil's local info. It resolves the JSON of teamInfoToMap, or rejects when that map
     * is null.
     */
    @ReactMethod
    public void fetchTeamInfo(String groupID, final Promise promise) {
        NIMClient.getService(TeamService.class)
                .searchTeam(groupID)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        Map<String, Object> map = MetaInfoUtil.teamInfoToMap(team);
                        if (map == null) {
                            promise.reject("", "");
                            return;
                        }
                        String jsonStr = new Gson().toJson(map);
                        promise.resolve(jsonStr);
                    }

                    @Override
                    public void onFailed(int i) {
                        promise.reject("", "");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        promise.reject("", "");
                    }
                });
    }

    // 排序
    public class PinyinComparator implements Comparator<Map<String, Object>> {

        @Override
        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
            // Compares the pinyin strings with String.compareTo, which orders by UTF-16 code unit.
            // So "ANNA" comes before "BOB", digits come before letters, and "" comes before
            // everything. Both maps must hold a String under "pinyin".
            String p1 = (String) o1.get("pinyin");
            String p2 = (String) o2.get("pinyin");
            return p1.compareTo(p2);
        }

    }

    @Override
    public String getName() {
        return TAG;
    }


}
