/*
 * Reads and writes one profile's proxy settings in shared preferences, prefixing each key with the
 * profile name so many profiles fit in one file. Getters read the stored value on every call.
 * Setters use apply, which updates memory at once and writes to disk in the background, so a
 * getter called right after sees the new value.
 */
package com.bridazo.neon.utils.proxy;

import android.content.SharedPreferences;

/**
 * A named VPN profile kept in the given preferences, each setting under "name.setting"; reading
 * an unset setting gives its default.
 */
public class Profile {
    private static final String SERVER = "server";
    private static final String PORT = "port";
    private static final String USERPW = "userpw";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    private final SharedPreferences pref;
    private final String name;

    public Profile(SharedPreferences pref, String name) {
        this.pref = pref;
        this.name = name;
    }

    private String key(String setting) {
        // e.g. name "home" and PORT give "home.port".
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
        // Gives 1080 when no port is stored.
        return pref.getInt(key(PORT), 1080);
    }

    public void setPort(int port) {
        pref.edit().putInt(key(PORT), port).apply();
    }

    public boolean isUserPw() {
        // Unset means no login, so startVpn then sends no username or password.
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
}
