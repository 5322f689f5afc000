/*
 * Stand-in for the data binding runtime's androidx.databinding.InverseBindingListener: tells a
 * binding that a view's value changed, so that it writes the value back (two-way binding).
 */
package androidx.databinding;

public interface InverseBindingListener {
	void onChange();
}
