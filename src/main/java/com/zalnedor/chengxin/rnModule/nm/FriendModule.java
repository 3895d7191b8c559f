/*
 * Bridges the NetEase IM friend, user-info, blacklist and system-message services to React Native
 * JavaScript as promise-based methods. The constructor registers a friend-change observer that
 * pushes a "friend_list_update" event with no payload, so JS must call a loader again to get fresh
 * data. The three grouped loaders (loadFriendList, fetchUsers, fetchContactUsers) share one
 * pipeline: build id+pinyin maps, sort them with PinyinComparator, bucket them by first letter
 * into a LinkedHashMap, then serialize [{index, data}] sections to a JSON string. User objects
 * come from MetaInfoUtil.userInfo, and the remote fetches re-read through it after the SDK call
 * returns. Write methods that take a promise resolve true on success and reject with codes such as
 * "-1", "-2" or the SDK's numeric code.
 */
package com.zalnedor.chengxin.rnModule.nm;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 好友关系模块
 */
public class FriendModule extends ReactContextBaseJavaModule {

  /**
   * Serves both as the log tag and as the module name JS sees through getName.
   */
  private final static String TAG = "FriendModule";
  /**
   * Kept so the observer callback can reach the JS event emitter after construction.
   */
  private final ReactApplicationContext context;

