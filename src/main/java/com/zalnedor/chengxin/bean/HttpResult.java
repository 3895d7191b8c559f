package com.zalnedor.chengxin.bean;

/**
 * Answer of the map web service: status 0 means success, message says why not, result holds the data.
 */
public class HttpResult<T> {
    public int status;
    public String message;
    public T result;
}
