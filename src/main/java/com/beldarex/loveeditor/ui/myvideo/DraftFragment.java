/*
 * Lists videos as cards with cover, title and length, and lets each card play, share or remove its
 * video. DraftPresenter loads the rows in the background and calls onLoadDraftVideo, which refills
 * the list field in place. Removing a row also edits that list in place, and both paths then call
 * notifyDataSetChanged so the adapter redraws. Play and share first check that the file still
 * exists, since the store row can outlive the file.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.beldarex.loveeditor.db.entity.VideoInfo;
import com.beldarex.loveeditor.mvp.BaseFragment;
import com.beldarex.loveeditor.utils.GlideUtils;
import com.beldarex.loveeditor.utils.ShareUtils;
import com.beldarex.loveeditor.video.SDKUtils;
import com.rd.veuisdk.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftFragment extends BaseFragment<DraftPresenter> implements DraftView {
    private RecyclerView rvList;

    /**
     * Backing list handed to the adapter at construction. It is only cleared, filled or shrunk and
     * never reassigned, so the reference the adapter got stays the one that loads and deletes
     * change.
     */
    private List<VideoInfo> list = new ArrayList<>();

    private BaseAdapter<VideoInfo> adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_video;
    }

    @Override
    protected DraftPresenter getPresenter() {
        return new DraftPresenter(this, rxSwitcher);
    }

    @Override
    protected void initView(View view) {
        rvList = view.findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseAdapter<VideoInfo>(list, R.layout.item_draft_video) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
                TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                TextView tvVideoLength = (TextView) holder.getView(R.id.tv_video_length);

                // The listeners below capture this item rather than the position, so each acts on
                // its own video even after other rows have been removed.
                final VideoInfo videoInfo = mData.get(position);
                tvTitle.setText(videoInfo.getTitle());
                tvVideoLength.setText(videoInfo.getLength());

                // The presenter sets a cover only when a matching thumbnail exists. Rows without
                // one still go through Glide with the options GlideUtils builds from
                // bg_banner_test.
                Glide.with(DraftFragment.this)
                        .load(videoInfo.getCover())
                        .apply(GlideUtils.getOption(R.drawable.bg_banner_test))
                        .into(ivCover);

                holder.getItemView().setOnClickListener(new OnClick(videoInfo) {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoInfo.getPath());
                        // A missing file shows a "file deleted" toast instead of starting
                        // playback.
                        if (file.exists() && file.isFile()) {
                            SDKUtils.onPlayVideo(getActivity(),videoInfo.getPath());
                        } else {
                            Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.getView(R.id.iv_share).setOnClickListener(new OnClick(videoInfo) {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoInfo.getPath());
                        // Same existence check as for playback, so a stale row is never shared.
                        if (file.exists() && file.isFile()) {
                            ShareUtils.share(getActivity(), videoInfo.getPath());
                        } else {
                            Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.getView(R.id.iv_scrap).setOnClickListener(new OnClick(videoInfo) {
                    @Override
                    public void onClick(View v) {
                        // Steps run in order: store record, then file, then list entry. If
                        // deleteVideoRecord throws, the file and the row both stay and a "delete
                        // failed" toast is shown.
                        try {
                            MediaUtils.deleteVideoRecord(getActivity(), videoInfo.getId());

                            File file = new File(videoInfo.getPath());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }

                            DraftFragment.this.list.remove(videoInfo);
                            DraftFragment.this.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };

        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Loading starts here and results arrive later in onLoadDraftVideo. If the store returns
        // no rows, the presenter never calls back and the list keeps its previous contents.
        presenter.loadDraftVideo(getActivity());
    }

    @Override
    public void onLoadDraftVideo(List<VideoInfo> list) {
        // Clearing before adding makes a reload replace the rows instead of appending duplicates.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Base for the row listeners: it stores the item it was built with, and each anonymous
     * subclass supplies onClick.
     */
    public abstract class OnClick implements View.OnClickListener {
        VideoInfo videoInfo;

        public OnClick(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
