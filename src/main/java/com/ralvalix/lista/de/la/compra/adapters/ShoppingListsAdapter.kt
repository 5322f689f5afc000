/*
 * Keeps its own mutable copy of the lists, so rows can change in place by index. Each change is
 * followed by the RecyclerView notification for just that row, while replaceItems resets every
 * row. Each index must be in range of items at the moment of the call.
 */
package com.ralvalix.lista.de.la.compra.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListsItemBinding
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListsViewModel

/**
 * The rows of the lists (shopping_lists_item), changed one at a time or all together.
 */
class ShoppingListsAdapter(
    private val viewModel: ShoppingListsViewModel,
    private val lifecycleOwner: LifecycleOwner,
    items: List<ShoppingList>
) : RecyclerView.Adapter<ShoppingListsAdapter.ViewHolder>() {

    class ViewHolder(val binding: ShoppingListsItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * toMutableList copies, so later changes to the list passed in do not reach the rows.
     */
    private val mutableItems = items.toMutableList()
    val items: List<ShoppingList>
        get() = mutableItems

    override fun getItemCount() = mutableItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ShoppingListsItemBinding>(
            LayoutInflater.from(parent.context), R.layout.shopping_lists_item, parent, false)
        binding.lifecycleOwner = lifecycleOwner
        binding.viewModel = viewModel
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.shoppingList = mutableItems[position]
    }

    fun replaceItems(list: List<ShoppingList>) {
        mutableItems.clear()
        mutableItems.addAll(list)
        notifyDataSetChanged()
    }

    fun updateItem(index: Int, item: ShoppingList) {
        // Uses ShoppingList equality: updating index 2 with an equal list changes nothing and
        // redraws nothing.
        if (mutableItems[index] != item) {
            mutableItems[index] = item
            notifyItemChanged(index)
        }
    }

    fun insertItem(index: Int, item: ShoppingList) {
        // index may equal the size to append: with 3 rows, index 3 adds a fourth.
        mutableItems.add(index, item)
        notifyItemInserted(index)
    }

    fun removeItem(index: Int) {
        // An index outside 0 until size throws IndexOutOfBoundsException before any notification.
        mutableItems.removeAt(index)
        notifyItemRemoved(index)
    }
}
