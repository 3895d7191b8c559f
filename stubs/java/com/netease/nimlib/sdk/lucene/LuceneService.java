// Stand-in for the NetEase IM SDK: full-text search over the text messages on this device.
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuceneService {
    /** One record per session (its newest hit and the number of hits), newest session first. */
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int limit) {
        Map<String, MsgIndexRecord> bySession = new LinkedHashMap<>();
        for (IMMessage m : hits(keyword)) {
            MsgIndexRecord before = bySession.get(m.getSessionType() + m.getSessionId());
            bySession.put(m.getSessionType() + m.getSessionId(), new MsgIndexRecord(m, before == null ? 1 : before.getCount() + 1));
        }
        List<MsgIndexRecord> list = new ArrayList<>(bySession.values());
        list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return InvocationFuture.ok(new ArrayList<>(list.subList(0, Math.min(limit, list.size()))));
    }

    /** Every hit in one session, newest first. */
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String sessionId, SessionTypeEnum type, String keyword) {
        List<MsgIndexRecord> list = new ArrayList<>();
        for (IMMessage m : hits(keyword)) {
            if (m.getSessionType() == type && m.getSessionId().equals(sessionId)) list.add(0, new MsgIndexRecord(m, 1));
        }
        return InvocationFuture.ok(list);
    }

    /**
     * Hits come from a case-sensitive String.contains scan over every stored text message, not
     * from a Lucene index as in the SDK.
     */
    private static List<IMMessage> hits(String keyword) {
        List<IMMessage> list = MsgService.stored();
        list.removeIf(m -> m.getMsgType() != MsgTypeEnum.text || m.getContent() == null || !m.getContent().contains(keyword));
        return list;
    }
}
