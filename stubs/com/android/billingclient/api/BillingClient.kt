// Stand-in for the app store's billing service (billing is not rebuilt): no store is wired in, so
// every purchase answers unpaid; only a test's own call records a purchase as paid.
package com.android.billingclient.api

import android.app.Activity

object BillingClient {
    private val paidProducts = HashSet<String>()

    /** For tests only: the store answers [productId] as paid, or unpaid again. */
    fun setPaidForTest(productId: String, paid: Boolean) {
        if (paid) paidProducts.add(productId) else paidProducts.remove(productId)
    }

    /** Asks the store to buy [productId]; true when it is paid. */
    fun launchBillingFlow(activity: Activity, productId: String): Boolean = productId in paidProducts
}
