/*
 * Bundles a paging load request's parameters with the callback that must receive its result.
 */
package com.bridazo.neon.factory

import androidx.paging.PageKeyedDataSource

class Restore(val params: PageKeyedDataSource.LoadParams<Long>, val callback: PageKeyedDataSource.LoadCallback<Long, Any>)
