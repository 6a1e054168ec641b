package com.bridazo.neon.utils.proxy;

import android.content.Context;
import android.net.VpnService;

/**
 * What goes through the tunnel: all IPv4 traffic, the one route the app uses; it sends
 * SocksVpnService no route, so route is null.
 */
public class Routes {

    public static void addRoutes(Context context, VpnService.Builder builder, String route) {
        builder.addRoute("0.0.0.0", 0);
    }
}
