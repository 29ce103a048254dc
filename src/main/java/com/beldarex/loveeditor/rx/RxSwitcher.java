package com.beldarex.loveeditor.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Streams composed with injectSwitcher() stop once turnOff() has run.
 */
public class RxSwitcher {
    private final BehaviorSubject<Boolean> off = BehaviorSubject.create();

    public <T> ObservableTransformer<T, T> injectSwitcher() {
        return upstream -> upstream.takeUntil(off);
    }

    public void turnOff() {
        off.onNext(true);
    }
}
