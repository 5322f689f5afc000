/*
 * Hosts the shopping list screens with an optional navigation drawer, tints the action bar, status
 * bar and a bottom banner, and runs Play Billing for a single in-app product alongside a banner
 * that shows either a native ad or an upgrade prompt. onCreate sets up analytics, the settings
 * launcher and the billing client. Both purchase updates and purchase queries go through
 * handlePurchases, which sets the pro status and then either acknowledges the purchase or requests
 * a banner. Banner requests run only on the shopping list destination; elsewhere they are marked
 * postponed and retried on the next background action. Billing and banner flags live in the
 * companion object and are also written to the saved instance state.
 */
package com.ralvalix.lista.de.la.compra

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.customview.widget.ViewDragHelper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.ralvalix.lista.de.la.compra.actions.ActionType
import com.ralvalix.lista.de.la.compra.actions.DialogInfo
import com.ralvalix.lista.de.la.compra.base.BaseActivity
import com.ralvalix.lista.de.la.compra.databinding.CustomBannerBinding
import com.ralvalix.lista.de.la.compra.databinding.CustomBannerProAppBinding
import com.ralvalix.lista.de.la.compra.databinding.MainActivityBinding
import com.ralvalix.lista.de.la.compra.drawer.DrawerAction
import com.ralvalix.lista.de.la.compra.screen.ScreenMode
import com.ralvalix.lista.de.la.compra.util.AppLoadedHelper
import com.ralvalix.lista.de.la.compra.util.CustomDrawerToggle
import com.ralvalix.lista.de.la.compra.util.ContextConfigurator
import com.ralvalix.lista.de.la.compra.util.collapse
import com.ralvalix.lista.de.la.compra.util.expand
import com.ralvalix.lista.de.la.compra.util.shouldShowStore
import com.ralvalix.lista.de.la.compra.viewmodels.MainViewModel
import com.ralvalix.lista.de.la.compra.views.EditItemView
import com.ralvalix.lista.de.la.compra.views.ShoppingListsView
import com.ralvalix.lista.de.la.compra.views.SortItemsView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.launch
import org.kodein.di.instance
import java.util.Calendar
import kotlin.random.Random

class MainActivity : BaseActivity<MainViewModel, MainActivityBinding>() {

    /**
     * Companion-level flags are shared by every MainActivity instance in the process, so
     * recreate() does not reset them; the saved-state round trip restores them after process
     * death.
     */
    companion object {
        private var proAppPendingPaymentMessageDisplayed = false
        private var proAppProcessedPaymentMessageDisplayed = false
        private var shouldShowProAppPrompt = false
        /**
         * Set to true by initBillingClient so the first scheduleBillingCheck after setup only
         * clears it, because a successful setup already queries purchases itself.
         */
        private var isFirstBillingConnectionAttempt = true
        private var isBillingUnavailable = false
        /**
         * Set when a banner request arrives away from the shopping list screen, and cleared once a
         * request runs on that screen.
         */
        private var isCustomBannerAdRequestedPostponed = false
    }

    // ViewModel
    override val viewModelClass = MainViewModel::class.java

    // Layout
    override val layoutId = R.layout.main_activity

    // Navigation
    private val navGraphId = R.id.nav_graph
    override val navHostFragmentId = R.id.navHostFragment

    // Dependencies
    private val appLoadedHelper: AppLoadedHelper by instance()

    // Analytics
    private var firebaseAnalytics: FirebaseAnalytics? = null

    // Ads
    private var nativeAd : NativeAd? = null
    private var customBannerBinding: CustomBannerBinding? = null
    private var proAppBannerBinding: CustomBannerProAppBinding? = null
    /**
     * Epoch milliseconds of the last banner request that passed the 30 second throttle; the
     * initial 0 lets the first request through.
     */
    private var lastBannerAdRequestTime: Long = 0

    // Billing
    private lateinit var billingClient: BillingClient
    /**
     * Counts reconnection attempts after disconnects for the life of this instance; reconnecting
     * stops once it exceeds 3.
     */
    private var retryCount: Int = 0

