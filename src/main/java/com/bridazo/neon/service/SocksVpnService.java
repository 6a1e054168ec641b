/*
 * Runs a SOCKS-backed VPN. onStartCommand reads the proxy settings from the intent, and configure
 * builds and establishes the TUN interface. A background thread in start then launches the pdnsd
 * and tun2socks native binaries, passes them the TUN descriptor and starts a watchdog. The
 * watchdog counts down the stored remaining seconds and refreshes the proxy config. It stops the
 * VPN when the time is used up or no refresh has succeeded for 60 s. stopMe tears everything down.
 * mRunning, thread, mInterface and lastRequestTime are shared between the main, setup, watchdog
 * and binder threads. A traffic-speed measurer keeps the foreground notification updated while
 * running.
 */
package com.bridazo.neon.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridazo.neon.IVpnService;
import com.bridazo.neon.MyApp;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;
import com.bridazo.neon.utils.NetworkUtils;
import com.bridazo.neon.utils.Utility;
import com.bridazo.neon.utils.proxy.Routes;
import com.bridazo.neon.utils.traffik.ITrafficSpeedListener;
import com.bridazo.neon.utils.traffik.TrafficSpeedMeasurer;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import javax.inject.Inject;

public class SocksVpnService extends VpnService {
    /**
     * Also used as the local broadcast action. Receivers get the extra "update" with the value
     * "start" or "stop".
     */
    public static final String TAG = "SocksVpnService";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    /**
     * The same id is used to post, replace and cancel the speed notification, so only one
     * notification exists.
     */
    private final static int NOTIFICATION_ID = 7000;
    @Inject
    KeyStorage keyStorage;
    @Inject
    ProxyRepository repository;
    /**
     * Time of service creation or of the last successful proxy-config fetch. The watchdog fetches
     * after 30 s without a fetch and stops after 60 s.
     */
    private long lastRequestTime = 0;
    /**
     * Volatile because the setup and watchdog threads write it, while the binder and measurer
     * callbacks read it.
     */
    private volatile boolean mRunning = false;
    private final IBinder mBinder = new VpnBinder();
    private ParcelFileDescriptor mInterface;
    /**
     * Volatile so that a worker's thread == this check sees a replacement or the null that stopMe
     * writes.
     */
    private volatile Thread thread;
    private Disposable disposable;

    private boolean inBits = true;
    private TrafficSpeedMeasurer mTrafficSpeedMeasurer;

    /**
     * Speeds measured before tun2socks is connected or after a stop do not repost the
     * notification.
     */
    private ITrafficSpeedListener mStreamSpeedListener = new ITrafficSpeedListener() {
        @Override
        public void onTrafficSpeedMeasured(double upStream, double downStream) {
            if (mRunning) {
                showNotification(upStream, downStream);
            }
        }
    };

