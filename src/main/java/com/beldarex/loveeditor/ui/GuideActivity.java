/*
 * Guide screen with no presenter whose only action is leaving for the home screen.
 */
package com.beldarex.loveeditor.ui;

import android.content.Intent;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.mvp.BasePresenter;
import com.beldarex.loveeditor.ui.home.HomeContainerActivity;

/**
 * Shown on the first launch; its start button opens home.
 */
public class GuideActivity extends BaseActivity<BasePresenter> {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    protected BasePresenter getPresenter() {
        // The base class stores this null as its presenter, so nothing in this screen may call
        // presenter methods.
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeContainerActivity.class));
            // Finishing takes the guide off the back stack, so Back on the home screen does not
            // return to it.
            finish();
        });
    }
}