    // Banner color
    private var bannerColor: Int? = null

    // App loading
    private val appLoadedObserver: Observer<Boolean> = Observer {
        // Runs on every isAppLoaded change and shows or hides the loading overlay through
        // scheduleViewVisibility.
        scheduleViewVisibility(it)
    }

    // Settings
    private lateinit var startSettingsActivityForResult: ActivityResultLauncher<Intent>

    // Keyboard

    fun hideSoftwareKeyboard() {
        // Does nothing when no view has focus; focus is cleared first, then the keyboard is hidden
        // using the focused view's window token. The drawer toggle also receives this method as a
        // callback.
        currentFocus?.apply {
            clearFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Sends a SHOW_IMPLICIT request for the currently focused view, and does nothing when no view
     * has focus.
     */
    fun showKeyboard() {
        currentFocus?.apply {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun bindViewModel(binding: MainActivityBinding) {
        binding.viewModel = viewModel
    }

    /**
     * bannerColor is updated before the animation starts, so a banner inflated mid-animation picks
     * up the final color. The start color is the previous bannerColor, or colorPrimary on the
     * first call. With animate set, a 250 ms ARGB animation pushes every frame to both the bars
     * and the banner.
     */
    fun setBannerColor(@ColorInt color: Int, animate: Boolean = true) {
        val previousColor = bannerColor ?: ContextCompat.getColor(this, R.color.colorPrimary)
        bannerColor = color
        if (animate) {
            ValueAnimator.ofArgb(previousColor, color).apply {
                duration = 250L
                addUpdateListener {
                    val animatedValue = it.animatedValue as Int
                    applyStatusBarColor(animatedValue)
                    applyBannerColor(animatedValue)
                }
            }.also { it.start() }
        } else {
            applyStatusBarColor(color)
            applyBannerColor(color)
        }
    }

    /**
     * Looks up list_color_red and passes it to setBannerColor; setupViews uses this without
     * animation for the starting color.
     */
    fun setRedBannerColor(animate: Boolean = true) {
        val red = ContextCompat.getColor(this, R.color.list_color_red)
        setBannerColor(red, animate)
    }

    /**
     * The toolbar becomes the action bar before the drawer toggle is built around it. The initial
     * red is applied without animation, then the screen mode is computed from the current
     * configuration.
     */
    override fun setupViews() {
        super.setupViews()

        setSupportActionBar(binding.toolbar)
        setupDrawerToggle()

        setRedBannerColor(false)

        updateDrawerForConfiguration(resources.configuration)

        // observeForever is not tied to the lifecycle, which is why onDestroy removes this
        // observer.
        appLoadedHelper.isAppLoaded.observeForever(appLoadedObserver)
    }

    /**
     * drawerLayout is nullable because the inflated layout may have no drawer; this returns false
     * in that case.
     */
    fun isDrawerOpen() = binding.drawerLayout?.isDrawerOpen(GravityCompat.START) ?: false

    /**
     * An open drawer is closed first. On the shopping list destination the activity finishes
     * instead of popping further. Otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        when {
            // Drawer
            (isDrawerOpen()) -> { binding.drawerLayout?.closeDrawer(GravityCompat.START) }

            // Navigation
            (navController.currentDestination?.id == R.id.nav_shoppingListView) -> { finish() }

            // Default
            else -> { super.onBackPressed() }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the screen mode whenever orientation or screen size changes.
        updateDrawerForConfiguration(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme runs before super.onCreate, because a theme must be set before any views are
        // inflated.
        ContextConfigurator.configure(this)
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)

        initAnalytics()
        registerSettingsLauncher()
        initBillingClient()

        // Handles a shopping list id passed in the launch intent; onNewIntent repeats this for
        // later intents.
        openShoppingListFromBundle(intent?.extras)
        enableDrawerEdgeSwipe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the observeForever call in setupViews, and releases the current native ad.
        appLoadedHelper.isAppLoaded.removeObserver(appLoadedObserver)
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openShoppingListFromBundle(intent?.extras)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // The defaults match the companion's initial values, so a bundle missing a key leaves the
        // flag as a fresh process would have it.
        proAppPendingPaymentMessageDisplayed =
            savedInstanceState.getBoolean("proAppPendingPaymentMessageDisplayed", false)
        proAppProcessedPaymentMessageDisplayed =
            savedInstanceState.getBoolean("proAppProcessedPaymentMessageDisplayed", false)
        shouldShowProAppPrompt =
            savedInstanceState.getBoolean("shouldShowProAppPrompt", false)
        isFirstBillingConnectionAttempt =
            savedInstanceState.getBoolean("isFirstBillingConnectionAttempt", true)
        isBillingUnavailable =
            savedInstanceState.getBoolean("isBillingUnavailable", false)
        isCustomBannerAdRequestedPostponed =
            savedInstanceState.getBoolean("isCustomBannerAdRequestedPostponed", false)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks purchases after a short delay, except for the first resume after
        // the billing client is created.
        scheduleBillingCheck()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flags are written before super.onSaveInstanceState, using the same keys that
        // onRestoreInstanceState reads.
        outState.putBoolean(
            "proAppPendingPaymentMessageDisplayed",
            proAppPendingPaymentMessageDisplayed)

        outState.putBoolean(
            "proAppProcessedPaymentMessageDisplayed",
            proAppProcessedPaymentMessageDisplayed)

        outState.putBoolean(
            "shouldShowProAppPrompt",
            shouldShowProAppPrompt)

        outState.putBoolean(
            "isFirstBillingConnectionAttempt",
            isFirstBillingConnectionAttempt)

        outState.putBoolean(
            "isBillingUnavailable",
            isBillingUnavailable)

        outState.putBoolean(
            "isCustomBannerAdRequestedPostponed",
            isCustomBannerAdRequestedPostponed)

        super.onSaveInstanceState(outState)
    }

    /**
     * Synchronized on the activity. The drawer closes after a 200 ms delay only when the action's
     * DrawerAction is enabled; data that is not a DrawerAction falls back to
     * DrawerAction.default(). A postponed banner request is then retried.
     */
    @Synchronized
    override fun onBackgroundAction(action: ActionType) {
        super.onBackgroundAction(action)

        hideSoftwareKeyboard()

        if (((action.data as? DrawerAction) ?: DrawerAction.default()).enabled && isDrawerOpen()) {
            binding.drawerLayout?.postDelayed({ binding.drawerLayout?.closeDrawer(GravityCompat.START) }, 200L)
        }

        requestCustomBannerAdIfNeeded()
    }

    override fun createNavigationFragment(navigationStack: List<Fragment>?): Fragment? {
        // The base fragment is allowed when a drawer exists or when the top of the stack is a
        // SortItemsView or EditItemView, and only while the drawer is closed. Otherwise the
        // ShoppingListsView found in the fragment manager is returned, which may be null.
        val isNavigationFragmentAllowed = (binding.drawerLayout != null) // drawer exists
            || (navigationStack?.lastOrNull() is SortItemsView)
            || (navigationStack?.lastOrNull() is EditItemView)

        return if (isNavigationFragmentAllowed && !isDrawerOpen()) {
            super.createNavigationFragment(navigationStack)
        } else {
            getShoppingListsView()
        }
    }

    fun openDrawer() {
        if (!isDrawerOpen()) {
            binding.drawerLayout?.openDrawer(GravityCompat.START)
        }
    }

    fun openSettings() {
        // Passes the billing availability flag so the settings screen knows whether billing can be
        // offered.
        val intent = Intent(this, SettingsActivity::class.java)
            .putExtra("isBillingUnavailable", isBillingUnavailable)

        startSettingsActivityForResult.launch(intent)
    }

    private fun initAnalytics() {
        firebaseAnalytics = Firebase.analytics
    }

    private fun registerSettingsLauncher() {
        startSettingsActivityForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                onSettingsActivityResult(activityResult.resultCode, activityResult.data)
            }
    }

    /**
     * Settings are reloaded for every result, including a cancelled one. A pro purchase request
     * launches at once only when no recreate is pending and billing is ready. Otherwise
     * shouldShowProAppPrompt defers it, and because the flag is companion-level it survives
     * recreate() until the next successful billing setup consumes it.
     */
    private fun onSettingsActivityResult(resultCode: Int, data: Intent?) {
        reloadSettings()
        if (resultCode == RESULT_OK) {
            val shouldRecreate = data?.getBooleanExtra("shouldRecreateMainActivity", false) ?: false
            if (data?.getBooleanExtra("shouldPromptUserWithProPurchase", false) == true) {
                if (!shouldRecreate && ::billingClient.isInitialized && billingClient.isReady) {
                    launchProPurchase()
                } else {
                    shouldShowProAppPrompt = true
                }
            }
            if (shouldRecreate) {
                recreate()
            }
        }
    }

    private fun setupDrawerToggle() {
        // The toggle is built only when a drawer exists. syncState aligns the toolbar indicator
        // with the drawer's current open state.
        if (binding.drawerLayout != null) {
            val toggle = CustomDrawerToggle(
                this,
                binding.drawerLayout,
                binding.toolbar,
                R.string.shopping_lists_open_action_label,
                R.string.shopping_lists_close_action_label,
                ::hideSoftwareKeyboard)
            binding.drawerLayout?.addDrawerListener(toggle)
            toggle.syncState()
        }
    }

    // Widens the drawer's edge swipe area to half the screen width
    private fun enableDrawerEdgeSwipe() {
        // Reflection reads the private dragger for the leading edge and raises its edge size to
        // half the screen width. For example, a 1080 px wide screen gets 540 px; the value is only
        // ever raised, never lowered. Any reflection failure is caught and printed, which leaves
        // the default edge size.
        binding.drawerLayout?.let { drawerLayout ->
            try {
                val isLeftToRight = window.decorView.layoutDirection == View.LAYOUT_DIRECTION_LTR
                val draggerField = drawerLayout.javaClass.getDeclaredField(
                    if (isLeftToRight) "mLeftDragger" else "mRightDragger")
                draggerField.isAccessible = true
                val dragger = draggerField.get(drawerLayout) as ViewDragHelper
                val edgeSizeField = dragger.javaClass.getDeclaredField("mEdgeSize")
                edgeSizeField.isAccessible = true
                var metrics = DisplayMetrics()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    metrics = drawerLayout.context.resources.displayMetrics
                } else {
                    windowManager.defaultDisplay.getMetrics(metrics)
                }
                val edgeSize = metrics.widthPixels / 2
                if (edgeSize > edgeSizeField.getInt(dragger)) {
                    edgeSizeField.setInt(dragger, edgeSize)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateDrawerForConfiguration(configuration: Configuration) {
        // Wide landscape requires both landscape orientation and a smallest width of at least 600
        // dp. A phone with a smallest width of 411 dp in landscape therefore stays in the non-wide
        // mode.
        val isWideLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            && configuration.smallestScreenWidthDp >= 600
        onScreenModeChanged(ScreenMode(isWideLandscape))
    }

    private fun getShoppingListsView(): ShoppingListsView? {
        // Returns null when the fragment is missing or is not a ShoppingListsView.
        return supportFragmentManager.findFragmentById(R.id.shopping_lists_layout) as? ShoppingListsView
    }

    private fun openShoppingListFromBundle(bundle: Bundle?) {
        // The id is applied only when the current destination is the landing or shopping list
        // view; on any other screen the extra is ignored. getLong returns 0L when the stored value
        // is not a long.
        if (bundle != null && bundle.containsKey("shoppingListToOpen")) {
            val destination = navController.currentDestination
            if (destination?.id == R.id.nav_landingView || destination?.id == R.id.nav_shoppingListView) {
                viewModel.shoppingListIdToOpen.value = bundle.getLong("shoppingListToOpen", 0L)
            }
        }
    }

    private fun scheduleViewVisibility(isAppLoaded: Boolean) {
        // Hiding waits 400 ms while showing is immediate; both changes are posted to the overlay
        // view.
        val delay = if (isAppLoaded) 400L else 0L
        binding.loadingOverlay.postDelayed({
            binding.loadingOverlay.visibility = if (isAppLoaded) View.GONE else View.VISIBLE
        }, delay)
    }

    private fun applyStatusBarColor(color: Int) {
        // With a drawer, DrawerLayout draws the status bar background; without one, the window's
        // status bar color is set directly.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
        if (binding.drawerLayout != null) {
            binding.drawerLayout?.setStatusBarBackground(ColorDrawable(color))
        } else {
            window.statusBarColor = color
        }
    }

    private fun applyBannerColor(color: Int) {
        // Only the banner bindings that currently exist are tinted. The ad badge gets the color on
        // its text and on its GradientDrawable stroke, whose width is list_separator_thickness.
        proAppBannerBinding?.getProButton?.setBackgroundColor(color)
        customBannerBinding?.callToActionButton?.setBackgroundColor(color)
        customBannerBinding?.adBadge?.setTextColor(color)
        (customBannerBinding?.adBadge?.background as? GradientDrawable)?.setStroke(
            resources.getDimensionPixelSize(R.dimen.list_separator_thickness), color)
    }

    // Billing

    private fun initBillingClient() {
        // The purchase listener routes purchase updates into handlePurchases.
        // enablePendingPurchases allows the PENDING state that onProAppNotPurchased handles.
        isFirstBillingConnectionAttempt = true
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, purchases -> handlePurchases(billingResult, purchases) }
            .enablePendingPurchases()
            .build()
        startBillingConnection()
    }

    private fun startBillingConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On OK, a deferred purchase prompt is launched and purchases are queried. When
                // billing is unsupported or unavailable, a banner is requested for non-pro users,
                // and requestCustomBannerAdIfNeeded then allows only native ads. Any other
                // response code changes nothing.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (shouldShowProAppPrompt) {
                            shouldShowProAppPrompt = false
                            launchProPurchase()
                        }
                        queryPurchases()
                    }
                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                        isBillingUnavailable = true
                        if (viewModel.isProApp.value != true) {
                            requestCustomBannerAdIfNeeded()
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Retries the connection up to three times
                binding.toolbar.postDelayed({
                    retryCount++
                    if (retryCount <= 3 && !isDestroyed) {
                        startBillingConnection()
                    }
                }, 500L)
            }
        })
    }

