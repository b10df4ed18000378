// Stand-in for the payment checkout SDK (payment services are not rebuilt here). A checkout that
// is started answers on the main thread, as the SDK's own screen would once it closes: unpaid
// (TransactionFailed) unless a test's own call sets [paymentsEnabled], or cancelled when a test's
// call sets [cancelNext]. No money moves and no screen is shown. Native pay is unavailable unless
// a test's own call sets [nativePayAvailable].
package com.vk.superapp.vkpay.checkout

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.vk.superapp.vkpay.checkout.api.dto.model.VkTransactionInfo
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig

sealed class VkCheckoutResult(val orderId: String)

class VkCheckoutSuccess(orderId: String) : VkCheckoutResult(orderId)

class VkCheckoutFailed(orderId: String, val error: VkCheckoutError) : VkCheckoutResult(orderId)

class VkCheckoutError(val reason: VkCheckoutErrorReason)

sealed class VkCheckoutErrorReason(val description: String) {
    object UserCancelled : VkCheckoutErrorReason("The user cancelled the payment")
    object TransactionFailed : VkCheckoutErrorReason("The payment did not go through")
}

class VkCheckoutResultDisposable(private val observer: (VkCheckoutResult) -> Unit) {
    fun dispose() {
        VkPayCheckout.removeObserver(observer)
    }
}

object VkPayCheckout {

    /** Set by a test's own call: the next checkouts are paid. */
    @Volatile
    var paymentsEnabled = false

    /** Set by a test's own call: the device can pay natively. */
    @Volatile
    var nativePayAvailable = false

    /** Set by a test's own call: the next checkout is cancelled by the user. */
    @Volatile
    var cancelNext = false

    private val observers = mutableListOf<(VkCheckoutResult) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun startCheckout(fragmentManager: FragmentManager, transaction: VkTransactionInfo, config: VkPayCheckoutConfig) {
        val result = when {
            cancelNext -> VkCheckoutFailed(transaction.orderId, VkCheckoutError(VkCheckoutErrorReason.UserCancelled))
            paymentsEnabled -> VkCheckoutSuccess(transaction.orderId)
            else -> VkCheckoutFailed(transaction.orderId, VkCheckoutError(VkCheckoutErrorReason.TransactionFailed))
        }
        cancelNext = false
        mainHandler.post { synchronized(observers) { observers.toList() }.forEach { it(result) } }
    }

    fun observeCheckoutResult(observer: (VkCheckoutResult) -> Unit): VkCheckoutResultDisposable {
        synchronized(observers) { observers.add(observer) }
        return VkCheckoutResultDisposable(observer)
    }

    fun releaseResultObserver() {
        synchronized(observers) { observers.clear() }
    }

    internal fun removeObserver(observer: (VkCheckoutResult) -> Unit) {
        synchronized(observers) { observers.remove(observer) }
    }
}
