/*
 * Shows the suggestions that CreateItemViewModel publishes in its suggestions LiveData as dropdown
 * rows. The init block observes that LiveData while the lifecycle owner lives, and each new value
 * goes through the items setter, which redraws the rows. Each row's layout is bound to the view
 * model, so a row can act on it. The filter hands items back unchanged and turns a picked row into
 * its name.
 */
package com.ralvalix.lista.de.la.compra.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.databinding.AutoCompleteItemBinding
import com.ralvalix.lista.de.la.compra.viewmodels.CreateItemViewModel

/**
 * The suggestions under the item name (auto_complete_item rows). The view model finds them as the
 * name changes, so the filter keeps them as they are; a row picks its suggestion or removes it.
 */
class ItemSuggestionAdapter(
    private val viewModel: CreateItemViewModel,
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseAdapter(), Filterable {

    private val inflater = LayoutInflater.from(context)

    var items: List<ItemSuggestion> = emptyList()
        set(value) {
            // Every assignment redraws all rows, even when the new list equals the old one.
            field = value
            notifyDataSetChanged()
        }

    init {
        // A null value from the LiveData empties the rows rather than keeping the previous ones.
        viewModel.suggestions.observe(lifecycleOwner) { items = it ?: emptyList() }
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids are positions, so a row's id changes whenever the list is replaced.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = DataBindingUtil.inflate<AutoCompleteItemBinding>(inflater, R.layout.auto_complete_item, parent, false)
        binding.viewModel = viewModel
        binding.suggestion = items[position]
        return binding.root
    }

    override fun getFilter() = object : Filter() {
        // The constraint is ignored: the results are whatever items holds when filtering runs. For
        // example, three suggestions give count 3 for any typed text.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            val suggestions = items
            values = suggestions
            count = suggestions.size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Results are not copied back into items; redrawing is enough because items is already
            // the list the results hold.
            notifyDataSetChanged()
        }

        // A value that is not an ItemSuggestion, null included, becomes the empty string.
        override fun convertResultToString(resultValue: Any?) = (resultValue as? ItemSuggestion)?.name ?: ""
    }
}
