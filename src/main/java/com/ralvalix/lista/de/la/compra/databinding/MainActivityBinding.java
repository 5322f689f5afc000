/*
 * Exposes the main activity's toolbar, banner frames, loading overlay and, where the layout has
 * one, the drawer. The view model is only held for callers: setViewModel does not request a rebind
 * and executeBindings binds nothing.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.viewmodels.MainViewModel;

/**
 * Binding of main_activity, for layout/ and layout-sw600dp-land/ (which has no drawer).
 */
public class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout customBannerContainer;
  @NonNull
  public final FrameLayout customBannerContent;
  /**
   * Nullable because findViewById returns null in the layout without a drawer, so callers must
   * check before use.
   */
  @Nullable
  public final DrawerLayout drawerLayout;
  @NonNull
  public final FrameLayout loadingOverlay;
  @NonNull
  public final Toolbar toolbar;

  @Nullable
  private MainViewModel mViewModel;

  public MainActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.customBannerContainer = root.findViewById(R.id.custom_banner_container);
    this.customBannerContent = root.findViewById(R.id.custom_banner_content);
    this.drawerLayout = root.findViewById(R.id.drawer_layout);
    this.loadingOverlay = root.findViewById(R.id.loading_overlay);
    this.toolbar = root.findViewById(R.id.toolbar);
  }

  public void setViewModel(@Nullable MainViewModel viewModel) {
    // Storing the view model changes no view.
    this.mViewModel = viewModel;
  }

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected void executeBindings() {
  }
}
