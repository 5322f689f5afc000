/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing and billing-ktx, not served on
 * Maven Central): the client connects at once and answers unpaid. No purchase is owned unless a
 * test puts one in BillingClient.ownedPurchases (the app never does), and the purchase flow it
 * launches buys nothing: the listener hears USER_CANCELED.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

	object BillingResponseCode {
		const val FEATURE_NOT_SUPPORTED = -2
		const val OK = 0
		const val USER_CANCELED = 1
		const val BILLING_UNAVAILABLE = 3
	}

	class Builder internal constructor() {
		private var listener: PurchasesUpdatedListener? = null

		fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

		fun enablePendingPurchases() = this

		fun build() = BillingClient(listener)
	}

	companion object {
		/** What the user owns; tests only. */
		@JvmStatic
		var ownedPurchases: List<Purchase> = emptyList()

		@JvmStatic
		fun newBuilder(context: Context) = Builder()
	}

	private val handler = Handler(Looper.getMainLooper())

	var isReady = false
		private set

	/**
	 * Unlike the Play Billing library, which binds to the Play Store service and can fail or
	 * disconnect, this stub always reports OK on the next main-looper turn and never calls
	 * onBillingServiceDisconnected.
	 */
	fun startConnection(listener: BillingClientStateListener) {
		handler.post {
			isReady = true
			listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
		}
	}

	fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
		handler.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), ownedPurchases) }
	}

	/**
	 * Every requested id comes back as details carrying only that id, with no price, whereas the
	 * real library returns only products Google Play knows.
	 */
	fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
		handler.post {
			listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), params.productList.map { ProductDetails(it.productId) })
		}
	}

	/**
	 * No purchase screen appears, unlike the real library: the call returns OK and the listener
	 * then hears USER_CANCELED with null purchases.
	 */
	fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
		Log.i("BillingClient", "Purchase flow for " + params.productDetailsParamsList.map { it.productDetails.productId })
		handler.post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
		return BillingResult(BillingResponseCode.OK)
	}

	fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
		handler.post { listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK)) }
	}
}

/** billing-ktx's suspending acknowledgePurchase. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
	kotlin.coroutines.suspendCoroutine { continuation ->
		acknowledgePurchase(params) { continuation.resumeWith(Result.success(it)) }
	}

class BillingResult(val responseCode: Int)

class Purchase(val products: List<String>, val purchaseState: Int, val purchaseToken: String, val isAcknowledged: Boolean) {
	object PurchaseState {
		const val PURCHASED = 1
		const val PENDING = 2
	}
}

class ProductDetails(val productId: String)

fun interface PurchasesUpdatedListener {
	fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
	fun onBillingSetupFinished(billingResult: BillingResult)
	fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
	fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface ProductDetailsResponseListener {
	fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
	fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class QueryPurchasesParams private constructor() {
	class Builder internal constructor() {
		fun setProductType(productType: String) = this
		fun build() = QueryPurchasesParams()
	}

	companion object {
		@JvmStatic
		fun newBuilder() = Builder()
	}
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
	class Product private constructor(val productId: String) {
		class Builder internal constructor() {
			private var productId = ""
			fun setProductId(productId: String) = apply { this.productId = productId }
			fun setProductType(productType: String) = this
			fun build() = Product(productId)
		}

		companion object {
			@JvmStatic
			fun newBuilder() = Builder()
		}
	}

	class Builder internal constructor() {
		private var productList = emptyList<Product>()
		fun setProductList(productList: List<Product>) = apply { this.productList = productList }
		fun build() = QueryProductDetailsParams(productList)
	}

	companion object {
		@JvmStatic
		fun newBuilder() = Builder()
	}
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
	class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
		class Builder internal constructor() {
			private lateinit var productDetails: ProductDetails
			fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
			fun build() = ProductDetailsParams(productDetails)
		}

		companion object {
			@JvmStatic
			fun newBuilder() = Builder()
		}
	}

	class Builder internal constructor() {
		private var list = emptyList<ProductDetailsParams>()
		fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
		fun build() = BillingFlowParams(list)
	}

	companion object {
		@JvmStatic
		fun newBuilder() = Builder()
	}
}

class AcknowledgePurchaseParams private constructor() {
	class Builder internal constructor() {
		fun setPurchaseToken(purchaseToken: String) = this
		fun build() = AcknowledgePurchaseParams()
	}

	companion object {
		@JvmStatic
		fun newBuilder() = Builder()
	}
}
