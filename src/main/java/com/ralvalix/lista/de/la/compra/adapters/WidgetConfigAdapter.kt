/*
 * Shows the lists given through ListAdapter's submitList, which diffs the new list against the
 * current one and updates only the rows that differ. Each row gets the view model and a lifecycle
 * owner, so its layout can follow the view model's LiveData and report a tap.
 */
package com.ralvalix.lista.de.la.compra.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.databinding.WidgetConfigItemBinding
import com.ralvalix.lista.de.la.compra.viewmodels.WidgetConfigViewModel

/**
 * The lists a new widget can show (widget_config_item); a tapped row becomes the view model's
 * selected list.
 */
class WidgetConfigAdapter(
    private val viewModel: WidgetConfigViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<ShoppingList, WidgetConfigAdapter.ViewHolder>(DiffCallback()) {

    class ViewHolder(val binding: WidgetConfigItemBinding) : RecyclerView.ViewHolder(binding.root)

    // Rows are the same list by id; a list whose name or colour changed is redrawn.
    private class DiffCallback : DiffUtil.ItemCallback<ShoppingList>() {
        /**
         * Equal ids mean the same list, so a renamed list is updated in place rather than removed
         * and inserted again.
         */
        override fun areItemsTheSame(oldItem: ShoppingList, newItem: ShoppingList) = oldItem.id == newItem.id
        /**
         * Uses ShoppingList's equals, so any field it compares, not only name or colour, redraws
         * the row.
         */
        override fun areContentsTheSame(oldItem: ShoppingList, newItem: ShoppingList) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<WidgetConfigItemBinding>(
            LayoutInflater.from(parent.context), R.layout.widget_config_item, parent, false)
        binding.lifecycleOwner = lifecycleOwner
        binding.viewModel = viewModel
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads the list last submitted to the ListAdapter.
        holder.binding.shoppingList = getItem(position)
    }
}
