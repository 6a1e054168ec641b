/*
 * Supplies the country list and proxy configuration. It builds the countries from a bundled JSON
 * file, marks the selected country and gives each country a set of random servers. The country
 * list is loaded once into an in-memory list shared by all callers and guarded by a lock on that
 * list. Construction clears any stored server and starts the first load. getProxyConfig then asks
 * ProxyService for the config using the locale of the stored server, or else of the stored
 * country. Results are computed on the io scheduler and delivered on the Android main thread.
 */
package com.bridazo.neon.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.model.proxy.ProxyConfig
import com.bridazo.neon.model.proxy.Server
import com.bridazo.neon.network.ProxyService
import com.bridazo.neon.utils.DataUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DefaultProxyRepository(private var context: Context,
                             private val proxyService: ProxyService,
                             private val keyStorage: KeyStorage
                             ) : ProxyRepository {
    companion object {
        val TAG = DefaultProxyRepository::class.java.simpleName
    }

    /**
     * Filled by the first load and then reused, so the servers generated at random stay the same
     * for the life of this object.
     */
    private val countries = ArrayList<Country>()

    /**
     * A fresh instance starts with no server selected. The subscribe call starts the country load
     * at once, and no result or error handler is attached.
     */
    init {
        keyStorage.setServer(null)

        getCountries().subscribe()
    }

    override fun getContext(): Context = context
    override fun setContext(context: Context) {
        this.context = context
    }

    override fun getProxyConfig(id: String): Single<ProxyConfig> {
        val server = keyStorage.getServer()
        val country = keyStorage.getCountry()
        // A stored server wins over a stored country. If neither has been stored, the !! throws
        // before any request is made.
        val locale = if (server != null) server.locale else country!!.locale
        return proxyService.getProxyConfig(id, locale).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCountries(): Single<ArrayList<Country>> {
        // The emptiness test is made without the lock, so two early callers can both take this
        // branch. The second check inside the lock keeps the list from being built twice.
        val rxJavaSingle: Single<ArrayList<Country>> = if (countries.isEmpty()) {
            Single.fromCallable {
                // A load already under way when this was called fills the list once; this one
                // then waits for it and hands on the same list.
                synchronized(countries) {
                    if (countries.isNotEmpty()) return@fromCallable countries

                    val jsonFileString = DataUtils.getJsonFromFile(getContext(), "countries.json")
                    val listType = object : TypeToken<List<Country>>() {}.type
                    countries.clear()
                    countries.addAll(Gson().fromJson(jsonFileString, listType))

                    val ids = HashSet<Int>()

                    var country = keyStorage.getCountry()
                    // The stored server is cleared again on every build, not only at construction.
                    keyStorage.setServer(null)

                    if (country == null) {
                        // With no stored country, the first entry in the file becomes the
                        // selection and is saved, so later calls to getProxyConfig have a locale
                        // to use.
                        country = countries[0]
                        country.isSelected = true
                        keyStorage.setCountry(country)
                    } else {
                        // Every entry with the same locale as the stored country is marked as
                        // selected, and there is no break after a match.
                        for (i in countries.indices) {
                            val c = countries[i]
                            if (country.locale == c.locale) {
                                c.isSelected = true
                            }
                        }
                    }

                    // Every country after the first gets six servers with ids unique across all countries
                    countries[0].servers = ArrayList()
                    for (i in 1 until countries.size) {
                        countries[i].servers = ArrayList()
                        val c = countries[i]
                        while (true) {
                            if (c.servers.size >= 6) {
                                break
                            }
                            val randomCity = c.cities.random()
                            // Each city owns a block of 200 ids. For example, a city with id 3
                            // gives ids from 600 to 799. An id already in the ids set is drawn
                            // again, so no two servers share an id.
                            val id = (0..199).random() + randomCity.id * 200
                            // Both ends of the range are included, so the strength is 3 or 4.
                            val signalStrength = (3..4).random()

                            if (!ids.contains(id)) {
                                ids.add(id)
                                c.servers.add(Server(c.name, c.locale, randomCity.name, id, signalStrength, false))
                            }
                        }
                    }

                    return@fromCallable countries
                }
            }
        } else {
            // The list is filled before its selection and servers are set: a call that comes
            // while the first load is still under way waits for it to end.
            Single.fromCallable { synchronized(countries) { countries } }
        }

        // Both branches share this scheduling, so even the cached path completes asynchronously on
        // the main thread.
        return rxJavaSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
