/*
 * Callback that receives the pressed row view and its adapter position.
 */
package com.tallavel.livewallpaper.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
