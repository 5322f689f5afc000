/*
 * Supplies layout bindings for this module: both lookups return null after requiring a tag on the
 * root view when the layout's tag requirement is positive, and the base adapters mapper is listed
 * as a dependency.
 */
package com.ralvalix.mvvmkit;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Missing ids read as 0, which skips the tag check.
   */
  private static final SparseIntArray tagRequirements = new SparseIntArray(0);

  @Override
  public List collectDependencies() {
    ArrayList<DataBinderMapper> dbMappers = new ArrayList<>(1);
    dbMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return dbMappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if(tagRequirements.get(layoutId) > 0) {
      java.lang.Object tagObj = view.getTag();
      if(tagObj == null) {throw new RuntimeException("view must have a tag");}
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
       View[] views, int layoutId) {
    // Returning early keeps views[0] from being read on an empty array.
    if(views == null || views.length == 0){
      return null;
    }
    if(tagRequirements.get(layoutId) > 0) {
      // Only the first view's tag is checked.
      java.lang.Object tagObj = views[0].getTag();
      if(tagObj == null) {throw new RuntimeException("view must have a tag");}
    }
    return null;
  }
}
