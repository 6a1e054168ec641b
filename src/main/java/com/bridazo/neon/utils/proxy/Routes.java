package com.bridazo.neon.utils.proxy;

import android.content.Context;
import android.net.VpnService;

/**
 * What goes through the tunnel: ROUTE_ALL sends all IPv4 traffic; any other route is a list of
 * "address/prefix" entries separated by commas, spaces or lines.
 */
public class Routes {
    public static final String ROUTE_ALL = "all";

    public static void addRoutes(Context context, VpnService.Builder builder, String route) {
        if (route == null || route.equals(ROUTE_ALL)) {
            builder.addRoute("0.0.0.0", 0);
            return;
        }
        for (String entry : route.split("[,\\s]+")) {
            int slash = entry.indexOf('/');
            if (slash > 0) {
                builder.addRoute(entry.substring(0, slash), Integer.parseInt(entry.substring(slash + 1)));
            }
        }
    }
}
