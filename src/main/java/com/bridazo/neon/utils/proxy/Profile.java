package com.bridazo.neon.utils.proxy;

import android.content.SharedPreferences;

/**
 * A named VPN profile kept in the given preferences, each setting under "name.setting"; reading
 * an unset setting gives its default (the DNS default is the one SocksVpnService routes).
 */
public class Profile {
    private static final String SERVER = "server";
    private static final String PORT = "port";
    private static final String USERPW = "userpw";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String ROUTE = "route";
    private static final String DNS = "dns";
    private static final String DNS_PORT = "dns_port";
    private static final String PER_APP = "per_app";
    private static final String APP_BYPASS = "app_bypass";
    private static final String APP_LIST = "app_list";
    private static final String IPV6 = "ipv6";
    private static final String UDP = "udp";
    private static final String UDP_GW = "udp_gw";

    private final SharedPreferences pref;
    private final String name;

    public Profile(SharedPreferences pref, String name) {
        this.pref = pref;
        this.name = name;
    }

    private String key(String setting) {
        return name + "." + setting;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return pref.getString(key(SERVER), "");
    }

    public void setServer(String server) {
        pref.edit().putString(key(SERVER), server).apply();
    }

    public int getPort() {
        return pref.getInt(key(PORT), 1080);
    }

    public void setPort(int port) {
        pref.edit().putInt(key(PORT), port).apply();
    }

    public boolean isUserPw() {
        return pref.getBoolean(key(USERPW), false);
    }

    public void setIsUserpw(boolean isUserPw) {
        pref.edit().putBoolean(key(USERPW), isUserPw).apply();
    }

    public String getUsername() {
        return pref.getString(key(USERNAME), "");
    }

    public void setUsername(String username) {
        pref.edit().putString(key(USERNAME), username).apply();
    }

    public String getPassword() {
        return pref.getString(key(PASSWORD), "");
    }

    public void setPassword(String password) {
        pref.edit().putString(key(PASSWORD), password).apply();
    }

    public String getRoute() {
        return pref.getString(key(ROUTE), Routes.ROUTE_ALL);
    }

    public String getDns() {
        return pref.getString(key(DNS), "8.8.8.8");
    }

    public int getDnsPort() {
        return pref.getInt(key(DNS_PORT), 53);
    }

    public boolean isPerApp() {
        return pref.getBoolean(key(PER_APP), false);
    }

    public boolean isBypassApp() {
        return pref.getBoolean(key(APP_BYPASS), false);
    }

    /**
     * Package names, one a line.
     */
    public String getAppList() {
        return pref.getString(key(APP_LIST), "");
    }

    public boolean hasIPv6() {
        return pref.getBoolean(key(IPV6), false);
    }

    public boolean hasUDP() {
        return pref.getBoolean(key(UDP), false);
    }

    /**
     * The udpgw server as "host:port".
     */
    public String getUDPGW() {
        return pref.getString(key(UDP_GW), "");
    }
}
