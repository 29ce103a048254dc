package com.beldarex.loveeditor.mvp;

import com.beldarex.loveeditor.rx.RxSwitcher;

/**
 * A presenter holds its view and the screen's switcher, which stops its streams.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;
    protected RxSwitcher rxSwitcher;

    public BasePresenter(V view, RxSwitcher rxSwitcher) {
        this.view = view;
        this.rxSwitcher = rxSwitcher;
    }
}
