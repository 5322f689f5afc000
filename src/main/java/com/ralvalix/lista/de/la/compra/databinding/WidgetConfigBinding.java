/*
 * Gives the widget setup screen access to its list recycler and its save and cancel buttons, and
 * holds a WidgetConfigViewModel. executeBindings binds nothing, so the buttons' actions and the
 * recycler's contents are set through the public fields.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.WidgetConfigViewModel;

/**
 * Binding of widget_config: the lists to pick from, and the save and cancel buttons.
 */
public class WidgetConfigBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;
  @NonNull
  public final RecyclerView listsRecyclerView;
  @NonNull
  public final Button saveButton;

  @Nullable
  private WidgetConfigViewModel mViewModel;

  public WidgetConfigBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.cancelButton = root.findViewById(R.id.cancel_button);
    this.listsRecyclerView = root.findViewById(R.id.lists_recycler_view);
    this.saveButton = root.findViewById(R.id.save_button);
  }

  /**
   * Unlike the other setters, this one schedules no rebind. With an empty executeBindings, a
   * rebind would change nothing anyway.
   */
  public void setViewModel(@Nullable WidgetConfigViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Nullable
  public WidgetConfigViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
  }
}
