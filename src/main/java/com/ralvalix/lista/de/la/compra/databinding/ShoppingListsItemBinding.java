/*
 * Fills one row of the lists drawer from a ShoppingList and a ShoppingListsViewModel, both set
 * through setters that schedule a rebind. executeBindings counts the marked items, then sets the
 * name, the pie's colour, maximum and progress, and the two click listeners. It observes no
 * LiveData, so a row changes only when a setter hands it a new list.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.controls.ProgressPieChartView;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList;
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListsViewModel;

/**
 * Binding of shopping_lists_item, a list in the drawer: its name, and a pie of its marked items in
 * its colour. A tap opens the list; the edit button edits it.
 */
public class ShoppingListsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton editButton;
  @NonNull
  public final TextView name;
  @NonNull
  public final ProgressPieChartView progressChart;

  @Nullable
  private ShoppingList mShoppingList;
  @Nullable
  private ShoppingListsViewModel mViewModel;

  public ShoppingListsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable slots: nothing here is watched, and rebinding happens only through the
    // setters.
    super(bindingComponent, root, 0);
    this.editButton = root.findViewById(R.id.edit_button);
    this.name = root.findViewById(R.id.name);
    this.progressChart = root.findViewById(R.id.progress_chart);
  }

  public void setShoppingList(@Nullable ShoppingList shoppingList) {
    this.mShoppingList = shoppingList;
    requestRebind();
  }

  @Nullable
  public ShoppingList getShoppingList() {
    return mShoppingList;
  }

  public void setViewModel(@Nullable ShoppingListsViewModel viewModel) {
    this.mViewModel = viewModel;
    requestRebind();
  }

  @Nullable
  public ShoppingListsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
    ShoppingList shoppingList = mShoppingList;
    ShoppingListsViewModel viewModel = mViewModel;
    // A row without a list keeps its earlier contents and listeners.
    if (shoppingList == null) {
      return;
    }
    int marked = 0;
    for (Item item : shoppingList.getItems()) {
      // Counts a marked item as 1 and any other as 0, so three items with two marked give a
      // progress of 2 out of 3.
      marked += item.getMarked() ? 1 : 0;
    }
    name.setText(shoppingList.getName());
    progressChart.setChartColor(shoppingList.getColor());
    // An empty list gives a maximum of 0 and a progress of 0.
    progressChart.setMaxProgress(shoppingList.getItems().size());
    progressChart.setProgress(marked);
    // Each lambda captures the list bound in this pass, and a later rebind replaces it. A null
    // view model removes both listeners.
    getRoot().setOnClickListener(viewModel == null ? null : v -> viewModel.openShoppingList(shoppingList));
    editButton.setOnClickListener(viewModel == null ? null : v -> viewModel.editShoppingList(shoppingList));
  }
}