    private fun scheduleBillingCheck() {
        // The 350 ms delay is posted on the toolbar, so the check runs after resume completes.
        binding.toolbar.postDelayed({
            if (isFirstBillingConnectionAttempt) {
                isFirstBillingConnectionAttempt = false
            } else {
                queryPurchases()
            }
        }, 350L)
    }

    private fun queryPurchases() {
        // Does nothing until the client is initialized and connected. Only in-app purchases are
        // queried, not subscriptions.
        if (::billingClient.isInitialized && billingClient.isReady) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()
            billingClient.queryPurchasesAsync(params) { billingResult, purchasesList ->
                handlePurchases(billingResult, purchasesList)
            }
        }
    }

    /**
     * Synchronized because both the purchase listener and the query callback call this method.
     * Results that are not OK, or that arrive after destruction, are ignored. The pro flag is true
     * only when the first purchase containing pro_version is PURCHASED; a pending or missing
     * purchase counts as not pro. The shopping lists fragment's view model is updated as well.
     */
    @Synchronized
    private fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val purchase = purchases?.firstOrNull { it.products.any { product -> product == "pro_version" } }
            val isPro = purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
            viewModel.updateProStatus(isPro)
            getShoppingListsView()?.viewModel?.isProApp?.value = isPro
            if (isPro) {
                onProAppPurchased(purchase)
            } else {
                onProAppNotPurchased(purchase)
            }
        }
    }

    private fun onProAppPurchased(purchase: Purchase?) {
        // Unacknowledged purchases are acknowledged in lifecycleScope, and the thank-you dialog
        // appears at most once per process because its flag is companion-level. An already
        // acknowledged purchase only hides the banner.
        hideCustomBanner()
        if (purchase != null && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            lifecycleScope.launch {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
            if (!proAppProcessedPaymentMessageDisplayed && !isFinishing) {
                val dialogInfo = DialogInfo(
                    getString(R.string.pro_app_purchased_dialog_title),
                    getString(R.string.pro_app_purchased_dialog_text),
                    getString(R.string.generic_ok))
                hideCustomBanner()
                showDialog(dialogInfo)
                proAppProcessedPaymentMessageDisplayed = true
            }
        }
    }

    private fun onProAppNotPurchased(purchase: Purchase?) {
        // A pending purchase disables the get-pro button and limits the next banner to native ads.
        // The pending dialog appears at most once per process.
        val isNotPending = !(purchase != null && purchase.purchaseState == Purchase.PurchaseState.PENDING)
        proAppBannerBinding?.getProButton?.isEnabled = isNotPending
        requestCustomBannerAd(isNotPending)
        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PENDING
            && !proAppPendingPaymentMessageDisplayed) {
            proAppPendingPaymentMessageDisplayed = true
            showDialog(DialogInfo(
                getString(R.string.pro_app_pending_dialog_title),
                getString(R.string.pro_app_pending_dialog_text),
                getString(R.string.generic_ok)))
        }
    }

    /**
     * The callback receives true only when product details load, pro_version is among them and
     * launchBillingFlow returns OK; any other step reports false. The purchase outcome itself
     * arrives later through the purchase listener.
     */
    private fun launchProPurchase(callback: (Boolean) -> Unit = {}) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("pro_version")
                    .setProductType("inapp")
                    .build()))
            .build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            val isBillingFlowLaunched = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val productDetails = productDetailsList.firstOrNull { it.productId == "pro_version" }
                if (productDetails != null) {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()))
                        .build()
                    billingClient.launchBillingFlow(this, flowParams).responseCode ==
                        BillingClient.BillingResponseCode.OK
                } else {
                    false
                }
            } else {
                false
            }
            callback(isBillingFlowLaunched)
        }
    }

    // Custom banner

    private fun requestCustomBannerAdIfNeeded() {
        // Acts only when billing is unavailable or an earlier request was postponed. The upgrade
        // banner is allowed only when billing works.
        if (isBillingUnavailable || isCustomBannerAdRequestedPostponed) {
            requestCustomBannerAd(!isBillingUnavailable)
        }
    }

    // Requests are only made on the shopping list screen and at most once every 30 seconds
    private fun requestCustomBannerAd(canShowProAppBanner: Boolean) {
        if (navController.currentDestination?.id == R.id.nav_shoppingListView) {
            // The postponed flag is cleared even when the throttle then drops the request. For
            // example, with the last request at 100000 ms and now at 120000 ms, 120000 minus 30000
            // gives 90000, which is below 100000, so the method returns.
            isCustomBannerAdRequestedPostponed = false
            if (Calendar.getInstance().timeInMillis - 30000L < lastBannerAdRequestTime) {
                return
            }
            lastBannerAdRequestTime = Calendar.getInstance().timeInMillis
            // With the pro banner allowed, nextInt(5) == 1 gives a one in five chance of the
            // upgrade banner instead of a native ad.
            if (canShowProAppBanner && Random.nextInt(5) == 1) {
                binding.customBannerContent.post { showProAppBanner() }
                return
            }
            val adLoader = AdLoader.Builder(this, getString(R.string.adMobCustomBannerUnitId))
                .forNativeAd { ad -> onNativeAdLoaded(ad) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // A failed load collapses any visible banner.
                        hideCustomBanner()
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
            return
        }
        // Reached only away from the shopping list screen; the next background action retries.
        isCustomBannerAdRequestedPostponed = true
    }

    /**
     * If the activity is already destroyed, the new ad is destroyed right away. Otherwise it
     * replaces the held ad, and the previous one is destroyed once it is no longer referenced.
     */
    private fun onNativeAdLoaded(ad: NativeAd) {
        val previousAd = nativeAd
        if (!isDestroyed) {
            nativeAd = ad
            showNativeAdBanner()
        } else {
            ad.destroy()
        }
        if (nativeAd != previousAd && previousAd != null) {
            previousAd.destroy()
        }
    }

    private fun showNativeAdBanner() {
        // Collapses the banner instead when no ad is held.
        if (nativeAd == null) {
            hideCustomBanner()
            return
        }
        // Earlier banners are removed and unbound before the new layout is inflated into
        // customBannerContent. The secondary text becomes the store view when shouldShowStore(ad)
        // is true, or the advertiser view when the advertiser is not empty. The star rating is
        // registered only when the rating is above 0.0, and the view stays disabled so it cannot
        // be changed.
        removeCustomBanners()
        val customBanner = DataBindingUtil.inflate<CustomBannerBinding>(
            layoutInflater, R.layout.custom_banner, binding.customBannerContent, false)
        customBannerBinding = customBanner
        if (customBanner != null) {
            val ad = nativeAd
            if (ad != null) {
                customBanner.lifecycleOwner = this
                customBanner.nativeAdView.callToActionView = customBanner.callToActionButton
                customBanner.nativeAdView.headlineView = customBanner.headline
                if (shouldShowStore(ad)) {
                    customBanner.nativeAdView.storeView = customBanner.secondaryText
                } else if (!TextUtils.isEmpty(ad.advertiser)) {
                    customBanner.nativeAdView.advertiserView = customBanner.secondaryText
                }
                customBanner.starRating.isEnabled = false
                val starRating = ad.starRating ?: 0.0
                customBanner.nativeAdView.starRatingView =
                    if (starRating > 0.0) customBanner.starRating else null
                applyBannerColor(bannerColor ?: ContextCompat.getColor(this, R.color.colorPrimary))
                customBanner.ad = ad
                customBanner.nativeAdView.setNativeAd(ad)
                binding.customBannerContent.addView(customBanner.root)
                showCustomBanner()
            }
        }
    }

    private fun showProAppBanner() {
        // The current native ad is destroyed before the upgrade banner replaces it. A click
        // disables the button, and the button is re-enabled only when the billing flow fails to
        // launch.
        removeCustomBanners()
        nativeAd?.destroy()
        val proAppBanner = DataBindingUtil.inflate<CustomBannerProAppBinding>(
            layoutInflater, R.layout.custom_banner_pro_app, binding.customBannerContent, false)
        proAppBannerBinding = proAppBanner
        if (proAppBanner != null) {
            proAppBanner.lifecycleOwner = this
            applyBannerColor(bannerColor ?: ContextCompat.getColor(this, R.color.colorPrimary))
            proAppBanner.getProButton.setOnClickListener {
                proAppBanner.getProButton.isEnabled = false
                launchProPurchase { isBillingFlowLaunched ->
                    if (!isBillingFlowLaunched) {
                        proAppBanner.getProButton.isEnabled = true
                    }
                }
            }
            binding.customBannerContent.addView(proAppBanner.root)
            showCustomBanner()
        }
    }

    private fun removeCustomBanners() {
        // Unbinding and clearing both bindings keeps applyBannerColor from tinting detached views.
        binding.customBannerContent.removeAllViews()
        proAppBannerBinding?.unbind()
        proAppBannerBinding = null
        customBannerBinding?.unbind()
        customBannerBinding = null
    }

    private fun showCustomBanner() {
        // Expanding is skipped when the container is already visible, and the expansion is posted
        // so it runs after pending layout.
        if (binding.customBannerContainer.visibility != View.VISIBLE) {
            binding.customBannerContainer.post {
                binding.customBannerContainer.expand(true)
            }
        }
    }

    private fun hideCustomBanner() {
        // Collapsing runs only when the container is currently visible, and the collapse is also
        // posted.
        if (binding.customBannerContainer.visibility == View.VISIBLE) {
            binding.customBannerContainer.post {
                binding.customBannerContainer.collapse(true)
            }
        }
    }

}
