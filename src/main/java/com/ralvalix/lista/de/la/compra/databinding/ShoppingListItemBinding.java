/*
 * Shows one Item of a shopping list and sends taps to a ShoppingListViewModel. setItem and
 * setViewModel each store a value and schedule a rebind; executeBindings then draws the row from
 * the item's fields. Nothing is observed, so a changed item shows only after setItem is called
 * again. A marked item is drawn checked, struck through and half transparent.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item;
import com.ralvalix.lista.de.la.compra.viewmodels.ShoppingListViewModel;

/**
 * Binding of shopping_list_item, an item of the list: ticked and struck through once marked, its
 * units and its price for those units. A tap marks or unmarks it; the edit button edits it.
 */
public class ShoppingListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton editButton;
  @NonNull
  public final CheckBox markedCheck;
  @NonNull
  public final TextView name;
  @NonNull
  public final TextView price;
  @NonNull
  public final TextView units;

  @Nullable
  private Item mItem;
  @Nullable
  private ShoppingListViewModel mViewModel;

  public ShoppingListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No LiveData slots.
    super(bindingComponent, root, 0);
    this.editButton = root.findViewById(R.id.edit_button);
    this.markedCheck = root.findViewById(R.id.marked_check);
    this.name = root.findViewById(R.id.name);
    this.price = root.findViewById(R.id.price);
    this.units = root.findViewById(R.id.units);
  }

  public void setItem(@Nullable Item item) {
    this.mItem = item;
    requestRebind();
  }

  @Nullable
  public Item getItem() {
    return mItem;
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
    Item item = mItem;
    ShoppingListViewModel viewModel = mViewModel;
    // Both values must be set; until then the row keeps its previous state.
    if (item == null || viewModel == null) {
      return;
    }
    markedCheck.setChecked(item.getMarked());
    name.setText(item.getName());
    // The strike flag is added to or cleared from the existing flags, keeping the others, so a row
    // reused for an unmarked item loses the line.
    name.setPaintFlags(item.getMarked() ? name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
        : name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    // Alpha is set in both cases for the same reason, so an earlier 0.5 does not linger.
    getRoot().setAlpha(item.getMarked() ? 0.5f : 1f);
    units.setText(getRoot().getResources().getString(R.string.item_units, item.getUnits()));
    // The price shown is the total for the units: a price of 1.5 with 3 units is formatted from
    // 4.5, and a price of 0 or less shows empty text.
    price.setText(item.getPrice() > 0.0 ? viewModel.formatPrice(item.getPrice() * item.getUnits()) : "");
    // The row hands the item bound at this rebind to markItem, and the edit button hands it to
    // editItem.
    getRoot().setOnClickListener(v -> viewModel.markItem(item));
    editButton.setOnClickListener(v -> viewModel.editItem(item));
  }
}
