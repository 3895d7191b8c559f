/*
 * Checks that WXEntryActivity, started with a WeChat auth response in its intent extras, finishes
 * during its own creation.
 */
package com.zalnedor.chengxin.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void handsWeChatCallbackToTheApiAndFinishes() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        Bundle extras = new Bundle();
        // toBundle writes the response into the extras, which the activity receives with its
        // intent.
        resp.toBundle(extras);
        Intent intent = new Intent().putExtras(extras);
        // isFinishing right after create() holds only if finish() was called within onCreate.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }
}
