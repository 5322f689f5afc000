/*
 * Finds the data-binding class for an inflated layout. A static table turns each of this module's
 * layout resource ids into a case number from 1 to 19. The single-view getDataBinder switches on
 * that number and checks the root view's tag against the layout variants it knows before it builds
 * the binding. collectDependencies returns two more mappers, and layouts missing from the table
 * are left to them, since this mapper returns null for those. The View[] overload never builds a
 * binding; it returns null or throws.
 */
package com.ralvalix.lista.de.la.compra;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import com.ralvalix.lista.de.la.compra.databinding.AboutViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.AutoCompleteItemBinding;
import com.ralvalix.lista.de.la.compra.databinding.CreateShoppingListViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.CustomBannerBinding;
import com.ralvalix.lista.de.la.compra.databinding.CustomBannerProAppBinding;
import com.ralvalix.lista.de.la.compra.databinding.EditItemViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.LandingViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.MainActivityBinding;
import com.ralvalix.lista.de.la.compra.databinding.SettingsActivityBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListFormBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListItemBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListsItemBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListsViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListsViewContentBinding;
import com.ralvalix.lista.de.la.compra.databinding.SortItemsItemBinding;
import com.ralvalix.lista.de.la.compra.databinding.SortItemsViewBinding;
import com.ralvalix.lista.de.la.compra.databinding.WidgetConfigBinding;
import com.ralvalix.lista.de.la.compra.databinding.WidgetConfigItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps R.layout ids to case numbers. SparseIntArray.get returns 0 for a missing key, so the case
   * numbers start at 1 and 0 means the layout is not handled here.
   */
  private static final SparseIntArray layoutIds;

  static {
    // The initial capacity of 19 matches the 19 puts that follow. Adding a layout needs a put
    // here, a matching case in the switch, and a new binding import.
    layoutIds = new SparseIntArray(19);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.about_view, 1);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.auto_complete_item, 2);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.create_shopping_list_view, 3);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.custom_banner, 4);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.custom_banner_pro_app, 5);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.edit_item_view, 6);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.landing_view, 7);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.main_activity, 8);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.settings_activity, 9);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_list_form, 10);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_list_item, 11);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_list_view, 12);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_lists_item, 13);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_lists_view, 14);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.shopping_lists_view_content, 15);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.sort_items_item, 16);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.sort_items_view, 17);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.widget_config, 18);
    layoutIds.put(com.ralvalix.lista.de.la.compra.R.layout.widget_config_item, 19);
  }

  /**
   * Returns new instances of the base-adapters mapper and the mvvmkit module's mapper on every
   * call. The data-binding framework can then resolve layouts from those libraries, which this
   * class answers with null.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralvalix.mvvmkit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding by looking up the case number, reading the root tag and matching it against
   * the tag strings for that layout. For example, the main_activity id maps to 8, and a tag of
   * "layout-sw600dp-land/main_activity_0" builds a MainActivityBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A result of 0 means the id is not in the table, so the tag is never read and the method
    // returns null.
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A layout in the table must carry a root tag. A view with no tag is treated as an error
      // rather than an unknown layout, so it throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case from 1 to 19 either returns or throws, so no layout in the table can fall
      // through to the null return.
      switch(localizedLayoutId) {
        case  1: {
          // The tag has the form "<resource folder>/<layout name>_0". Calling equals on the
          // literal also rejects a tag that is not a String, without a cast, and a tag that does
          // not match throws IllegalArgumentException.
          if ("layout/about_view_0".equals(tag)) {
            return new AboutViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for about_view is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/auto_complete_item_0".equals(tag)) {
            return new AutoCompleteItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for auto_complete_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/create_shopping_list_view_0".equals(tag)) {
            return new CreateShoppingListViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for create_shopping_list_view is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/custom_banner_0".equals(tag)) {
            return new CustomBannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for custom_banner is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/custom_banner_pro_app_0".equals(tag)) {
            return new CustomBannerProAppBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for custom_banner_pro_app is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/edit_item_view_0".equals(tag)) {
            return new EditItemViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for edit_item_view is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/landing_view_0".equals(tag)) {
            return new LandingViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for landing_view is invalid. Received: " + tag);
        }
        // main_activity has two variants: the default one and the one under layout-sw600dp-land,
        // both bound by the one binding class. Any other tag throws.
        case  8: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land/main_activity_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/settings_activity_0".equals(tag)) {
            return new SettingsActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/shopping_list_form_0".equals(tag)) {
            return new ShoppingListFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_list_form is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/shopping_list_item_0".equals(tag)) {
            return new ShoppingListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_list_item is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/shopping_list_view_0".equals(tag)) {
            return new ShoppingListViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_list_view is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/shopping_lists_item_0".equals(tag)) {
            return new ShoppingListsItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_lists_item is invalid. Received: " + tag);
        }
        // shopping_lists_view also has a default and a layout-sw600dp-land variant, and
        // one class binds both.
        case  14: {
          if ("layout/shopping_lists_view_0".equals(tag)) {
            return new ShoppingListsViewBinding(bindingComponent, view);
          }
          if ("layout-sw600dp-land/shopping_lists_view_0".equals(tag)) {
            return new ShoppingListsViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_lists_view is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/shopping_lists_view_content_0".equals(tag)) {
            return new ShoppingListsViewContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shopping_lists_view_content is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/sort_items_item_0".equals(tag)) {
            return new SortItemsItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sort_items_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/sort_items_view_0".equals(tag)) {
            return new SortItemsViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sort_items_view is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/widget_config_0".equals(tag)) {
            return new WidgetConfigBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for widget_config is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/widget_config_item_0".equals(tag)) {
            return new WidgetConfigItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for widget_config_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId.
    return null;
  }

  /**
   * Handles a layout given as several root views. It returns null for a null or empty array and
   * for unknown ids. For a known id, a missing tag on the first view still throws, but no case
   * builds a binding, so every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the tag of the first view is checked. Tags on the other views are not read.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
