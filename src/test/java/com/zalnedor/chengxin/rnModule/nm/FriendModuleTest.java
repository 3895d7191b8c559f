/*
 * Tests the React Native FriendModule with zhangsan's friend data: friend lists grouped under
 * index letters taken from the pinyin of display names, alias edits, contact lookups, user info,
 * friend requests and the blacklist. Every bridge method takes a promise; Harness.call passes one
 * in and returns it so a test can read its value or code. setUp records each event name the
 * context emits and logs in through LoginModule before any call.
 */
package com.zalnedor.chengxin.rnModule.nm;

import static android.os.Looper.getMainLooper;
import static com.zalnedor.chengxin.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FriendModule, logged in as zhangsan (friends lisi alias 小李, alice, bob; wangwu asked to be a friend). */
@RunWith(RobolectricTestRunner.class)
public class FriendModuleTest {
    /**
     * Names of emitted events in order, such as friend_list_update after an alias edit.
     */
    private final List<String> events = new ArrayList<>();
    private FriendModule module;

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.addEventListener((name, data) -> events.add(name));
        module = new FriendModule(context);
        // The login must finish before any friend call, because the data belongs to zhangsan.
        call(p -> new LoginModule(context).login("zhangsan", "zs-123456", p));
    }

    private JSONObject user(String account) throws Exception {
        // getUserInfo resolves a JSON string, parsed here into an object.
        return new JSONObject((String) call(p -> module.getUserInfo(account, p)).value);
    }

    /**
     * Collects each group's index in list order, e.g. "[A, B, X]".
     */
    private static String indexes(Object groups) throws Exception {
        JSONArray list = new JSONArray((String) groups);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) keys.add(list.getJSONObject(i).getString("index"));
        return keys.toString();
    }

    @Test
    public void friendsAreGroupedByThePinyinOfTheirNames() throws Exception {
        // Alice sorts under A, Bob under B, and lisi under X through the pinyin of its alias 小李.
        assertEquals("[A, B, X]", indexes(call(module::loadFriendList).value));
        call(p -> module.editAlias("bob", "1号", p));
        assertTrue(events.contains("friend_list_update"));
        PromiseImpl list = call(module::loadFriendList);
        // The alias 1号 starts with a digit, so bob moves to "#", which sorts before the letters
        // and leaves no B group.
        assertEquals("[#, A, X]", indexes(list.value));
        JSONObject bob = new JSONArray((String) list.value).getJSONObject(0).getJSONArray("data").getJSONObject(0);
        assertEquals("1号", bob.getString("alias"));

        PromiseImpl contacts = call(p -> module.fetchContactUsers(new JavaOnlyArray(Arrays.asList(
                new JavaOnlyMap(Map.of("accid", "wangwu", "phoneName", "老王")), new JavaOnlyMap(Map.of("accid", "ghost", "phoneName", "Ghost")),
                new JavaOnlyMap(Map.of("accid", "bob", "phoneName", "")))), p));
        // The three contacts give groups #, G and L: 老王 under L, Ghost under G, and bob (empty
        // phone name) under #.
        assertEquals("[#, G, L]", indexes(contacts.value));
        PromiseImpl users = call(p -> module.fetchUsersArr(new JavaOnlyArray(Arrays.asList("ghost", "alice")), p));
        // ghost has no user record, so only alice comes back.
        assertEquals(1, new JSONArray((String) users.value).length());
    }

    @Test
    public void usersRequestsAndBlacklist() throws Exception {
        assertEquals("王五", user("wangwu").getString("name"));
        assertEquals(false, user("wangwu").getBoolean("isFriend"));
        assertEquals("Alice", new JSONObject((String) call(p -> module.fetchUser("alice", p)).value).getString("name"));
        assertEquals("", call(p -> module.getUserInfo("ghost", p)).code);

        // Accepting wangwu's request sets the alias 老王, which getUserInfo then reports.
        call(p -> module.passFriend("wangwu", "老王", "1", p));
        assertEquals("老王", user("wangwu").getString("alias"));
        assertEquals(true, call(p -> module.isMyFriend("wangwu", p)).value);
        call(p -> module.addToBlackList("wangwu", p));
        assertEquals(true, user("wangwu").getBoolean("black"));
        call(p -> module.removeFromBlackList("wangwu", p));
        assertEquals(false, user("wangwu").getBoolean("black"));
        call(p -> module.deleteFriend("wangwu", p));
        assertEquals(false, call(p -> module.isMyFriend("wangwu", p)).value);

        // Adding an unknown account fails with code -1, while an existing user resolves true.
        assertEquals("-1", call(p -> module.addFriend("ghost", "hi", p)).code);
        assertEquals(true, call(p -> module.addFriend("wangwu", "hi", p)).value);
        module.allowAddMe("NO");
        // allowAddMe takes no promise, so the main looper is idled to let its update finish before
        // the setting is read back.
        shadowOf(getMainLooper()).idle();
        assertEquals("NO", user("zhangsan").getString("allowAddFriend"));
    }
}