  public FriendModule(ReactApplicationContext reactContext) {
    context = reactContext;

    //监听好友关系改变的通知
    NIMClient.getService(FriendServiceObserve.class)
      .observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify friendChangedNotify) {
          Log.d(TAG, "onEvent: 受到好友关系变化的通知");
          // The event carries null, so listeners must reload the list themselves. The observer is
          // registered with true and this class never unregisters it, so it stays active for the
          // module's lifetime.
          context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("friend_list_update", null);
        }
      }, true);
  }

  /**
   * 获取模块名称
   */
  @Override
  public String getName() {
    // JS reaches this module as NativeModules.FriendModule.
    return TAG;
  }

  /**
   * @description 加载好友列表，按好友昵称的拼音排序并按首字母分组
   */
  @ReactMethod
  public void loadFriendList(Promise promise) {
    // Synchronous call, so the whole method, including the promise resolution, runs on the calling
    // thread without waiting on a callback.
    List<String> friendAccounts = NIMClient.getService(FriendService.class).getFriendAccounts();
    if (friendAccounts == null || friendAccounts.size() == 0) {
      // With no friends the promise resolves to the JSON text "[]", the same shape as an empty
      // section list, so callers can parse both cases the same way.
      promise.resolve("[]");
    } else {
      List<Map<String, Object>> mappingList = new ArrayList<Map<String, Object>>();
      for (String accid : friendAccounts) {
        Map<String, Object> item = new HashMap<>();
        // Sorting uses the display title returned for a P2P session, not the raw account id.
        String userNameString = UserInfoHelper.getUserTitleName(accid, SessionTypeEnum.P2P);
        // Syllables are joined with an empty separator and upper-cased, so PinyinComparator
        // compares uppercase strings and the A-Z test below matches.
        String pinyin = Pinyin.toPinyin(
          userNameString, "").toUpperCase();
        item.put("id", accid);
        item.put("pinyin", pinyin);
        mappingList.add(item);
      }
      //根据A-Z排序
      Collections.sort(mappingList, new PinyinComparator());

      Log.d(TAG, "loadFriendList: " + mappingList);
      // LinkedHashMap keeps sections in the order their first member appears in the sorted list,
      // so the section keys need no separate sort. Example: keys "LISI", "1HAO", "ZHANGSAN" sort
      // to "1HAO", "LISI", "ZHANGSAN" because '1' is below 'A', giving sections "#", "L", "Z".
      Map<String, List<Map<String, Object>>> indexMapping
        = new LinkedHashMap<String, List<Map<String, Object>>>();
      for (Map<String, Object> user: mappingList) {
        String pinyin = (String) user.get("pinyin");
        String accid = (String) user.get("id");
        String index;
        if (pinyin != null) {
          char[] chars = pinyin.toCharArray();
          // Any first character outside A-Z, such as a digit or symbol, goes to the shared "#"
          // section. Later "#" members join that section at the position where it was first
          // created.
          if (chars[0] >= 'A' && chars[0] <= 'Z') {
            index = pinyin.substring(0,1);
          } else {
            index = "#";
          }
        } else {
          index = "#";
        }
        // Buckets are created on first use of their index letter.
        List<Map<String, Object>> arr = indexMapping.get(index);
        if (arr == null) {
          arr = new ArrayList<Map<String, Object>>();
          indexMapping.put(index, arr);
        }
        // The section is created before this lookup, so when userInfo is null the user is dropped
        // but its section can still appear with an empty data list.
        Map<String, Object> userInfo = MetaInfoUtil.userInfo(accid);
        if (userInfo != null) {
          arr.add(userInfo);
        }
      }
      // Each entry becomes {index, data}, and Gson serializes the list into the JSON string the
      // promise resolves with, e.g. [{"index":"L","data":[...]}].
      List<Map<String, Object>> result = new ArrayList<>();
      Set<Map.Entry<String, List<Map<String, Object>>>> sets = indexMapping.entrySet();
      for (Map.Entry<String, List<Map<String, Object>>> entry : sets) {
        System.out.println(entry.getKey() + ":" + entry.getValue());
        Map<String, Object> temp = new HashMap<>();
        temp.put("index", entry.getKey());
        temp.put("data", entry.getValue());
        result.add(temp);
      }
      Gson gson = new Gson();
      String data = gson.toJson(result);
      Log.d(TAG, "loadFriendList: 分组结果" + data);
      promise.resolve(data);
    }
  }

  //判断是不是好友
  @ReactMethod
  public void isMyFriend(String accid, Promise promise) {
    // Resolves a plain boolean rather than JSON text, unlike the user-info methods.
    boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(accid);//是否好友
    promise.resolve(isMyFriend);
  }

  //获取用户信息
  @ReactMethod
  public void getUserInfo(String accid, Promise promise) {
    //先从本地取
    Map<String, Object> map = MetaInfoUtil.userInfo(accid);
    // A cache hit resolves immediately and skips the server fetch.
    if (map != null) {
      //本地拿到了用户信息
      Gson gson = new Gson();
      String resultString = gson.toJson(map);
      promise.resolve(resultString);
      return;
    }
    //本地没有拿到，再向服务器拿
    List<String> list = new ArrayList<>();
    list.add(accid);
    // Server fetch for a single account; each callback settles the same promise exactly once.
    NIMClient.getService(UserService.class)
      .fetchUserInfo(list)
      .setCallback(new RequestCallback<List<NimUserInfo>>() {
        @Override
        public void onSuccess(List<NimUserInfo> list) {
          // An empty result list rejects with an empty code and an empty message.
          if (list.size() == 0) {
            promise.reject("", "");
          } else {
            Gson gson = new Gson();
            // The returned NimUserInfo is not used directly; the payload is rebuilt via
            // MetaInfoUtil.userInfo from the account id.
            String resultString = gson.toJson(MetaInfoUtil.userInfo(accid));
            promise.resolve(resultString);
          }
        }
        @Override
        public void onFailed(int i) {
          // The SDK's numeric failure code is passed to JS as the rejection code string.
          promise.reject(i + "", "");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("", "");
        }
      });
  }

  /**
   * Same as the server path of getUserInfo but without the local lookup first, so it always goes
   * to the server.
   */
  @ReactMethod
  public void fetchUser(String accid, Promise promise) {
    List<String> list = new ArrayList<>();
    list.add(accid);
    NIMClient.getService(UserService.class)
      .fetchUserInfo(list)
      .setCallback(new RequestCallback<List<NimUserInfo>>() {
        @Override
        public void onSuccess(List<NimUserInfo> list) {
          if (list.size() == 0) {
            promise.reject("", "");
          } else {
            Gson gson = new Gson();
            String resultString = gson.toJson(MetaInfoUtil.userInfo(accid));
            promise.resolve(resultString);
          }
        }
        @Override
        public void onFailed(int i) {
          promise.reject(i + "", "");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("", "");
        }
      });
  }

  /**
   * Fetches several accounts from the server, then groups them like loadFriendList. Grouping walks
   * the requested ids, not the returned list, so ids the server did not return are still sorted
   * and placed. Unlike loadFriendList, a null userInfo lookup is added as is rather than skipped,
   * and an exception rejects with "-2".
   */
  @ReactMethod
  public void fetchUsers(ReadableArray accids, Promise promise) {
    List<String> accidList = new ArrayList<>();
    for (int i = 0; i < accids.size(); i++) {
      // Each array element must be a string.
      accidList.add(accids.getString(i));
    }
    NIMClient.getService(UserService.class)
      .fetchUserInfo(accidList)
      .setCallback(new RequestCallback<List<NimUserInfo>>() {
        @Override
        public void onSuccess(List<NimUserInfo> list) {
          List<Map<String, Object>> mappingList = new ArrayList<Map<String, Object>>();
          for (String accid : accidList) {
            Map<String, Object> item = new HashMap<String, Object>();
            String userNameString = UserInfoHelper.getUserTitleName(accid, SessionTypeEnum.P2P);
            String pinyin = Pinyin.toPinyin(
              userNameString, "").toUpperCase();
            item.put("id", accid);
            item.put("pinyin", pinyin);
            mappingList.add(item);
          }
          //根据A-Z排序
          Collections.sort(mappingList, new PinyinComparator());
          Log.d(TAG, "fetchUsers: " + mappingList);
          Map<String, List<Map<String, Object>>> indexMapping
            = new LinkedHashMap<String, List<Map<String, Object>>>();
          for (Map<String, Object> user: mappingList) {
            String pinyin = (String) user.get("pinyin");
            String accid = (String) user.get("id");
            String index;
            if (pinyin != null) {
              char[] chars = pinyin.toCharArray();
              if (chars[0] >= 'A' && chars[0] <= 'Z') {
                index = pinyin.substring(0,1);
              } else {
                index = "#";
              }
            } else {
              index = "#";
            }
            List<Map<String, Object>> arr = indexMapping.get(index);
            if (arr == null) {
              arr = new ArrayList<Map<String, Object>>();
              indexMapping.put(index, arr);
            }
            arr.add(MetaInfoUtil.userInfo(accid));
          }
          List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
          Set<Map.Entry<String, List<Map<String, Object>>>> sets = indexMapping.entrySet();
          for(Map.Entry<String, List<Map<String, Object>>> entry : sets){
            System.out.println(entry.getKey()+":"+entry.getValue());
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("index", entry.getKey());
            temp.put("data", entry.getValue());
            result.add(temp);
          }
          Gson gson = new Gson();
          String data = gson.toJson(result);
          Log.d(TAG, "fetchUsers: 分组结果" + data);
          promise.resolve(data);
        }
        @Override
        public void onFailed(int i) {
          promise.reject(i + "", "");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-2", "");
        }
      });
  }

  /**
   * Resolves a flat JSON array in the order of the server's returned list, with no pinyin sorting
   * or sections. Only accounts the server returned appear.
   */
  @ReactMethod
  public void fetchUsersArr(ReadableArray accids, Promise promise) {
    List<String> accidList = new ArrayList<>();
    for (int i = 0; i < accids.size(); i++) {
      accidList.add(accids.getString(i));
    }
    NIMClient.getService(UserService.class)
      .fetchUserInfo(accidList)
      .setCallback(new RequestCallback<List<NimUserInfo>>() {
        @Override
        public void onSuccess(List<NimUserInfo> list) {
          List<Map<String, Object>> result = new ArrayList<>();
          for (NimUserInfo userInfo: list) {
            result.add(MetaInfoUtil.userInfo(userInfo.getAccount()));
          }
          Gson gson = new Gson();
          String resultString = gson.toJson(result);
          Log.d(TAG, "fetchUsersArr: 用户信息列表" + resultString);
          promise.resolve(resultString);
        }
        @Override
        public void onFailed(int i) {
          promise.reject(i + "", "");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-2", "");
        }
      });
  }

  /**
   * Each contact map must have string keys "accid" and "phoneName". Sorting and grouping here use
   * the contact's phone-book name rather than the IM display name.
   */
  @ReactMethod
  public void fetchContactUsers(ReadableArray contacts, Promise promise) {
    List<String> accidList = new ArrayList<>();
    for (int i = 0; i < contacts.size(); i++) {
      ReadableMap contact = contacts.getMap(i);
      String accid = contact.getString("accid");
      accidList.add(accid);
    }
    NIMClient.getService(UserService.class)
      .fetchUserInfo(accidList)
      .setCallback(new RequestCallback<List<NimUserInfo>>() {
        @Override
        public void onSuccess(List<NimUserInfo> list) {
          List<Map<String, Object>> mappingList = new ArrayList<Map<String, Object>>();
          // Reads the input array again inside the callback to pair each accid with its phoneName.
          for (int i = 0; i < contacts.size(); i++) {
            ReadableMap contact = contacts.getMap(i);
            String accid = contact.getString("accid");
            String phoneName = contact.getString("phoneName");
            Map<String, Object> item = new HashMap<>();
            String pinyin = Pinyin.toPinyin(
              phoneName, "").toUpperCase();
            item.put("id", accid);
            item.put("phoneName", phoneName);
            item.put("pinyin", pinyin);
            mappingList.add(item);
          }
          //根据A-Z排序
          Collections.sort(mappingList, new PinyinComparator());
          Log.d(TAG, "fetchContactUsers: " + mappingList);
          Map<String, List<Map<String, Object>>> indexMapping
            = new LinkedHashMap<String, List<Map<String, Object>>>();
          for (Map<String, Object> user: mappingList) {
            String pinyin = (String) user.get("pinyin");
            String accid = (String) user.get("id");
            String phoneName = (String) user.get("phoneName");
            String index;
            // Unlike the other two groupers, an empty pinyin string is also routed to "#".
            if (pinyin != null && !pinyin.isEmpty()) {
              char[] chars = pinyin.toCharArray();
              if (chars[0] >= 'A' && chars[0] <= 'Z') {
                index = pinyin.substring(0,1);
              } else {
                index = "#";
              }
            } else {
              index = "#";
            }
            List<Map<String, Object>> arr = indexMapping.get(index);
            if (arr == null) {
              arr = new ArrayList<Map<String, Object>>();
              indexMapping.put(index, arr);
            }
            Map<String, Object> map = MetaInfoUtil.userInfo(accid);
            if (map != null) {
              // phoneName is put into the map returned by MetaInfoUtil.userInfo, so each JSON
              // entry carries both the IM profile and the local contact name.
              map.put("phoneName", phoneName);
              arr.add(map);
            }
          }
          List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
          Set<Map.Entry<String, List<Map<String, Object>>>> sets = indexMapping.entrySet();
          for(Map.Entry<String, List<Map<String, Object>>> entry : sets){
            System.out.println(entry.getKey()+":"+entry.getValue());
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("index", entry.getKey());
            temp.put("data", entry.getValue());
            result.add(temp);
          }
          Gson gson = new Gson();
          String data = gson.toJson(result);
          Log.d(TAG, "fetchContactUsers: 分组结果" + data);
          promise.resolve(data);
        }
        @Override
        public void onFailed(int i) {
          promise.reject(i + "", "");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-2", "");
        }
      });
  }

  /**
   * Blacklist operations resolve true on success. Every failure rejects "-1" with a fixed message,
   * and the SDK's numeric code is not passed on.
   */
  @ReactMethod
  public void addToBlackList(String accid, Promise promise) {
    NIMClient.getService(FriendService.class).addToBlackList(accid)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          promise.resolve(true);
        }
        @Override
        public void onFailed(int i) {
          promise.reject("-1", "操作失败");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-1", "操作异常");
        }
      });
  }

  @ReactMethod
  public void removeFromBlackList(String accid, Promise promise) {
    NIMClient.getService(FriendService.class).removeFromBlackList(accid)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          promise.resolve(true);
        }
        @Override
        public void onFailed(int i) {
          promise.reject("-1", "操作失败");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-1", "操作异常");
        }
      });
  }

  /**
   * Local P2P chat history with the account is cleared only after the server confirms the
   * deletion. On failure or exception the history is kept.
   */
  @ReactMethod
  public void deleteFriend(String accid, Promise promise) {
    NIMClient.getService(FriendService.class).deleteFriend(accid)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          NIMClient.getService(MsgService.class).clearChattingHistory(accid, SessionTypeEnum.P2P);
          promise.resolve(true);
        }
        @Override
        public void onFailed(int i) {
          promise.reject("-1", "操作失败");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-1", "操作异常");
        }
      });
  }

  /**
   * Updates only the friend's ALIAS field; other friend fields are not in the map and stay
   * unchanged.
   */
  @ReactMethod
  public void editAlias(String accid, String alias, Promise promise) {
    Map<FriendFieldEnum, Object> map = new HashMap<FriendFieldEnum, Object>();
    map.put(FriendFieldEnum.ALIAS, alias);
    NIMClient.getService(FriendService.class).updateFriendFields(accid, map)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          promise.resolve(true);
        }
        @Override
        public void onFailed(int i) {
          promise.reject("-1", "操作失败");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-1", "操作异常");
        }
      });
  }

  /**
   * Accepts a friend request in three ordered steps: ack with true, set the alias, then mark the
   * system message passed. Each step starts only after the previous one succeeds, so a failed
   * alias update rejects the promise even though the request has already been accepted.
   */
  @ReactMethod
  public void passFriend(String account, String alias, String msgID, Promise promise) {
    NIMClient.getService(FriendService.class).ackAddFriendRequest(account, true)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          Map<FriendFieldEnum, Object> map = new HashMap<FriendFieldEnum, Object>();
          map.put(FriendFieldEnum.ALIAS, alias);
          NIMClient.getService(FriendService.class).updateFriendFields(account, map)
            .setCallback(new RequestCallback<Void>() {
              @Override
              public void onSuccess(Void aVoid) {
                promise.resolve(true);
                // The promise is resolved before the status update. msgID must be a decimal long
                // string for Long.valueOf, and the status call's outcome is not reported to JS.
                SystemMessageStatus status = SystemMessageStatus.passed;
                NIMClient.getService(SystemMessageService.class)
                  .setSystemMessageStatus(Long.valueOf(msgID), status);
              }
              @Override
              public void onFailed(int i) {
                promise.reject("-1", "设置备注失败");
              }
              @Override
              public void onException(Throwable throwable) {
                promise.reject("-1", "设置备注异常");
              }
            });
        }
        @Override
        public void onFailed(int i) {
          promise.reject("-1", "操作失败");
        }
        @Override
        public void onException(Throwable throwable) {
          promise.reject("-1", "操作异常");
        }
      });
  }

  @ReactMethod
  public void addFriend(String account, String msg, Promise promise) {
    // VERIFY_REQUEST sends a request carrying msg as its verification text, which the other user
    // must approve, instead of adding the friend directly.
    VerifyType type = VerifyType.VERIFY_REQUEST;
    NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, type, msg)).setCallback(new RequestCallback<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        promise.resolve(true);
      }
      @Override
      public void onFailed(int i) {
        // Failure rejects "-1" and exception rejects "-2", both with empty messages.
        promise.reject("-1", "");
      }
      @Override
      public void onException(Throwable throwable) {
        promise.reject("-2", "");
      }
    });
  }

  /**
   * Writes the given string into the current user's SIGNATURE profile field. There is no promise,
   * so JS gets no result; the outcome is only logged.
   */
  @ReactMethod
  public void allowAddMe(String allow) {
    Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>();
    // 根据key-value形式填充要更新的字段以及对应的更新项
    fields.put(UserInfoFieldEnum.SIGNATURE, allow);
    // 调用API接口，更新用户信息
    NIMClient.getService(UserService.class).updateUserInfo(fields)
      .setCallback(new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
          Log.d(TAG, "onSuccess: 更新用户信息成功");
        }
        @Override
        public void onFailed(int i) {
          Log.d(TAG, "onFailed: 更新用户信息onFailed");
        }
        @Override
        public void onException(Throwable throwable) {
          Log.d(TAG, "onException: 更新用户信息onException");
        }
      });
  }

  /**
   * Orders maps by their "pinyin" values with String.compareTo, which compares UTF-16 code units,
   * so digits sort before A-Z and characters above 'Z' sort after it. Both maps must hold a
   * non-null String under "pinyin". As a non-static inner class it is instantiated from inside the
   * module.
   */
  public class PinyinComparator implements Comparator<Map<String, Object>> {
    @Override
    public int compare(Map<String, Object> object1, Map<String, Object> object2) {
      String s1 = (String) object1.get("pinyin");
      String s2 = (String) object2.get("pinyin");
      return s1.compareTo(s2);
    }
  }
}
