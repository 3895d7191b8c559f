/*
 * Relative API paths held as compile-time constants so they can be used inside Retrofit
 * annotations. The red-packet status path ends in a slash so an id can follow it.
 */
package com.zalnedor.chengxin.config;

public class Config {

    public static final String INIT_INFO = "/api/v1/app/init";
    public static final String GET_USER_INFO = "/app/user/v2/getUser";
    public static final String GEOCODER = "/ws/geocoder/v1";

        public static final String redpacket_status = "/api/access/v1/red/packet/status/";
    public static final String redpacket_open = "/api/access/v1/receive/red/packet";

}
