/*
 * Supplies the view held by a ViewHolder on each get call, cast to View and passed through
 * ProviderUtil.checkNotNullResult before returning.
 */
package unnamed;

import android.view.View;

public final class ViewHolderSupplier implements ValueSupplier {
    public final ViewHolder holder;

    public ViewHolderSupplier(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        var view = (View) holder.view;
        ProviderUtil.checkNotNullResult(view);
        return view;
    }
}
