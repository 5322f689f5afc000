/*
 * Supplies the views of the open list's screen and fills them from a ShoppingListViewModel. The
 * constructor finds six views by id, and setViewModel stores the model and schedules a rebind.
 * executeBindings then observes the model's list LiveData, walks its items once to count the
 * marked ones and add up both totals, and writes the results into the pie and three texts. A new
 * list value reruns that pass.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.controls.ProgressPieChartView;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList;
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListViewModel;

/**
 * Binding of shopping_list_view: over the items, a pie of the marked ones in the list's colour,
 * how many are marked, the total of the list and of the marked items (price times units); the sort
 * button opens the sort dialog.
 */
public class ShoppingListViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView itemsRecycler;
  @NonNull
  public final TextView markedTotalText;
  @NonNull
  public final ProgressPieChartView progressChart;
  @NonNull
  public final TextView progressText;
  @NonNull
  public final ImageButton sortButton;
  @NonNull
  public final TextView totalText;

  @Nullable
  private ShoppingListViewModel mViewModel;

  public ShoppingListViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 1 is the number of observable slots this binding keeps; executeBindings uses slot 0 for
    // the list's LiveData.
    super(bindingComponent, root, 1);
    this.itemsRecycler = root.findViewById(R.id.items_recycler);
    this.markedTotalText = root.findViewById(R.id.marked_total_text);
    this.progressChart = root.findViewById(R.id.progress_chart);
    this.progressText = root.findViewById(R.id.progress_text);
    this.sortButton = root.findViewById(R.id.sort_button);
    this.totalText = root.findViewById(R.id.total_text);
  }

  public void setViewModel(@Nullable ShoppingListViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public ShoppingListViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    ShoppingListViewModel viewModel = mViewModel;
    LiveData<ShoppingList> shoppingList = viewModel != null ? viewModel.getShoppingList() : null;
    // Registers the LiveData in slot 0, or clears the slot when it is null, so that a new list
    // value reruns executeBindings. It comes before the early return so the observer stays in
    // place while the list has not loaded yet.
    updateLiveDataRegistration(0, shoppingList);
    ShoppingList list = shoppingList != null ? shoppingList.getValue() : null;
    // Set before the null check, so sorting responds as soon as a view model is bound, even with
    // no list yet.
    sortButton.setOnClickListener(viewModel == null ? null : v -> viewModel.sortItems());
    // With no list yet, the pie and texts keep whatever they last showed.
    if (list == null) {
      return;
    }
    int marked = 0;
    double total = 0.0;
    double markedTotal = 0.0;
    for (Item item : list.getItems()) {
      // Each item adds price times units, for example 1.5 × 4 = 6.0 to the total.
      total += item.getPrice() * item.getUnits();
      if (item.getMarked()) {
        marked++;
        markedTotal += item.getPrice() * item.getUnits();
      }
    }
    Resources resources = getRoot().getResources();
    progressChart.setChartColor(list.getColor());
    // An empty list gives a maximum of 1 with progress 0, never a maximum of 0.
    progressChart.setMaxProgress(Math.max(list.getItems().size(), 1));
    progressChart.setProgress(marked);
    progressText.setText(resources.getString(R.string.shopping_list_progress, marked, list.getItems().size()));
    // viewModel cannot be null here: a non-null list could only come from a non-null view model.
    totalText.setText(resources.getString(R.string.shopping_list_total, viewModel.formatPrice(total)));
    markedTotalText.setText(resources.getString(R.string.shopping_list_marked_total, viewModel.formatPrice(markedTotal)));
  }
}
