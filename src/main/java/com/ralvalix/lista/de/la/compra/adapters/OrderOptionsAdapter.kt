/*
 * Binds each SortItemsViewModel.OrderOption to a row whose layout also holds the view model and a
 * lifecycle owner. The options start as the ones passed to the constructor and are swapped as a
 * whole by replaceItems.
 */
package com.ralvalix.lista.de.la.compra.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.databinding.SortItemsItemBinding
import com.ralvalix.lista.de.la.compra.viewmodels.SortItemsViewModel

/**
 * The orders the sort dialog offers (sort_items_item rows); a tap picks one.
 */
class OrderOptionsAdapter(
    private val viewModel: SortItemsViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private var items: List<SortItemsViewModel.OrderOption>
) : RecyclerView.Adapter<OrderOptionsAdapter.ViewHolder>() {

    class ViewHolder(val binding: SortItemsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<SortItemsItemBinding>(
            LayoutInflater.from(parent.context), R.layout.sort_items_item, parent, false)
        // The lifecycle owner lets LiveData expressions in the row's layout update the row while
        // the owner is active.
        binding.lifecycleOwner = lifecycleOwner
        binding.viewModel = viewModel
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the option changes when a holder is reused; the view model and owner stay from
        // creation.
        holder.binding.orderOption = items[position]
    }

    fun replaceItems(list: List<SortItemsViewModel.OrderOption>) {
        items = list
        // Redraws every row, even those whose option did not change.
        notifyDataSetChanged()
    }
}
