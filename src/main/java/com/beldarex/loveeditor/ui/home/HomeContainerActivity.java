/*
 * Home screen that only shows its layout: it builds no presenter, so the base keeps null, and it
 * binds no views or listeners.
 */
package com.beldarex.loveeditor.ui.home;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.mvp.BasePresenter;

/**
 * The home screen.
 */
public class HomeContainerActivity extends BaseActivity<BasePresenter> {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
    }
}
