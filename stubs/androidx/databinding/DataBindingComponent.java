/*
 * Stand-in for the data binding runtime's androidx.databinding.DataBindingComponent (the runtime
 * is made by the Android Gradle plugin, not served for this build): the component handed to
 * binding classes; this app binds through none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
