package com.beldarex.loveeditor.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that only needs onNext; errors are printed.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