    /**
     * On Android O and later, each update goes through startForeground with the same id, which
     * also keeps the service in the foreground. Older versions just post it through
     * NotificationManager.
     */
    private void showNotification(double up, double down) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.INSTANCE.getGeneralNotification(this, NetworkUtils.INSTANCE.parseSpeed(up, inBits), NetworkUtils.INSTANCE.parseSpeed(down, inBits)));
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, NotificationHelper.INSTANCE.getGeneralNotification(this, NetworkUtils.INSTANCE.parseSpeed(up, inBits), NetworkUtils.INSTANCE.parseSpeed(down, inBits)));
        }
    }

    @Override
    public void onCreate() {
        ((MyApp) getApplicationContext()).getComponent().inject(this);
        super.onCreate();
        // The 30 s and 60 s windows count from service creation until the first successful fetch.
        lastRequestTime = System.currentTimeMillis();
        mTrafficSpeedMeasurer = new TrafficSpeedMeasurer(TrafficSpeedMeasurer.TrafficType.ALL);
        // Measuring starts now, even before the VPN is up. The listener's mRunning check filters
        // out the early readings.
        mTrafficSpeedMeasurer.startMeasuring();
        mTrafficSpeedMeasurer.registerListener(mStreamSpeedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent. The service then stays alive
        // without rebuilding the tunnel.
        if (intent == null)
            return Service.START_STICKY;

        // mRunning only becomes true after tun2socks accepts the descriptor, so this check covers
        // starts after setup has finished.
        if (mRunning)
            return Service.START_STICKY;

        // Need these info to start
        String sSOCKSName = intent.getStringExtra("SOCKSNAME");
        String sSOCKSServer = intent.getStringExtra("SOCKSSERV");
        // Port defaults are 1080 for SOCKS and 53 for DNS when the extras are absent.
        int sSOCKSPort = intent.getIntExtra("SOCKSPORT", 1080);
        String sSOCKSUsername = intent.getStringExtra("SOCKSUNAME");
        String sSOCKSPassword = intent.getStringExtra("SOCKSPASSWD");
        String sSOCKSRoute = intent.getStringExtra("SOCKSROUTE");
        String sSOCKSDNS = intent.getStringExtra("SOCKSDNS");
        int sSOCKSDNSPort = intent.getIntExtra("SOCKSDNSPORT", 53);
        boolean sSOCKSPerApp = intent.getBooleanExtra("SOCKSPERAPP", false);
        boolean sSOCKSAppBypass = intent.getBooleanExtra("SOCKSAPPBYPASS", false);
        String[] sSOCKSAppList = intent.getStringArrayExtra("SOCKSAPPLIST");
        boolean sSOCKSIPv6 = intent.getBooleanExtra("SOCKSIPV6", false);
        String sSOCKSUDPGW = intent.getStringExtra("SOCKSUDPGW");

        // Posts the notification with zero speeds before any setup work.
        showNotification(0, 0);
        // Sets mInterface. establish returns null when the app has not been prepared for VPN use,
        // and then nothing native is started.
        configure(sSOCKSName, sSOCKSRoute, sSOCKSPerApp, sSOCKSAppBypass, sSOCKSAppList, sSOCKSIPv6);

        if (mInterface != null) {
            // The native part may take seconds to be ready, so it is started off the main thread.
            int fd = mInterface.getFd();
            // The descriptor number is read on the main thread and captured by the setup thread.
            new Thread(() -> start(fd, sSOCKSServer, sSOCKSPort, sSOCKSUsername, sSOCKSPassword,
                    sSOCKSDNS,
                    sSOCKSDNSPort, sSOCKSIPv6, sSOCKSUDPGW)).start();
        }

        return Service.START_STICKY;
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        stopMe();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Exposes isRunning and stop through the IVpnService interface to bound clients.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopMe ends with stopSelf, so one shutdown can reach stopMe twice. The descriptor close
        // is wrapped in try, so a repeat or a null mInterface only prints a stack trace.
        stopMe();
    }

    class VpnBinder extends IVpnService.Stub {
        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void stop() {
            stopMe();
        }
    }

    /**
     * Order matters. mRunning is cleared before the interrupt so the watchdog loop exits. The
     * native processes are killed before the descriptor closes. A "stop" broadcast is sent before
     * the notification and the service are ended.
     */
    private void stopMe() {
        Log.d(TAG, "stopMe");
        mTrafficSpeedMeasurer.removeListener();
        mTrafficSpeedMeasurer.stopMeasuring();
        mRunning = false;
        try {
            if (thread != null) {
                thread.interrupt();
            }
            // Nulling the field makes a still-running worker fail its thread == this check and
            // skip clearing the field itself.
            thread = null;
        } catch (Exception ignored) {
        }
        // tun2socks.pid is the file that start names with the --pid option.
        Utility.killPidFile(getFilesDir() + "/tun2socks.pid");
        Utility.killPidFile(getFilesDir() + "/pdnsd.pid");

        try {
            // Closes the descriptor on the native side and then the Java wrapper.
            net.typeblog.socks.System.jniclose(mInterface.getFd());
            mInterface.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(TAG);
        intent.putExtra("update", "stop");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Holds only the most recent config fetch. Disposing it stops its success callback from
        // touching lastRequestTime.
        if (disposable != null) {
            disposable.dispose();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
        stopSelf();
    }

    private void configure(String sSOCKSName, String sSOCKSRoute, boolean sSOCKSPerApp, boolean sSOCKSAppBypass, String[] sSOCKSAppList, boolean sSOCKSIPv6) {
        // 26.26.26.1 is our gateway (DNS server)
        // And we use 26.26.26.2 as our VPN IP address

        VpnService.Builder builder = new Builder();

        // MTU 1500 matches --tunmtu 1500 in start. The session name is the label the system shows
        // for this VPN.
        builder
                .setMtu(1500)
                .setSession(sSOCKSName)
                .addAddress("26.26.26.1", 24)
                .addDnsServer("8.8.8.8");

        // The route ::/0 sends all IPv6 traffic into the tunnel. tun2socks takes fdfe:dcba:9876::2
        // on the same /126.
        if (sSOCKSIPv6) {
            builder.addAddress("fdfe:dcba:9876::1", 126)
                    .addRoute("::", 0);
        }

        Routes.addRoutes(this, builder, sSOCKSRoute);

        // A host route for the DNS server, so it goes through the tunnel whatever routes
        // sSOCKSRoute selected.
        builder.addRoute("8.8.8.8", 32);

        // With bypass set, the listed apps are excluded from the VPN. Otherwise only the listed
        // apps use it. Each package is tried separately, so an unknown one fails alone.
        if (sSOCKSPerApp && sSOCKSAppList != null) {
            for (String app : sSOCKSAppList) {
                try {
                    if (sSOCKSAppBypass) {
                        builder.addDisallowedApplication(app);
                    } else {
                        builder.addAllowedApplication(app);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mInterface = builder.establish();
    }

    /**
     * Runs on its own thread. It writes the pdnsd config and launches pdnsd, launches tun2socks,
     * then retries handing over the TUN descriptor until tun2socks accepts it.
     */
    private void start(int fd, String sSOCKSServer, int sSOCKSPort, String sSOCKSUsername,
                       String sSOCKSPassword, String sSOCKSDNS, int sSOCKSDNSPort, boolean sSOCKSIPv6,
                       String sSOCKSUDPGW) {
        Utility.makePdnsdConf(this, sSOCKSDNS, sSOCKSDNSPort);
        Utility.exec(String.format(Locale.US, "%s/libpdnsd.so -c %s/pdnsd.conf",
                getApplicationInfo().nativeLibraryDir, getFilesDir()));

        String cmd = String.format(Locale.US,
                "%s/libtun2socks.so --netif-ipaddr 26.26.26.2 "
                        + "--netif-netmask 255.255.255.0 "
                        + "--socks-server-addr %s:%d "
                        + "--tunfd %d "
                        + "--tunmtu 1500 "
                        + "--loglevel 3 "
                        + "--pid %s/tun2socks.pid "
                        + "--sock %s/sock_path",
                getApplicationInfo().nativeLibraryDir,
                sSOCKSServer,
                sSOCKSPort,
                fd,
                getFilesDir(),
                getApplicationInfo().dataDir);

        if (sSOCKSUsername != null) {
            cmd += " --username " + sSOCKSUsername;
            cmd += " --password " + sSOCKSPassword;
        }

        if (sSOCKSIPv6) {
            cmd += " --netif-ip6addr fdfe:dcba:9876::2";
        }

        cmd += " --dnsgw 26.26.26.1:8091";

        if (sSOCKSUDPGW != null) {
            cmd += " --udpgw-remote-server-addr " + sSOCKSUDPGW;
        }

        // A nonzero exit from tun2socks ends setup at once, and mRunning is never set.
        if (Utility.exec(cmd) != 0) {
            stopMe();
            return;
        }

        // Waits 1, 2, 3, 4 and then 5 seconds after successive failures, up to 15 s in all, before
        // giving up with stopMe.
        int retryCount = 0;
        while (retryCount < 5) {
            // We have to wait for tun2socks (the native part) to be ready
            if (net.typeblog.socks.System.sendfd(fd,
                    getApplicationInfo().dataDir + "/sock_path") != -1) {
                mRunning = true;
                Intent intent = new Intent(TAG);
                intent.putExtra("update", "start");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // The watchdog starts only after a successful handover.
                startThread();
                return;
            } else {
                retryCount++;
                long sleepTime = retryCount * 1000;
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        stopMe();
    }

    private void startThread() {
        // No second worker is created while one is registered in thread.
        if (thread == null) {
            thread = new Thread() {
                // Milliseconds this worker has ticked, in steps of 5000.
                private long time = 0;

                @Override
                public void run() {
                    // A worker that a stop replaced ends, and leaves the new one in place.
                    while (mRunning && thread == this) {
                        try {
                            time += 5000;
                            sleep(5000);
                            // Remaining time drops by 5 per tick, floored at 0. For example, 12
                            // becomes 7, and 3 becomes 0, which stops the VPN.
                            int seconds = Math.max(keyStorage.getCountSeconds() - 5, 0);
                            if (seconds == 0) {
                                stopMe();
                            } else if (System.currentTimeMillis() - lastRequestTime >= 60000) {
                                stopMe();
                            } else {
                                // Between 30 s and 60 s since the last success, a fetch is made
                                // when time is a multiple of 10000, that is every other tick (10
                                // s). Success resets lastRequestTime, and errors are ignored.
                                if (System.currentTimeMillis() - lastRequestTime >= 30000) {
                                    if (time % 10000 == 0) {
                                        disposable = repository.getProxyConfig(keyStorage.getProxyId())
                                                .subscribe(
                                                        (vpnServerConfig) -> {
                                                            lastRequestTime = System.currentTimeMillis();
                                                        }, (throwable) -> {
                                                        });
                                    }
                                }
                            }
                            // Runs even in the tick that called stopMe, so a countdown that
                            // reached the end stores 0.
                            keyStorage.setCountSeconds(seconds);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clears the field only if no newer worker has replaced this one.
                    if (thread == this) {
                        thread = null;
                    }
                }
            };
            thread.start();
        }
    }
}
