package com.bridazo.neon.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bridazo.neon.service.SocksVpnService;
import com.bridazo.neon.utils.proxy.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Utility {
    // The extras SocksVpnService.onStartCommand reads.
    public static final String INTENT_NAME = "SOCKSNAME";
    public static final String INTENT_SERVER = "SOCKSSERV";
    public static final String INTENT_PORT = "SOCKSPORT";
    public static final String INTENT_USERNAME = "SOCKSUNAME";
    public static final String INTENT_PASSWORD = "SOCKSPASSWD";
    public static final String INTENT_DNS = "SOCKSDNS";
    public static final String INTENT_DNS_PORT = "SOCKSDNSPORT";

    /**
     * The drawable with this resource name (e.g. "ic_us" or "ic_latency_2"), or null when there is
     * none.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Runs the command and waits for it; gives its exit code, or -1 when it could not run.
     */
    public static int exec(String cmd) {
        try {
            return Runtime.getRuntime().exec(cmd).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Kills the process whose pid the file holds and deletes the file; a missing or unreadable
     * file is left alone.
     */
    public static void killPidFile(String path) {
        File file = new File(path);
        if (!file.exists()) return;
        try {
            int pid = Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
            Runtime.getRuntime().exec("kill " + pid).waitFor();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes pdnsd.conf into the app's files dir: pdnsd listens on the tunnel gateway at port
     * 8091 (the --dnsgw SocksVpnService gives tun2socks) and asks dns:port over TCP, which goes
     * through the proxy. Its cache and pid file live beside it.
     */
    public static void makePdnsdConf(Context context, String dns, int port) {
        String dir = context.getFilesDir().getPath();
        String conf = "global {\n"
                + "    perm_cache = 2048;\n"
                + "    cache_dir = \"" + dir + "\";\n"
                + "    server_ip = 26.26.26.1;\n"
                + "    server_port = 8091;\n"
                + "    query_method = tcp_only;\n"
                + "    min_ttl = 15m;\n"
                + "    max_ttl = 1w;\n"
                + "    timeout = 10;\n"
                + "    daemon = on;\n"
                + "    pid_file = \"" + dir + "/pdnsd.pid\";\n"
                + "}\n"
                + "server {\n"
                + "    label = \"upstream\";\n"
                + "    ip = " + dns + ";\n"
                + "    port = " + port + ";\n"
                + "    uptest = none;\n"
                + "}\n";
        try (OutputStream out = new FileOutputStream(new File(dir, "pdnsd.conf"))) {
            out.write(conf.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        File cache = new File(dir, "pdnsd.cache");
        try {
            cache.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts SocksVpnService with the profile, asking DNS of 8.8.8.8:53 (the server the service
     * routes). The login goes only when the profile uses one, since the service reads a missing
     * username as "no login". The extras left out (route, IPv6, per-app list, udpgw) mean all
     * IPv4 traffic, no IPv6, every app and no UDP relay.
     */
    public static void startVpn(Context context, Profile profile) {
        Intent intent = new Intent(context, SocksVpnService.class)
                .putExtra(INTENT_NAME, profile.getName())
                .putExtra(INTENT_SERVER, profile.getServer())
                .putExtra(INTENT_PORT, profile.getPort())
                .putExtra(INTENT_DNS, "8.8.8.8")
                .putExtra(INTENT_DNS_PORT, 53);
        if (profile.isUserPw()) {
            intent.putExtra(INTENT_USERNAME, profile.getUsername())
                    .putExtra(INTENT_PASSWORD, profile.getPassword());
        }
        context.startService(intent);
    }
}
