package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler writes into each binding, kept once for the screen bindings:
 * a change of a LiveData the binding registered marks it dirty and rebinds all its expressions.
 */
public abstract class LiveDataBinding extends ViewDataBinding {
    private boolean dirty = true;

    protected LiveDataBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        bind();
    }

    /** A layout that binds no variable takes none. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Registers the LiveData the expressions read and applies the expressions; a layout with no
     * expression has nothing to do.
     */
    protected void bind() {
    }
}
