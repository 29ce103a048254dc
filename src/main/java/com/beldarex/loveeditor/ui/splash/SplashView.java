/*
 * Callbacks that report whether an app id is stored and whether a token refresh is needed,
 * succeeded or failed.
 */
package com.beldarex.loveeditor.ui.splash;

import com.beldarex.loveeditor.mvp.BaseView;

/**
 * The splash steps SplashPresenter reports.
 */
public interface SplashView extends BaseView {
    void onAppIdStored();

    void onAppIdNotStored();

    void toUpdateToken();

    void onTokenUpdated();

    void onTokenUpdatedFailed();
}
