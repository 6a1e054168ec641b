/*
 * Supplies the app's data: installed and recently used apps from PackageManager and
 * UsageStatsManager, notification and game rows through appDatabase's DAO, and cache, APK and log
 * files found on storage for cleaning. Reads come back as RxJava Single or Flowable values that
 * run on the io scheduler and deliver on the Android main thread. Writes are fire-and-forget on
 * new plain threads and give no completion signal. The installed-app list is kept in cacheApps:
 * reloadCacheApps fills it, and getAllApps and getAppsGameWithoutAdded read it back. Building an
 * instance starts a thread that seeds the notification table, with each seeding guarded by a
 * keyStorage flag.
 */
package com.bridazo.neon.repository

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import com.bridazo.neon.R
import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.model.App
import com.bridazo.neon.model.AppGameItem
import com.bridazo.neon.model.ChildItem
import com.bridazo.neon.model.Data
import com.bridazo.neon.model.GroupItem
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.model.Progress
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.model.SearchResult
import com.bridazo.neon.model.Type
import com.bridazo.neon.screens.clean.ProgressChangeListener
import com.bridazo.neon.utils.SystemUtils
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Calendar

/**
 * Holds two pieces of in-memory state, lastApps and cacheApps. Methods returning Single or
 * Flowable do nothing until subscribed, while the add, insert and remove methods start their
 * thread as soon as they are called.
 */
