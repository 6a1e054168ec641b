package com.bridazo.neon.vpn

import android.content.ComponentName
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.bridazo.neon.IVpnService
import com.bridazo.neon.R
import com.bridazo.neon.StartApp
import com.bridazo.neon.StubServers
import com.bridazo.neon.Steps
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.MyApp
import com.bridazo.neon.screens.connecting.ConnectingDialog
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.region.RegionActivity
import com.bridazo.neon.service.SocksVpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The host's VpnService.Builder, whose address checks need Android's InetAddress: addresses are
 * taken as given, and a temp file stands for the tun descriptor Robolectric does not give.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    companion object {
        /** The apps that the last tunnels were limited to. */
        val allowed = mutableListOf<String>()
    }

    @RealObject
    lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefix: Int): VpnService.Builder = builder

    @Implementation
    fun addRoute(address: String, prefix: Int): VpnService.Builder = builder

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder

    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder = builder.also { allowed.add(packageName) }

    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keyStorage = DefaultKeyStorage(app)
    private lateinit var service: ServiceController<SocksVpnService>

    @Before
    fun setUp() {
        StubServers.ensureRunning(StartApp.SERVER_PORT)
        System.clearProperty("proxy_base_url")
        // The user has given the VPN consent; the natives are the stand-ins of stubs/native.
        ShadowVpnService.setPrepareResult(null)
        app.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        service = Robolectric.buildService(SocksVpnService::class.java)
        ShadowVpnBuilder.allowed.clear()
    }

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun launch(running: Boolean = true): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.makeIntent(app, -1, 0, running)).setup().get()
            .also { idle() }

    /**
     * Lets the proxy request come back; gives the app's start of SocksVpnService, if any, passing
     * over other services' starts (MyApp starts GeneralService).
     */
    private fun awaitStart(): Intent? {
        repeat(50) {
            idle()
            generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == SocksVpnService::class.java.name }?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    /**
     * Runs the service as the OS would on the app's start request, then hands its binder to the
     * app's bindings made with flags 0, which wait for the service to run.
     */
    private fun runService(intent: Intent): SocksVpnService {
        val vpn = service.create().get()
        vpn.onStartCommand(intent, 0, 1)
        Steps.waitUntil { IVpnService.Stub.asInterface(vpn.onBind(intent)).isRunning }
        val component = ComponentName(app, SocksVpnService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, vpn.onBind(intent))
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(component, vpn.onBind(intent)) }
        idle()
        return vpn
    }

    @Test
    fun shieldConnectsAndDisconnects() {
        val activity = launch()
        activity.findViewById<View>(R.id.ivBg).performClick()
        val vpn = runService(awaitStart()!!)
        idle(2)
        val binder = IVpnService.Stub.asInterface(vpn.onBind(null))
        assertTrue(binder.isRunning)
        // The tunnel takes every app's traffic.
        assertEquals(emptyList<String>(), ShadowVpnBuilder.allowed)
        assertTrue(activity.findViewById<TextView>(R.id.tvStatus).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        // Leaving the home page while its ads still load, and coming back.
        val navigation = activity.findViewById<LinearLayout>(R.id.llNavigation)
        navigation.getChildAt(1).performClick()
        idle(10)
        navigation.getChildAt(0).performClick()
        idle()
        assertTrue(activity.findViewById<TextView>(R.id.tvStatus).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        activity.findViewById<View>(R.id.ivBg).performClick()
        idle()
        assertFalse(binder.isRunning)
        assertTrue(shadowOf(vpn).isStoppedBySelf)
        assertEquals(app.getString(R.string.main_tap), activity.findViewById<TextView>(R.id.tvStatus).text)
    }

    @Test
    fun serviceStopsWhenTheQuotaRunsOut() {
        keyStorage.countSeconds = 5
        val activity = launch()
        activity.findViewById<View>(R.id.ivBg).performClick()
        val vpn = runService(awaitStart()!!)
        // The service's beat stops it, then stores the count it took to 0.
        Steps.waitUntil { keyStorage.countSeconds == 0 }
        assertTrue(shadowOf(vpn).isStoppedBySelf)
    }

    /** Opens the region screen from the home page, taps in its list and lets the choice connect. */
    private fun pickRegion(tap: (RegionActivity, ExpandableListView) -> Unit) {
        val activity = launch()
        activity.findViewById<View>(R.id.rlTop).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val region = Robolectric.buildActivity(RegionActivity::class.java, request.intent).setup().get()
        val list = region.findViewById<ExpandableListView>(R.id.elv)
        Steps.waitUntil { list.expandableListAdapter != null }
        tap(region, list)
        assertTrue(region.isFinishing)
        shadowOf(activity).receiveResult(request.intent, shadowOf(region).resultCode, null)
        awaitStart()
    }

    @Test
    fun chosenRegionsLocaleReachesTheProxyServer() {
        // Germany, the third entry of countries.json.
        pickRegion { _, list -> list.expandableListAdapter.getGroupView(2, true, null, list).performClick() }
        assertTrue(keyStorage.proxyId.startsWith("de-"))
    }

    @Test
    fun keepAliveReasksTheProxyApiWithTheStoredId() {
        val asked = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/proxy") { exchange ->
                asked.add(exchange.requestURI.rawQuery)
                val body = "{\"id\":\"us-2\",\"address\":\"127.0.0.1\",\"port\":1082}".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("proxy_base_url", "http://127.0.0.1:${server.address.port}/")
        launch().findViewById<View>(R.id.ivBg).performClick()
        runService(awaitStart()!!)
        assertEquals("id=&locale=all", asked.poll())
        // The first keep-alive goes out on the service's 10 s beat once 30 s have passed.
        val keepAlive = asked.poll(35, TimeUnit.SECONDS)
        service.destroy()
        server.stop(0)
        assertEquals("id=us-2&locale=all", keepAlive)
    }

    @Test
    fun serverTapNeedsTheRewardedAdAndItsLocaleReachesTheProxyServer() {
        pickRegion { region, list ->
            assertEquals(1, (app as MyApp).adHelper.rewardStatus)
            // The first server of Germany: it is taken once the rewarded ad has rewarded.
            list.expandableListAdapter.getChildView(2, 0, false, null, list).performClick()
            assertFalse(region.isFinishing)
            idle()
        }
        assertEquals("de", keyStorage.server!!.locale)
        assertTrue(keyStorage.proxyId.startsWith("de-"))
    }

    @Test
    fun connectingDialogShowsWhileTheAutoConnectRuns() {
        val activity = launch(running = false)
        val dialog = activity.supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG) as ConnectingDialog
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.slAd).visibility)
        runService(awaitStart()!!)
        idle(2)
        // Connected: the dialog stays only to show the native ad, until the user closes it.
        assertTrue(activity.findViewById<TextView>(R.id.tvStatus).text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.slAd).visibility)
        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()
        idle()
        service.destroy()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG))
    }

    @Test
    fun watchingTheAdAddsAnHour() {
        // The time ran out: the shield says so, and offers the ad.
        keyStorage.countSeconds = 0
        val activity = launch()
        val status = activity.findViewById<TextView>(R.id.tvStatus)
        activity.findViewById<View>(R.id.ivBg).performClick()
        assertEquals(app.getString(R.string.main_time), status.text)
        activity.findViewById<View>(R.id.rlWatchAd).performClick()
        idle()
        assertEquals(3600, keyStorage.countSeconds)
        // No VPN runs: the screen is ready to connect, and the shield connects.
        assertEquals(app.getString(R.string.main_tap), status.text)
        activity.findViewById<View>(R.id.ivBg).performClick()
        val vpn = runService(awaitStart()!!)
        assertTrue(IVpnService.Stub.asInterface(vpn.onBind(null)).isRunning)
    }

    @Test
    fun unreachableProxyServerGivesTheNoInternetError() {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("proxy_base_url", "http://127.0.0.1:$port/")
        val activity = launch()
        activity.findViewById<View>(R.id.ivBg).performClick()
        Steps.waitUntil { ShadowToast.getLatestToast() != null }
        System.clearProperty("proxy_base_url")
        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.main_tap), activity.findViewById<TextView>(R.id.tvStatus).text)
    }
}
