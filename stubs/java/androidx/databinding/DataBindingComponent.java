// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime, not served).
package androidx.databinding;

public interface DataBindingComponent {
}
