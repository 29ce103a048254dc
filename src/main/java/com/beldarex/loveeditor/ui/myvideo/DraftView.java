/*
 * Callback through which the draft presenter hands its loaded, sorted video list to the screen.
 */
package com.beldarex.loveeditor.ui.myvideo;

import com.beldarex.loveeditor.db.entity.VideoInfo;
import com.beldarex.loveeditor.mvp.BaseView;

import java.util.List;

public interface DraftView extends BaseView {
    void onLoadDraftVideo(List<VideoInfo> list);
}
