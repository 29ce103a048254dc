package com.beldarex.loveeditor.ui.pro2;

import com.beldarex.loveeditor.mvp.BaseView;

/**
 * The purchase results, each with the app_id the payment was made for.
 */
public interface Pro2View extends BaseView {
    void buySucc(String app_id);

    void buyFailed(String app_id);
}
