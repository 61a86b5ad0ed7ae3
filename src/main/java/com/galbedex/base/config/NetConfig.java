package com.galbedex.base.config;

/**
 * Addresses of the app's server. The base address comes from the setting "sm.server" (a system
 * property, e.g. -Dsm.server=http://127.0.0.1:8080/sm/); the start hands it to
 * NetLib.init / RetrofitManager.init.
 */
public class NetConfig {

    /** Base of every API call; ends with "/". */
    public static String GET_URL_NEW = System.getProperty("sm.server", "http://server.example/sm/");

    /** Prefix of the relative media paths (photos, voices) the server answers with. */
    public static String GET_URL_BASC_MEDIA = System.getProperty("sm.media", GET_URL_NEW);

    /** Which gold/prepaid list the client asks for (common/goldlist.html). */
    public static final String prepaidlist = "1";
}
