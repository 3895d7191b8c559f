// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Chat screen: title bar with a settings button, the session's messages (opened at the "anchor"
 * extra) and one button per action of the "customization" extra. Built in code.
 */
public abstract class BaseMessageActivity extends Activity {
    protected String sessionId;
    protected SessionCustomization customization;
    protected MessageFragment messageFragment;

    /** Session type of this screen. */
    protected abstract SessionTypeEnum getSessionType();

    /** Loads what the screen needs about its session and returns the title. */
    protected abstract String loadSession();

    protected abstract void onSettingsClicked();

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (sessionId.equals(message.getSessionId()) && message.getSessionType() == getSessionType()) {
                    messageFragment.messageListPanel.addItem(message);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra("anchor");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(ScreenUtil.dip2px(12), 0, 0, 0);
        title.setText(loadSession());
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ScreenUtil.dip2px(48), 1));
        title.setGravity(Gravity.CENTER_VERTICAL);
        Button settings = new Button(this);
        settings.setText("设置");
        settings.setOnClickListener(v -> onSettingsClicked());
        titleBar.addView(settings);
        root.addView(titleBar);

        // This is a plain object, not a Fragment added through the fragment manager as in the
        // NetEase IM UIKit, so it gets no lifecycle calls of its own.
        messageFragment = new MessageFragment(this, sessionId, getSessionType());
        root.addView(messageFragment.messageListPanel.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        messageFragment.messageListPanel.load(anchor);

        LinearLayout actionBar = new LinearLayout(this);
        actionBar.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        if (customization != null && customization.actions != null) {
            for (final BaseAction action : customization.actions) {
                action.setContainer(this, sessionId, getSessionType(), messageFragment);
                Button button = new Button(this);
                button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
                button.setText(action.getTitleId());
                button.setTextSize(11);
                button.setOnClickListener(v -> action.onClick());
                actionBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(actionBar);
        setContentView(root);
        // The chatting account is never set with the SDK here. The NetEase IM UIKit's message
        // fragment sets it on resume, so that incoming messages of the open session raise no
        // unread count or notification.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }
}
