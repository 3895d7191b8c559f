/*
 * Exercises SessionModule as zhangsan: the recent-contact list and its summary text for each kind
 * of message, then search, marking messages read and deleting sessions and history. setUp
 * registers an event recorder before logging in on the same context, so events sent during login
 * are already recorded when a test starts. recent() queries the whole list again on every call and
 * picks one entry by id. Messages are sent straight through the SDK's MsgService, and the module's
 * list is read afterwards to see how it labels them.
 */
package com.zalnedor.chengxin.rnModule.nm;

import static com.zalnedor.chengxin.Harness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalnedor.chengxin.message.CardAttachment;
import com.zalnedor.chengxin.message.RedpacketAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;

/** SessionModule, as zhangsan of the sample data (bob's text and lisi's receipt arrive at login). */
@RunWith(RobolectricTestRunner.class)
public class SessionModuleTest {
    private final List<String> events = new ArrayList<>();
    private SessionModule module;

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.addEventListener((name, data) -> events.add(name));
        module = new SessionModule(context);
        call(p -> new LoginModule(context).login("zhangsan", "zs-123456", p));
    }

    /**
     * Returns null when the id is absent, which the tests use to show a contact was filtered out
     * or deleted.
     */
    private JSONObject recent(String id) throws Exception {
        JSONArray list = new JSONArray((String) call(module::queryRecentContacts).value);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private static void send(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    @Test
    public void recentContactsAreLabelledAndKeptToFriendsAndMyTeams() throws Exception {
        assertTrue(events.contains("recent_contact_update"));
        assertEquals("在吗？", recent("bob").getString("content"));
        assertEquals(1, recent("bob").getInt("unReadCount"));
        assertEquals("[转账]", recent("lisi").getString("content"));
        assertEquals("小A领取了你的红包", recent("100001").getString("content"));

        // Each send replaces that contact's summary: custom attachments are shown by a bracketed
        // label, and an image whose remote extension type is "location" gets a location label
        // instead of an image label.
        send(MessageBuilder.createCustomMessage("bob", P2P, "[红包]", new RedpacketAttachment()));
        send(MessageBuilder.createCustomMessage("alice", P2P, "[名片]", new CardAttachment()));
        IMMessage location = MessageBuilder.createImageMessage("lisi", P2P, new File("map.png"), "{}");
        Map<String, Object> extension = new HashMap<>();
        extension.put("type", "location");
        location.setRemoteExtension(extension);
        send(location);
        // wangwu is not a friend, so sending to him gives no entry at all in the recent list.
        send(MessageBuilder.createTextMessage("wangwu", P2P, "hi"));
        assertEquals("[红包]", recent("bob").getString("content"));
        assertEquals("[名片]", recent("alice").getString("content"));
        assertEquals("[位置]", recent("lisi").getString("content"));
        assertNull(recent("wangwu"));
    }

    @Test
    public void searchMarkReadAndDelete() throws Exception {
        // The first result of the global search is lisi's session, with a count of 2 matches for
        // "你好".
        JSONArray all = new JSONArray((String) call(p -> module.gloabalSearch("你好", p)).value);
        assertEquals(2, all.getJSONObject(0).getInt("count"));
        assertEquals("lisi", all.getJSONObject(0).getJSONObject("user").getString("id"));
        JSONArray inLisi = new JSONArray((String) call(p -> module.searchSessionHistory("lisi", "你好", 0, p)).value);
        assertEquals("m2", inLisi.getJSONObject(0).getString("msgId"));

        // Cleared so that only events caused by marking the team read are checked.
        events.clear();
        module.markAllMessagesReadInSession("100001", 1);
        assertEquals(0, recent("100001").getInt("unReadCount"));
        assertTrue(events.contains("recent_contact_update"));

        Map<String, Object> lisi = new HashMap<>();
        lisi.put("id", "lisi");
        lisi.put("sessionType", 0);
        // deleteSession takes a list of maps with id and sessionType; deleting lisi's session
        // removes it from the recent list and removes its matches from the global search.
        call(p -> module.deleteSession(new JavaOnlyArray(Collections.singletonList(new JavaOnlyMap(lisi))), p));
        assertNull(recent("lisi"));
        assertEquals("[]", call(p -> module.gloabalSearch("你好", p)).value);

        // Deleting the team's history empties its search results but keeps its entry in the recent
        // list.
        call(p -> module.deleteHistroy("100001", 1, p));
        assertEquals("[]", call(p -> module.searchSessionHistory("100001", "大家好", 1, p)).value);
        assertTrue(recent("100001") != null);
    }
}
