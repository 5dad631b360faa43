/*
 * Reports as a Flow<Boolean> whether the device's default network offers internet access. Each
 * collection registers its own default-network callback, emits the current state first and then
 * pushes callback updates, and distinctUntilChanged drops repeats. A missing ConnectivityManager
 * or a failed registration yields true.
 */
package pl.tellelia.bydgoszcz.elektron.data.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class AndroidNetworkStatus(private val context: Context) {

    val online: Flow<Boolean> = callbackFlow {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Without a ConnectivityManager, the flow reports online once and stays open until it is
        // cancelled.
        if (cm == null) {
            trySend(true)
            awaitClose {}
            return@callbackFlow
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                val caps = cm.getNetworkCapabilities(network)
                // If no capabilities are returned here, the network is assumed to be online.
                trySend(caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }

            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                trySend(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            }
        }

        // Send the current state before registering.
        val activeCaps = cm.getNetworkCapabilities(cm.activeNetwork)
        // The initial value is false when there is no active network or no capabilities are
        // returned for it.
        trySend(activeCaps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)

        runCatching { cm.registerDefaultNetworkCallback(callback) }
            .onFailure { trySend(true) } // fail open if registration fails

        // Unregistering runs when the collector cancels, and any failure it raises is ignored.
        awaitClose { runCatching { cm.unregisterNetworkCallback(callback) } }
    }.distinctUntilChanged()
}
