// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime, not served):
// the base of generated bindings; it holds the bound layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
