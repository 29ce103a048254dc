/*
 * Screen that only shows its layout's text; it creates no presenter, which leaves the base field
 * null, and it binds no views or listeners.
 */
package com.beldarex.loveeditor.ui.notice;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.mvp.BasePresenter;

/**
 * The membership help text.
 */
public class NoticeActivity extends BaseActivity<BasePresenter> {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notice;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
    }
}