class DefaultDataRepository(
    override var context: Context, private val appDatabase: AppDatabase,
    private val keyStorage: KeyStorage
) : DataRepository {

    companion object {
        val TAG: String = DefaultDataRepository::class.java.simpleName
    }

    /**
     * Only setLastApps and getStoredLastApps touch this list. getLastApps does not update it.
     */
    private var lastApps: List<App> = ArrayList()
    override fun setLastApps(lastApps: List<App>) {
        this.lastApps = lastApps
    }

    override fun getStoredLastApps(): List<App> {
        return lastApps
    }

    /**
     * Builds one App per package seen in recent usage events, newest first. Nothing is cached, so
     * each subscription queries the events again.
     */
    override fun getLastApps(): Single<List<App>> {
        val currentPackageName = context.packageName
        return Single.fromCallable {
            val apps = HashMap<String, App>()
            try {
                // Any failure in this block, including the cast, is swallowed by the outer catch.
                // The apps gathered before the failure are still sorted and returned, so the
                // result can be partial or empty.
                val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val packageManager: PackageManager = context.packageManager
                val endTime = Calendar.getInstance().timeInMillis
                // usage events of the last 15 minutes
                val events = usageStatsManager.queryEvents(Calendar.getInstance().timeInMillis - 900000L, endTime)
                while (events.hasNextEvent()) {
                    // getNextEvent fills in the object it is given, and each App built below
                    // copies the fields it needs from it.
                    val event = UsageEvents.Event()
                    events.getNextEvent(event)
                    if (event.packageName == currentPackageName) {
                        continue
                    }
                    // Later events for a package already seen only move its time to the timestamp
                    // of the event read last. The label lookup runs once per package.
                    if (apps.containsKey(event.packageName)) {
                        apps[event.packageName]!!.time = event.timeStamp
                        continue
                    }
                    // A package the PackageManager no longer knows (uninstalled since) is skipped.
                    val applicationInfo: ApplicationInfo? = try {
                        packageManager.getApplicationInfo(event.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                    if (applicationInfo != null) {
                        apps[event.packageName] = App(
                            applicationInfo.loadLabel(packageManager).toString(),
                            applicationInfo,
                            event.packageName,
                            event.timeStamp,
                            SELECTED
                        )
                    }
                }
            } catch (ignored: Throwable) {
            }
            val sortedApps = ArrayList(apps.values).sortedByDescending { it.time }
            // With more than 30 apps, a random count between 15 and 30 of the most recent is kept.
            // For example, with 40 apps and a draw of 22, the 22 newest are returned; with 30
            // apps, all 30 are returned.
            if (sortedApps.size > 30) sortedApps.subList(0, (15..30).random()) else sortedApps
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // Replaced whole rather than changed in place, so a list handed to a reader on another thread
    // never changes under it.
    @Volatile
    private var cacheApps: ArrayList<App> = ArrayList()
    /**
     * Until this succeeds, cacheApps stays empty and every getAllApps call scans the
     * PackageManager again. The scan is asked for system apps too, so the cache holds the full
     * list and the system filter is applied per call afterwards.
     */
    override fun reloadCacheApps() {
        // Emptied first so the load below rebuilds the list from the PackageManager instead of
        // returning the current cache.
        cacheApps = ArrayList()
        // The result lands on the main thread, after this method has returned, so a load started
        // just after reloadCacheApps can still find the cache empty and scan on its own.
        getAllApps(true).subscribe({
            cacheApps = ArrayList(it)
        }) {
            // errors are ignored
        }
    }

    /**
     * The flag is set before the insert, so if the insert throws, that row is not tried again on a
     * later launch.
     */
    init {
        Thread {
            if (!keyStorage.isShowLimitIncluded) {
                keyStorage.isShowLimitIncluded = true
                val notificationItem = NotificationItem()
                notificationItem.name = context.getString(R.string.notifications_limit)
                notificationItem.text = context.getString(R.string.notifications_limit_desc)
                notificationItem.postTime = System.currentTimeMillis()
                notificationItem.packageName = ""
                notificationItem.notificationBlocker = 1
                appDatabase.dataDao().insertNotificationItems(arrayListOf(notificationItem))
            }
            // This row has the same texts as the one above and differs only in which of
            // notificationBlocker and messageProtection is set to 1.
            if (!keyStorage.isShowMPisOn) {
                keyStorage.isShowMPisOn = true
                val notificationItem = NotificationItem()
                notificationItem.name = context.getString(R.string.notifications_limit)
                notificationItem.text = context.getString(R.string.notifications_limit_desc)
                notificationItem.postTime = System.currentTimeMillis()
                notificationItem.packageName = ""
                notificationItem.messageProtection = 1
                appDatabase.dataDao().insertNotificationItems(arrayListOf(notificationItem))
            }
        }.start()
    }

    /**
     * The list has 15 entries in two sections: each starts with a title string, is followed by
     * Type values and ends with null. Privacy has six types and practical has five.
     */
    override fun getOtherItems(): ArrayList<Any?> {
        return arrayListOf(
            context.getString(R.string.other_privacy),
            Type.MESSAGE_PROTECTION, Type.VPN, Type.ENCRYPTING, Type.WIFI,
            Type.BROWSER, Type.FULL_SCAN, null,
            context.getString(R.string.other_practical),
            Type.BATTERY, Type.BOOST, Type.AUTO_CLEAN, Type.CLEAN_WHATS_APP, Type.GAME,
            null
        )
    }

    /**
     * Lists non-system launchable apps that are not yet stored as games. If the DAO call fails, no
     * packages count as stored, so every non-system app is returned.
     */
    override fun getAppsGameWithoutAdded(): Single<List<App>> {
        return getAllAppsWithoutObserver(false).flatMap { apps ->
            apps.forEach { it.state = NOT_SELECTED }
            // The App objects can be the same instances held in cacheApps, so the NOT_SELECTED
            // reset above also shows up in the cache.
            appDatabase.dataDao().getPackagesGameAppsDbItems()
                .onErrorResumeNext { Single.just(emptyList()) }.map { packages ->
                    apps.filter { !packages.contains(it.packageName) }
                }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the cached list when it is not empty, whatever isIncludeSystem is. Otherwise it
     * lists launcher activities, builds one App per activity and marks the recommended ones. This
     * never writes cacheApps.
     */
    private fun getAllAppsWithoutObserver(isIncludeSystem: Boolean): Single<List<App>> {
        val ownPackageName = context.packageName

        val pm: PackageManager = context.packageManager

        return Single.fromCallable {
            // Read once into a local, so a reload that replaces cacheApps mid-call cannot mix two
            // lists.
            val cached = cacheApps
            if (cached.isNotEmpty()) {
                return@fromCallable cached
            } else {
                val installedApps = ArrayList<App>()

                val mainIntent = Intent(Intent.ACTION_MAIN, null)
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

                // get launchable apps
                val appsList = pm.queryIntentActivities(mainIntent, PackageManager.GET_SIGNATURES)
                // Entries are not deduplicated, so a package with two launcher activities yields
                // two App entries.
                for (app in appsList) {
                    //app is a ResolveInfo object containing the activity info
                    val appInfo = app.activityInfo?.applicationInfo
                    if (appInfo != null) {
                        app.activityInfo?.applicationInfo?.let {
                            // Skips this app's own package and activities whose intent filter
                            // declares CATEGORY_HOME.
                            if (it != null &&
                                it.packageName != ownPackageName && (app.filter == null || !app.filter.hasCategory(
                                    Intent.CATEGORY_HOME
                                ))
                            ) {
                                installedApps.add(
                                    App(
                                        it.loadLabel(pm).toString(),
                                        it,
                                        it.packageName,
                                        0,
                                        NOT_SELECTED,
                                        isSystem = it.flags and ApplicationInfo.FLAG_SYSTEM != 0
                                    )
                                )
                            }
                        }
                    }
                }

                // String.compareTo is case-sensitive, so a label such as "Zoom" sorts before
                // "app".
                installedApps.sortWith { first: App, second: App ->
                    first.name.compareTo(second.name)
                }

                val recommendLockApps = Data.recommendLockApps
                val recommendMPApps = Data.recommendMPApps
                // retainAll keeps in each recommend collection only the package names that are
                // present in installedApps.
                recommendLockApps.retainAll(
                    installedApps.map { it.packageName }.toHashSet()
                )
                recommendMPApps.retainAll(
                    installedApps.map { it.packageName }.toHashSet()
                )
                var recommendLock = false
                var recommendMP = false

                installedApps.forEach {

                    if (recommendLockApps.contains(it.packageName)) {
                        it.isRecommendLock = true
                        recommendLock = true
                    }

                    if (recommendMPApps.contains(it.packageName)) {
                        it.isRecommendMP = true
                        recommendMP = true
                    }

                }

                // When no installed package is in a recommend collection, the first app by label
                // gets the flag instead. For example, installed apps "Alpha" and "Beta" with no
                // matches leave "Alpha" marked for both lock and MP.
                if (installedApps.size > 0 && !recommendLock) {
                    installedApps[0].isRecommendLock = true
                }

                if (installedApps.size > 0 && !recommendMP) {
                    installedApps[0].isRecommendMP = true
                }

                return@fromCallable installedApps
            }
        }.map {
            // Runs on cached and fresh lists alike. isSystem comes from FLAG_SYSTEM when the App
            // is built.
            if (isIncludeSystem) it
            else it.filter { !it.isSystem }
        }
    }

    /**
     * Same as the private method, but scheduled on io and delivered on the main thread.
     */
    override fun getAllApps(isIncludeSystem: Boolean): Single<List<App>> {
        return getAllAppsWithoutObserver(isIncludeSystem).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads SystemUtils.getCpuThermal on io. isOnce is not read.
     */
    override fun getCpuTemperature(isOnce: Boolean): Single<Float> {
        return Single.fromCallable {
            SystemUtils.getCpuThermal()
        }.onErrorResumeNext {
            // On error, emits a value from 34.0 to 40.0 in steps of 0.1. For example, a draw of
            // 367 gives 36.7.
            Single.just((340..400).random().toFloat() / 10)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs one ping, reads the whole output and takes the round-trip time from its second line,
     * truncated to an int.
     */
    override fun getPing(): Single<Int?> {
        return Single.fromCallable {
            try {
                val process = Runtime.getRuntime().exec("ping -c 1 www.google.com")
                val inputStream = process.inputStream
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val temp = CharArray(4096)
                val result = StringBuffer()
                while (true) {
                    val read = bufferedReader.read(temp)
                    if (read <= 0) {
                        break
                    }
                    result.append(temp, 0, read)
                }
                bufferedReader.close()
                val output = result.toString()

                // For a second line such as "64 bytes from host: icmp_seq=1 ttl=117 time=12.8 ms",
                // the text after "time=" is "12.8 ms", the part before the space parses as 12.8,
                // and the result is 12.
                val split = output.split("\n".toRegex())
                val timeString = split[1].split("time=".toRegex())[1]
                return@fromCallable timeString.split(" ")[0].toDouble().toInt()
            } catch (ex: Throwable) {
                // Any failure returns 9999, including a missing ping binary, no network and output
                // with too few lines or no "time=".
                return@fromCallable 9999
            }
        }.onErrorResumeNext {
            Single.just(9999)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * combineLatest emits only after both DAO lists have emitted once, then again whenever either
     * changes. Blocker items come first, so for an id found in both lists, distinctBy keeps the
     * blocker list's copy.
     */
    override fun getNotificationItemList(type: Int): Flowable<List<NotificationItem>> {
        return when (type) {
            // Only 1000 and 4 are special. Every other type reads the MP list. 1000 (BOTH) is
            // every blocked or protected row, once each.
            NotificationItem.BOTH -> Flowable.combineLatest(
                appDatabase.dataDao().getNotificationItemBlockerList(),
                appDatabase.dataDao().getNotificationItemMPList(),
                BiFunction<List<NotificationItem>, List<NotificationItem>, List<NotificationItem>> { spam, mp ->
                    (spam + mp).distinctBy { it.id }
                })
            // Each other type value, besides BOTH and NOTIFICATIONS, reads the MP list.
            NOTIFICATIONS -> appDatabase.dataDao().getNotificationItemBlockerList()
            else -> appDatabase.dataDao().getNotificationItemMPList()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Inserts on a new thread that is not tracked, so a caller cannot tell when the rows are
     * stored.
     */
    override fun addNotificationItems(notificationItemList: List<NotificationItem>) {
        Thread {
            appDatabase.dataDao().insertNotificationItems(notificationItemList)
        }.start()
    }

    /**
     * Takes items off one list. An item also flagged for the other list is kept and only loses the
     * flag for the list being cleared; any other item is deleted. The passed objects are changed
     * in place.
     */
    override fun removeNotificationItemList(
        type: Int,
        notificationItemList: List<NotificationItem>
    ) {
        Thread {
            val listToUpdate = ArrayList<NotificationItem>()
            val listToDelete = ArrayList<NotificationItem>()
            // For example, removing from NOTIFICATIONS an item with messageProtection 1 sets its
            // notificationBlocker to 0 and updates it. With messageProtection 0, the item is
            // deleted.
            notificationItemList.forEach {
                if (type == NOTIFICATIONS) {
                    if (it.messageProtection == 1) {
                        it.notificationBlocker = 0
                        listToUpdate.add(it)
                    } else {
                        listToDelete.add(it)
                    }
                } else {
                    if (it.notificationBlocker == 1) {
                        it.messageProtection = 0
                        listToUpdate.add(it)
                    } else {
                        listToDelete.add(it)
                    }
                }
            }
            // Deletes run before updates on the same thread, and both run even when one list is
            // empty.
            appDatabase.dataDao().removeNotificationItemList(listToDelete)
            appDatabase.dataDao().updateNotificationItems(listToUpdate)
        }.start()
    }

    /**
     * Each time the DAO emits, installed info for every stored game package is looked up again. A
     * package that fails the lookup, such as one since uninstalled, is dropped without removing
     * its row.
     */
    override fun getAppGameItems(): Flowable<List<App>> {
        return appDatabase.dataDao().getAppGameItems().map<List<App>> { items ->
            val result: ArrayList<App> = arrayListOf()

            val packageManager: PackageManager = context.packageManager
            var packageApplicationInfo: ApplicationInfo
            // Results keep the DAO's order, and each App takes its time from the stored timestamp.
            items.forEach { appItem ->
                try {
                    packageApplicationInfo = packageManager.getApplicationInfo(
                        appItem.packageName, PackageManager.GET_META_DATA
                    )
                    result.add(
                        App(
                            packageApplicationInfo.loadLabel(packageManager).toString(),
                            packageApplicationInfo, packageApplicationInfo.packageName,
                            appItem.timestamp, NOT_SELECTED
                        )
                    )
                } catch (ignored: Throwable) {
                }
            }
            return@map result
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each game's timestamp is the current time plus its index, so items in one batch get strictly
     * rising timestamps in list order. For example, three apps at time t get at least t, t+1 and
     * t+2.
     */
    override fun insertAppGameItems(apps: List<App>) {
        Thread {
            var i = 0
            appDatabase.dataDao().insertAppDbItem(
                apps.map {
                    AppGameItem().apply {
                        packageName = it.packageName
                        timestamp = System.currentTimeMillis() + i++
                    }
                }
            )
        }.start()
    }

    /**
     * Only packageName is set on the items passed to removeAppDBItems; timestamp stays at its
     * default.
     */
    override fun removeAppGames(apps: List<App>) {
        Thread {
            appDatabase.dataDao().removeAppDBItems(apps.map {
                AppGameItem().apply {
                    packageName = it.packageName
                }
            })
        }.start()
    }

    /**
     * Runs a scan in three stages and reports them through one shared Progress object: number 0
     * during the per-app cache scan, 1 during two full walks of external storage, and 2 when done.
     * The listener is called on the io thread, not the main thread, because every call happens
     * inside fromCallable.
     */
    override fun getSearchResult(progressChangeListener: ProgressChangeListener): Single<SearchResult> {
        return Single.fromCallable {
            // progress.size keeps adding up across all stages, so it ends equal to the total set
            // below.
            val progress = Progress(0, 0)
            val searchResult = SearchResult()
            progressChangeListener.onStageChange(progress)
            val appResidual: GroupItem = getAppCacheList(progress, progressChangeListener)
            val appAPKItems: GroupItem = GroupItem(
                context.getString(R.string.clean_apk),
                0,
                ArrayList<ChildItem>(),
                SELECTED
            )
            val filesItems: GroupItem = GroupItem(
                context.getString(R.string.clean_free_memory), 0,
                ArrayList<ChildItem>(), SELECTED
            )
            // External storage is walked twice, once for APK files and once for log files.
            progress.number = 1
            progressChangeListener.onStageChange(progress)
            fillChildItemLists(
                context.packageManager,
                Environment.getExternalStorageDirectory(),
                appAPKItems,
                progress,
                progressChangeListener,
                true
            )
            fillChildItemLists(
                context.packageManager,
                Environment.getExternalStorageDirectory(),
                filesItems,
                progress,
                progressChangeListener,
                false
            )
            progress.number = 2
            progressChangeListener.onStageChange(progress)
            // The total is the sum of the three group sizes and matches the final progress.size.
            searchResult.setTotalSize(appResidual.fileSize + appAPKItems.fileSize + filesItems
                .fileSize)
            // Each group is ordered by ChildItem's own comparison, in reverse.
            appResidual.childItemList.sortDescending()
            appAPKItems.childItemList.sortDescending()
            filesItems.childItemList.sortDescending()
            searchResult.getGroupItems().add(appResidual)
            searchResult.getGroupItems().add(appAPKItems)
            searchResult.getGroupItems().add(filesItems)
            return@fromCallable searchResult
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Collects one ChildItem per installed app whose cache directory under the shared data
     * directory exists and holds more than zero bytes. Any exception stops the scan and returns
     * the apps gathered so far.
     */
    private fun getAppCacheList(
        progress: Progress,
        onProgressChangeListener: ProgressChangeListener
    ): GroupItem {

        val appCacheItems = GroupItem(
            context.getString(R.string.clean_cached),
            0,
            ArrayList<ChildItem>(),
            SELECTED
        )

        try {
            var cacheDir: File
            val packageManager: PackageManager = context.packageManager
            // Every installed application is checked, not only launchable ones, so system apps can
            // appear here too.
            val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            // The external cache dir is normally <storage>/Android/data/<this package>/cache, so
            // going two levels up gives <storage>/Android/data. For example,
            // /storage/emulated/0/Android/data/com.bridazo.neon/cache becomes
            // /storage/emulated/0/Android/data. Without an external cache dir, an empty group is
            // returned.
            val dataDir: String = context.getExternalCacheDir()?.parentFile?.parent ?: return appCacheItems
            // An app whose cache directory is missing or unreadable adds nothing, since fillSize
            // then finds no files.
            for (applicationInfo in packages) {
                if (applicationInfo == null) continue
                val cachePath = dataDir + "/" + applicationInfo.packageName + "/cache/"
                cacheDir = File(cachePath)
                if (cacheDir.exists()) {
                    val appCacheItem = ChildItem(
                        applicationInfo.loadLabel(packageManager).toString(),
                        arrayListOf(cachePath), 0, applicationInfo,
                        0, SELECTED
                    )
                    fillSize(cacheDir, appCacheItem)
                    // Empty caches are skipped, so they neither appear in the list nor trigger a
                    // size callback.
                    if (appCacheItem.fileSize > 0) {
                        appCacheItems.childItemList.add(appCacheItem)
                        appCacheItems.fileSize += appCacheItem.fileSize
                        progress.size += appCacheItem.fileSize
                        onProgressChangeListener.onSizeChange(progress)
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        return appCacheItems
    }

    /**
     * Adds the length of every regular file at any depth under dir to the item's current fileSize.
     * For example, a file of 100 bytes plus sub/b of 50 bytes adds 150.
     */
    private fun fillSize(dir: File, appCacheItem: ChildItem) {

        // listFiles gives null when dir cannot be listed, so that directory adds nothing and no
        // error is raised.
        dir.listFiles()?.let {
            for (file in it) {
                if (file.isDirectory) {
                    fillSize(file, appCacheItem)
                } else {
                    appCacheItem.fileSize = appCacheItem.fileSize + file.length()
                }
            }
        }
    }

    /**
     * Walks externalStorage recursively. In APK mode, each .apk whose archive info can be read
     * becomes its own ChildItem. In log mode, all .log files are gathered into one ChildItem.
     * Suffix checks are case-sensitive, so ".APK" or ".LOG" names are skipped.
     */
    private fun fillChildItemLists(
        packageManager: PackageManager, externalStorage: File, groupItem: GroupItem, progress:
        Progress, onProgressChangeListener: ProgressChangeListener, isApk: Boolean
    ) {

        externalStorage.listFiles()?.let { files ->

            for (file in files) {
                if (file.isDirectory) {
                    fillChildItemLists(
                        packageManager, file, groupItem, progress,
                        onProgressChangeListener, isApk
                    )
                } else {
                    // Each file matches only the mode of the current walk, so the two walks never
                    // add the same file twice.
                    if (isApk) {
                        if (file.name.endsWith(".apk")) {
                            val filePath = file.absolutePath
                            val fileSize = file.length()
                            @SuppressLint("WrongConstant") val packageInfo = packageManager
                                .getPackageArchiveInfo(filePath, 0)

                            // An APK whose archive cannot be parsed, or that has no
                            // applicationInfo, is left out of both the list and the totals.
                            if (packageInfo != null) {
                                packageInfo.applicationInfo?.let {
                                    groupItem.childItemList.add(
                                        ChildItem(
                                            file.name, arrayListOf(filePath),
                                            fileSize, it, 0, SELECTED
                                        )
                                    )
                                    groupItem.fileSize += fileSize
                                    progress.size += fileSize
                                    onProgressChangeListener.onSizeChange(progress)
                                }
                            }
                        }
                    } else {
                        // Log files are grouped without regard to which app owns them.
                        if (file.name.endsWith(".log")) {
                            val filePath = file.absolutePath
                            val fileSize = file.length()

                            // The first child is created when the first log file is found, and no
                            // other children are added in log mode, so index 0 is always the
                            // shared temp item.
                            val systemItem: ChildItem =
                                if (groupItem.childItemList.isNotEmpty()) {
                                    groupItem.childItemList[0]
                                } else {
                                    ChildItem(
                                        context.getString(R.string.clean_temp),
                                        arrayListOf(), 0, null, 0, SELECTED
                                    ).let {
                                        groupItem.childItemList.add(it)
                                        it
                                    }
                                }

                            systemItem.filePaths.add(filePath)
                            systemItem.fileSize += fileSize
                            groupItem.fileSize += fileSize
                            progress.size += fileSize
                            onProgressChangeListener.onSizeChange(progress)
                        }
                    }
                }
            }
        }
    }
}
