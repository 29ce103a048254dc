package com.beldarex.loveeditor.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.rx.RxSwitcher;

/**
 * Sets the layout, makes the presenter, then runs initView and setListener. The switcher is ready
 * before getPresenter() and is turned off when the screen is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected final RxSwitcher rxSwitcher = new RxSwitcher();
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        presenter = getPresenter();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxSwitcher.turnOff();
    }

    protected abstract int getLayoutRes();

    protected abstract P getPresenter();

    protected abstract void initView();

    protected void setListener() {
    }
}
