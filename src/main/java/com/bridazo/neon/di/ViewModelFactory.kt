/*
 * Builds ViewModels by looking up the requested class in a Dagger-built map of providers, so each
 * ViewModel's constructor dependencies come from the graph.
 */
package com.bridazo.neon.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val viewModels: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The lookup requires an exact class match, so an unregistered class or a subclass throws.
        // ViewModelProvider caches the created instance for each owner.
        val creator = viewModels.get(modelClass) ?: throw IllegalArgumentException("model class $modelClass not found")
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
