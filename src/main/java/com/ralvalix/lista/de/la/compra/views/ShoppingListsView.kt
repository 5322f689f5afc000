/*
 * Shows the user's shopping lists in a recycler inside a scroll view and keeps that recycler in
 * step with the view model's list data. The adapter is seeded once in setupViews from the current
 * value. Each later emission goes through applyListUpdate, which compares sizes to choose an
 * in-place update, a single insert, a single removal or a full replace. The fragment also relays
 * drawer-close events and settings navigation to the hosting MainActivity, and it logs a screen
 * view on every resume.
 */
package com.ralvalix.lista.de.la.compra.views

import com.ralvalix.lista.de.la.compra.adapters.ShoppingListsAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat

import com.ralvalix.lista.de.la.compra.base.BaseFragment

import com.ralvalix.lista.de.la.compra.MainActivity
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.views.layoutmanagers.PredictiveLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import com.ralvalix.lista.de.la.compra.databinding.ShoppingListsViewBinding

import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList

import com.ralvalix.lista.de.la.compra.events.CloseDrawerEvent

import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListsViewModel

class ShoppingListsView : BaseFragment<ShoppingListsViewModel, ShoppingListsViewBinding>() {

    /**
     * Created in setupViews and used by every update helper, so list updates must not arrive
     * before setupViews has run.
     */
    private lateinit var shoppingListsAdapter: ShoppingListsAdapter
    /**
     * Assigned in onCreateView and read in onResume, which relies on the view being created before
     * the fragment resumes.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override val viewModelClass: Class<ShoppingListsViewModel> = ShoppingListsViewModel::class.java
    override val layoutId: Int = R.layout.shopping_lists_view

    override fun bindViewModel(binding: ShoppingListsViewBinding?) {
        binding?.setViewModel(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Analytics
        firebaseAnalytics = Firebase.analytics

        return view
    }

    override fun onResume() {
        super.onResume()

        // Log screen-view analytics event
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, "Shopping Lists")
        }
    }

    /**
     * Only CloseDrawerEvent is handled here; other events get only the base class handling.
     */
    override fun handleEvent(event: Any?) {
        super.handleEvent(event)

        when (event) {
            is CloseDrawerEvent -> {
                scheduleDrawerClose()
            }
        }
    }

    override fun observeViewModelData() {
        super.observeViewModelData()

        // Every emission, including null, is routed through applyListUpdate, which ignores null.
        observe(viewModel.shoppingLists) { applyListUpdate(it) }
        observe(viewModel.navigationEvents.openSettingsEvent) {
            openSettings()
        }
    }

    override fun setupViews(root: View) {
        // Create the adapter that will display the shopping lists with the current lists
        val shoppingLists = viewModel.shoppingLists.value ?: emptyList()
        // Falls back to an empty list when the view model has no value yet, so the adapter always
        // starts with a non-null list.
        shoppingListsAdapter = ShoppingListsAdapter(viewModel, viewLifecycleOwner, shoppingLists)

        // Setup the recycler view
        binding?.shoppingListsContent?.shoppingListsRecycler?.let { shoppingListRecycler ->
            shoppingListRecycler.itemAnimator = null
            // With itemAnimator set to null, the RecyclerView runs no item animations for inserts,
            // removals or changes.
            shoppingListRecycler.layoutManager = PredictiveLayoutManager(requireActivity())
            shoppingListRecycler.adapter = shoppingListsAdapter
        }
    }

    /**
     * Called only when the sizes match, so indexing adapter items by the new list's indices stays
     * in range. If adapter [A,B] receives [A',B'] with the same ids, positions 0 and 1 are updated
     * one by one. If it receives [B,A], the first id mismatch replaces the whole list.
     */
    private fun updateItemsInPlace(list: List<ShoppingList>) {
        list.forEachIndexed { index, item ->
            if (item.id != shoppingListsAdapter.items[index].id) {
                shoppingListsAdapter.replaceItems(list)
                return
            }
        }

        list.indices.forEach { i ->
            shoppingListsAdapter.updateItem(i, list[i])
        }
    }

    /**
     * Takes the first list entry whose id the adapter lacks and inserts it at that entry's index
     * in the new list. If every id is already present, for example because of duplicate ids,
     * nothing is inserted and no scroll happens.
     */
    private fun insertNewItem(list: List<ShoppingList>) {
        val newItem: ShoppingList? = list.find { item ->
            shoppingListsAdapter.items.none { it.id == item.id }
        }

        newItem?.let {
            val insertIndex = list.indexOf(newItem)
            shoppingListsAdapter.insertItem(insertIndex, newItem)
            scrollToBottom()
        }
    }

    /**
     * Removes only the first adapter item whose id is absent from the new list. The -1 result
     * means every id still exists, and then the adapter is left unchanged.
     */
    private fun removeMissingItem(list: List<ShoppingList>) {
        val removedIndex = shoppingListsAdapter.items.indexOfFirst { item ->
            list.none { it.id == item.id }
        }

        if (removedIndex != -1) {
            shoppingListsAdapter.removeItem(removedIndex)
        }
    }

    /**
     * The keyboard is hidden at once, and the drawer closes 150 ms later through a runnable posted
     * on the drawer layout.
     */
    private fun scheduleDrawerClose() {
        getMainActivity()?.hideSoftwareKeyboard()
        getMainActivity()?.binding?.drawerLayout?.postDelayed({
            getMainActivity()?.binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        }, 150)
    }

    private fun openSettings() {
        getMainActivity()?.openSettings()
    }

    /**
     * Locks on the fragment instance, so concurrent callers cannot interleave their adapter
     * mutations. For example, an adapter with 3 items given 4 takes the insert path, given 2 takes
     * the removal path, and given 5 or 1 gets a full replace.
     */
    @Synchronized
    private fun applyListUpdate(list: List<ShoppingList>?) {
        if (list == null) {
            return
        }

        when (list.size - shoppingListsAdapter.itemCount) {
            0 -> updateItemsInPlace(list)
            1 -> insertNewItem(list)
            -1 -> removeMissingItem(list)
            else -> shoppingListsAdapter.replaceItems(list)
        }
    }

    private fun scrollToBottom() {
        binding?.scrollView?.isSmoothScrollingEnabled = true
        // The scroll is posted to the view's queue rather than run during the insertion itself.
        binding?.scrollView?.post { scrollToBottomNow() }
    }

    private fun scrollToBottomNow() {
        // Stops quietly if the binding or the content root is gone, for example after the view is
        // destroyed.
        val bottom = binding?.shoppingListsContent?.root?.bottom ?: return
        binding?.scrollView?.smoothScrollTo(0, bottom)
    }

    private fun getMainActivity(): MainActivity? {
        // Returns null when the host is not a MainActivity, which turns the drawer and settings
        // calls into no-ops.
        return baseActivity as? MainActivity
    }
}
