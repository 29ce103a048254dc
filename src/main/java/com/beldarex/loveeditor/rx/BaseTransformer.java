package com.beldarex.loveeditor.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseTransformer {
    /**
     * Works on the io scheduler and answers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io2ui() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
