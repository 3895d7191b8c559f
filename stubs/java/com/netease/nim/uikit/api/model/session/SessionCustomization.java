// Stand-in for the NetEase IM UIKit, written from its callers in this project (not from the vendor's source).
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.List;

/** What a chat screen offers; travels as the Intent extra "customization". */
public class SessionCustomization implements Serializable {
    /** One button in the chat's action bar each. */
    public List<BaseAction> actions;
}
