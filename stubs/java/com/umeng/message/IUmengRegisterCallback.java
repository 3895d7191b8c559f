// Stand-in for UMeng push's registration callback, as ApplicationHelper.initUM implements it.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
