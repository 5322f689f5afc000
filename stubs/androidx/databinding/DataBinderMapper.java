/*
 * Stand-in for the data binding runtime's androidx.databinding.DataBinderMapper: picks the binding
 * class of an inflated layout; a mapper that does not know a layout hands it on to the mappers its
 * collectDependencies lists.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

	public List<DataBinderMapper> collectDependencies() {
		return Collections.emptyList();
	}

	// This mapper first, then its dependencies, depth first; null when none knows the layout.
	ViewDataBinding bind(View view, int layoutId) {
		ViewDataBinding binding = getDataBinder(null, view, layoutId);
		for (DataBinderMapper dependency : collectDependencies()) {
			if (binding != null) {
				break;
			}
			binding = dependency.bind(view, layoutId);
		}
		return binding;
	}
}
