// Stand-in for the NetEase IM SDK: the result of a call, handed to its callback on the main looper.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final int code;
    private final T result;

    private InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> InvocationFuture<T> ok(T result) {
        return new InvocationFuture<>(200, result);
    }

    public static <T> InvocationFuture<T> fail(int code) {
        return new InvocationFuture<>(code, null);
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback != null) {
            Store.post(() -> {
                if (code == 200) callback.onSuccess(result);
                else callback.onFailed(code);
            });
        }
    }
}
