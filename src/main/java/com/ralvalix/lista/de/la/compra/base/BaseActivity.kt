package com.ralvalix.lista.de.la.compra.base

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.ralvalix.lista.de.la.compra.actions.ActionType
import com.ralvalix.lista.de.la.compra.actions.DialogInfo
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.screen.ScreenMode
import com.ralvalix.lista.de.la.compra.util.ContextConfigurator
import org.kodein.di.DIAware

/**
 * An activity with a view model and a data-bound layout. onCreate creates the view model, sets the
 * layout, binds it and calls the hooks in this order: bindViewModel, setupViews,
 * observeViewModelData, observeCurrencyChanges. The view model's events, and those its fragments
 * pass on, arrive at handleEvent: navigation goes to onNavigationEvent, actions to
 * onBackgroundAction.
 */
abstract class BaseActivity<VM : BaseViewModel, B : ViewDataBinding> : AppCompatActivity(), DIAware {

    override val di by lazy { (applicationContext as DIAware).di }

    abstract val viewModelClass: Class<VM>
    abstract val layoutId: Int

    // The layout's NavHostFragment; 0 for an activity without navigation.
    open val navHostFragmentId = 0
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(navHostFragmentId) as NavHostFragment).navController

    lateinit var viewModel: VM
    lateinit var binding: B

    var screenMode = ScreenMode(false)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A factory of this application: the shared one keeps the first application it was given.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(viewModelClass)
        binding = DataBindingUtil.setContentView(this, layoutId)
        binding.lifecycleOwner = this
        bindViewModel(binding)
        setupViews()
        observeViewModelData()
        observeCurrencyChanges()
    }

    open fun bindViewModel(binding: B) {}

    open fun setupViews() {}

    open fun observeViewModelData() {
        observeUponSubscription(viewModel.events.observable()) { handleEvent(it) }
    }

    open fun observeCurrencyChanges() {}

    /** Observes liveData while the activity lives; see observeLiveData for force. */
    fun <T> observe(liveData: LiveData<T>, force: Boolean = false, block: (T?) -> Unit) =
        observeLiveData(liveData, force, block)

    /** Observes only what liveData is given after this call, as events are. */
    fun <T> observeUponSubscription(liveData: LiveData<T>, block: (T?) -> Unit) =
        observeLiveData(liveData, false, block)

    open fun handleEvent(event: Any?) {
        when (event) {
            is NavigationEvent -> onNavigationEvent(event)
            is ActionType -> onBackgroundAction(event)
        }
    }

    /**
     * Carries out a NavigationEvent from the fragment that createNavigationFragment picks: a
     * dialog is shown among its children; going up closes the dialog on top of it (or the
     * fragment itself when it is a dialog), and otherwise leaves the current destination.
     * Opening a destination replaces the current one.
     */
    open fun onNavigationEvent(event: Any?) {
        if (event !is NavigationEvent) {
            return
        }
        val fragment = createNavigationFragment(getNavigationStack())
        when (event.type) {
            NavigationEvent.Type.NAVIGATE -> {
                val arguments = bundleOf(NavigationEvent.PARAMETER to event.parameter)
                if (event.dialog != null) {
                    val dialog = event.dialog.newInstance()
                    dialog.arguments = arguments
                    dialog.show(fragment?.childFragmentManager ?: supportFragmentManager, event.dialog.name)
                } else {
                    val current = navController.currentDestination?.id ?: 0
                    navController.navigate(event.destination, arguments,
                        NavOptions.Builder().setPopUpTo(current, true).build())
                }
            }
            NavigationEvent.Type.NAVIGATE_UP -> {
                val top = fragment?.childFragmentManager?.fragments?.lastOrNull { it is DialogFragment } ?: fragment
                if (top is DialogFragment) {
                    top.dismiss()
                } else if (navHostFragmentId != 0) {
                    navController.navigateUp()
                }
            }
        }
    }

    open fun onBackgroundAction(action: ActionType) {}

    /**
     * Picks the fragment that carries out a navigation. navigationStack holds the current
     * destination's fragment and then each dialog shown on top of the one before; by default the
     * last of them.
     */
    open fun createNavigationFragment(navigationStack: List<Fragment>?): Fragment? =
        navigationStack?.lastOrNull()

    open fun onScreenModeChanged(screenMode: ScreenMode) {
        this.screenMode = screenMode
    }

    fun showDialog(dialogInfo: DialogInfo) {
        AlertDialog.Builder(this)
            .setTitle(dialogInfo.title)
            .setMessage(dialogInfo.text)
            .setPositiveButton(dialogInfo.buttonText, null)
            .show()
    }

    /** Applies the user's settings again, after the settings screen changed them. */
    open fun reloadSettings() {
        ContextConfigurator.configure(this)
    }

    private fun getNavigationStack(): List<Fragment> {
        val stack = mutableListOf<Fragment>()
        var fragment = if (navHostFragmentId == 0) null
            else supportFragmentManager.findFragmentById(navHostFragmentId)?.childFragmentManager?.primaryNavigationFragment
        while (fragment != null) {
            stack.add(fragment)
            fragment = fragment.childFragmentManager.fragments.lastOrNull { it is DialogFragment }
        }
        return stack
    }
}
