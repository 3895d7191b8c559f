/*
 * Round-trips the custom attachment envelope {"type":n,"data":{...}} through CustomAttachParser.
 * Types 1 to 4 map to red packet, transfer, card and tip attachments, and toJson must pack back
 * exactly the string it is parsed from. An unknown type falls back to a default attachment that
 * keeps its data; unparseable or typeless input gives null.
 */
package com.zalnedor.chengxin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class CustomAttachParserTest {
    private final CustomAttachParser parser = new CustomAttachParser();

    @Test
    public void eachTypeParsesToItsAttachmentAndPacksBackTheSame() {
        RedpacketAttachment redpacket = (RedpacketAttachment) parser.parse("{\"type\":1,\"data\":{\"redpacketId\":\"rp1\",\"content\":\"恭喜发财\"}}");
        assertEquals("rp1", redpacket.redpacketId);
        TransferAttachment transfer = (TransferAttachment) parser.parse("{\"type\":2,\"data\":{\"transferId\":\"tf1\",\"content\":\"饭钱\",\"money\":\"88.00\"}}");
        assertEquals("88.00", transfer.money);
        // A msgId absent from the input stays null and is left out of toJson.
        assertNull(transfer.msgId);
        assertFalse(transfer.toJson(false).contains("msgId"));
        CardAttachment card = (CardAttachment) parser.parse("{\"type\":3,\"data\":{\"sxId\":\"sx10003\",\"icon\":\"\",\"name\":\"Alice\",\"nimId\":\"alice\"}}");
        assertEquals("alice", card.nimId);
        TipAttachment tip = (TipAttachment) parser.parse("{\"type\":4,\"data\":{\"sendAccount\":\"lisi\"}}");
        assertEquals("lisi", tip.sendAccount);
        // Set only after the omission check, so the round trip below also covers msgId when
        // present.
        transfer.msgId = "m7";
        for (CustomAttachment attachment : new CustomAttachment[]{redpacket, transfer, card, tip}) {
            String json = attachment.toJson(false);
            CustomAttachment back = (CustomAttachment) parser.parse(json);
            assertEquals(attachment.getType(), back.getType());
            // Comparing strings, not parsed objects, checks that packing is stable down to key
            // order.
            assertEquals(json, back.toJson(false));
        }
    }

    @Test
    public void unknownTypeKeepsItsDataAndBrokenJsonGivesNull() {
        DefaultCustomAttachment other = (DefaultCustomAttachment) parser.parse("{\"type\":9,\"data\":{\"k\":\"v\"}}");
        // Type 9 is reported as type 0 and serialized as type 0 with its data kept; the
        // parsed-object comparison ignores key order.
        assertEquals(0, other.getType());
        assertEquals(JSON.parseObject("{\"type\":0,\"data\":{\"k\":\"v\"}}"), JSON.parseObject(other.toJson(false)));
        // Null data leaves the data key out entirely.
        assertEquals("{\"type\":9}", CustomAttachParser.packData(9, null));
        assertNull(parser.parse("not json"));
        // JSON without a type yields null, just as unparseable text does.
        assertNull(parser.parse("{\"data\":{}}"));
    }
}
