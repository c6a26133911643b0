/*
 * Fills and clears the three ButterKnife-annotated view fields of MeRecycleViewAdapter.VideoHolder
 * from one row view. The constructor assigns each looked-up view to its field. unbind nulls those
 * fields and its own reference, and it may run only once.
 */
package com.tallavel.livewallpaper.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

public class MeRecycleViewAdapter$VideoHolder_ViewBinding implements Unbinder {
    private MeRecycleViewAdapter.VideoHolder target;

    @UiThread
    public MeRecycleViewAdapter$VideoHolder_ViewBinding(MeRecycleViewAdapter.VideoHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the row or holds another view type, naming
        // the field in the message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_me_image, "field 'imageView'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.item_me_videoname, "field 'nameText'", TextView.class);
        target.sizeText = Utils.findRequiredViewAsType(source, R.id.item_me_videosize, "field 'sizeText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeRecycleViewAdapter.VideoHolder target = this.target;
        // Clearing target first makes any second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.nameText = null;
        target.sizeText = null;
    }
}
