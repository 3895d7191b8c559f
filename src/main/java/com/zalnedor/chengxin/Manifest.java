/*
 * Holds the string name of the app's custom message-receiving permission.
 */
package com.zalnedor.chengxin;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.zalnedor.chengxin.permission.RECEIVE_MSG";
    }
}
