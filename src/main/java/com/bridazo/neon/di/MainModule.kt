/*
 * Tells Dagger how to build the app's shared objects from the one Context the module is given: key
 * storage, the Room database, repositories, the ad manager and two Retrofit chains. Each
 * @Singleton provider runs once per component, so everything injected from MyApp's component
 * shares the same KeyStorage, database and services. Repositories get their parts from other
 * providers here. For example, ProxyRepository takes ProxyService, which comes from the
 * PROXY-named Retrofit, which in turn comes from the PROXY-named OkHttpClient.
 */
package com.bridazo.neon.di

import android.content.Context
import androidx.room.Room
import com.bridazo.neon.R
import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.network.NetService
import com.bridazo.neon.network.ProxyService
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.DefaultDataRepository
import com.bridazo.neon.repository.DefaultForumRepository
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.repository.DefaultProxyRepository
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.repository.ProxyRepository
import com.bridazo.neon.utils.ad.AdManager
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Two HTTP chains: the forum one (OkHttpClient, Retrofit, NetService) and the proxy one, told
 * apart by the PROXY name. Each base URL is the system property of the same name when set, else
 * the string resource.
 */
@Module
class MainModule(private val context: Context) {

    companion object {
        const val PROXY = "proxy"
    }

    @Provides
    @Singleton
    fun provideContext(): Context = context

    @Provides
    @Singleton
    fun provideKeyStorage(context: Context): KeyStorage = DefaultKeyStorage(context)

    /**
     * Migrations 1 to 2 and 2 to 3 let Room upgrade an existing database in place; opening a
     * database at a version with no migration path here makes Room throw.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.NAME)
            .addMigrations(AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3)
            .build()

    @Provides
    @Singleton
    internal fun provideRepository(context: Context, keyStorage: KeyStorage, appDatabase: AppDatabase): DataRepository =
        DefaultDataRepository(context, appDatabase, keyStorage)

    /**
     * The forum client has no name, so any unqualified OkHttpClient or Retrofit injection gets
     * this one; the proxy chain must always be requested by the PROXY name.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * System.getProperty is read once, when this singleton is first built, so setting the property
     * after that changes nothing.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit =
        buildRetrofit(System.getProperty("forum_base_url") ?: context.getString(R.string.forum_base_url), client)

    @Provides
    @Singleton
    fun provideNetService(retrofit: Retrofit): NetService = retrofit.create(NetService::class.java)

    /**
     * Uses the module's own context field rather than the injected Context; both are the same
     * object, since provideContext returns that field.
     */
    @Provides
    @Singleton
    internal fun provideForumRepository(netService: NetService, keyStorage: KeyStorage, appDatabase: AppDatabase): ForumRepository =
        DefaultForumRepository(context, netService, keyStorage, appDatabase)

    /**
     * Built the same way as the forum client, but the PROXY name gives the proxy chain its own
     * OkHttpClient instance.
     */
    @Provides
    @Singleton
    @Named(PROXY)
    fun provideOkHttpProxy(): OkHttpClient = OkHttpClient.Builder().build()

    @Provides
    @Singleton
    @Named(PROXY)
    fun provideRetrofitProxy(@Named(PROXY) client: OkHttpClient): Retrofit =
        buildRetrofit(System.getProperty("proxy_base_url") ?: context.getString(R.string.proxy_base_url), client)

    @Provides
    @Singleton
    fun provideProxyService(@Named(PROXY) retrofit: Retrofit): ProxyService = retrofit.create(ProxyService::class.java)

    @Provides
    @Singleton
    internal fun provideProxyRepository(proxyService: ProxyService, keyStorage: KeyStorage): ProxyRepository =
        DefaultProxyRepository(context, proxyService, keyStorage)

    @Provides
    @Singleton
    fun provideAdManager(context: Context, keyStorage: KeyStorage): AdManager = AdManager(context, keyStorage)

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException for a URL whose path does not end
     * in a slash. Gson parses bodies, and the RxJava2 adapter lets service methods return RxJava 2
     * types.
     */
    private fun buildRetrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
