/*
 * Binds each Item of a shopping list to a row whose layout also holds ShoppingListViewModel, so a
 * row can act on the view model. Items change only as a whole, through replaceItems, which redraws
 * every row.
 */
package com.ralvalix.lista.de.la.compra.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListItemBinding
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListViewModel

/**
 * The rows of a list's items (shopping_list_item), in the order the list gives them.
 */
class ItemsAdapter(private val viewModel: ShoppingListViewModel) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    class ViewHolder(val binding: ShoppingListItemBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<Item> = emptyList()
        private set

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ShoppingListItemBinding>(
            LayoutInflater.from(parent.context), R.layout.shopping_list_item, parent, false)
        // The view model is set once per holder because it never changes; as holders are reused,
        // only the item is rebound.
        binding.viewModel = viewModel
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.item = items[position]
    }

    fun replaceItems(list: List<Item>) {
        items = list
        // Redraws all rows, even when only one item changed.
        notifyDataSetChanged()
    }
}
