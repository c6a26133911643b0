/*
 * Callback that receives the long-pressed row view and its adapter position.
 */
package com.tallavel.livewallpaper.adapter;

import android.view.View;

public interface OnItemLongClickListener {

    void onItemLongClick(View holder, int position);
}
