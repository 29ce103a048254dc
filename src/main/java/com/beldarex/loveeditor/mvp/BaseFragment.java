package com.beldarex.loveeditor.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldarex.loveeditor.rx.RxSwitcher;

/**
 * Inflates getLayoutRes(), makes the presenter, then runs initView and initData. The switcher is
 * ready before getPresenter() and is turned off when the fragment is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected final RxSwitcher rxSwitcher = new RxSwitcher();
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = getPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rxSwitcher.turnOff();
    }

    protected abstract int getLayoutRes();

    protected abstract P getPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();
}
