package com.ralvalix.lista.de.la.compra.views

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvalix.lista.de.la.compra.MainActivity
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.adapters.ItemsAdapter
import com.ralvalix.lista.de.la.compra.base.BaseFragment
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListViewBinding
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListViewModel

/**
 * The screen of an open list (destination nav_shoppingListView, given the list's id): its items,
 * with the item form (CreateItemView) under them. The toolbar shows the list's name and, with the
 * status bar, takes its colour; once the list is deleted the landing screen shows instead.
 */
class ShoppingListView : BaseFragment<ShoppingListViewModel, ShoppingListViewBinding>() {

    override val viewModelClass = ShoppingListViewModel::class.java
    override val layoutId = R.layout.shopping_list_view

    private lateinit var itemsAdapter: ItemsAdapter

    override fun bindViewModel(binding: ShoppingListViewBinding?) {
        binding?.viewModel = viewModel
    }

    override fun setupViews(root: View) {
        itemsAdapter = ItemsAdapter(viewModel)
        binding?.itemsRecycler?.let { itemsRecycler ->
            itemsRecycler.layoutManager = LinearLayoutManager(requireContext())
            itemsRecycler.adapter = itemsAdapter
        }
        // The form adds its items to this list.
        (childFragmentManager.findFragmentById(R.id.create_item_form) as? CreateItemView)
            ?.viewModel?.shoppingListId = viewModel.id
    }

    override fun observeViewModelData() {
        super.observeViewModelData()
        observe(viewModel.shoppingList, true) { showShoppingList(it) }
    }

    private fun showShoppingList(shoppingList: ShoppingList?) {
        if (shoppingList == null) {
            // Only a deleted list gives null: the list is no longer there to show.
            baseActivity?.handleEvent(NavigationEvent(NavigationEvent.Type.NAVIGATE, R.id.nav_landingView))
            return
        }
        itemsAdapter.replaceItems(shoppingList.items)
        baseActivity?.supportActionBar?.title = shoppingList.name
        (baseActivity as? MainActivity)?.setBannerColor(shoppingList.color)
    }
}
