/*
 * Base RxJava Subscriber for network calls. onError turns unknown-host and socket-timeout failures
 * into readable messages, and onNext treats a null result as a failure too. Every failure ends in
 * _onError, which by default only logs; non-null results go to the subclass's onSuccess.
 */
package com.zalnedor.chengxin.utils;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 网络请求观察者
 * 封装网络请求完成和抛错处理
 * 具体的处理方法需要自己实现
 */
public abstract class NetReqObserver<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof UnknownHostException) {
            _onError(new Error("网络请求失败,请检查您的网络设置"));
        } else if (e instanceof SocketTimeoutException) {
            _onError(new Error("网络请求超时,请稍后再试"));
        } else {
            _onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        // A null emission is reported as a failed fetch rather than passed to onSuccess.
        if (t == null) {
            _onError(new Error("获取网络数据失败"));
        } else {
            onSuccess(t);
        }
    }

    public abstract void onSuccess(T t);

    /**
     * Subclasses may override this to show errors. String.valueOf logs "null" when the throwable
     * has no message.
     */
    public void _onError(Throwable e) {
        Log.e("网络请求", String.valueOf(e.getMessage()));
        e.printStackTrace();
    }
}
