/*
 * Runs setup inside onCreateView, so initData already sees bound fields, and releases the bindings
 * when the view is destroyed.
 */
package com.tallavel.livewallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the tab fragments: initView gives the view, ButterKnife binds it, then initData runs,
 * all before the fragment resumes.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater);
        // initView must return a view holding every view the subclass binds as required, or bind
        // throws.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the unbinder keeps a repeated onDestroyView from unbinding twice, which
            // would throw.
            unbinder = null;
        }
    }
}
