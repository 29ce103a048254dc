package com.beldarex.loveeditor.ui.myvideo;

/**
 * Tab page listing the finished AJJ_VIDEO videos: DraftFragment's page and rows, with the presenter
 * set to pick finished rather than draft rows.
 */
public class MyVideoFragment extends DraftFragment {
    @Override
    protected DraftPresenter getPresenter() {
        DraftPresenter presenter = super.getPresenter();
        presenter.drafts = false;
        return presenter;
    }
}
