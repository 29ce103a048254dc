/*
 * Hosts two tabbed pages in a pager, MyVideoFragment first and DraftFragment second, with tab
 * titles from the pager adapter. The toolbar can close the screen or open the SDK's media
 * selection.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.mvp.BaseActivity;
import com.beldarex.loveeditor.mvp.BaseFragment;
import com.beldarex.loveeditor.mvp.BasePresenter;
import com.beldarex.loveeditor.view.MediaToolBar;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends BaseActivity<BasePresenter> {
    private MediaToolBar mtbToolbar;
    private TabLayout tlTabs;
    private ViewPager vpPager;

    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_video;
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns null because the activity itself calls no presenter methods.
        return null;
    }

    @Override
    protected void initView() {
        mtbToolbar = findViewById(R.id.mtb_toolbar);
        tlTabs = findViewById(R.id.tl_tabs);
        vpPager = findViewById(R.id.vp_pager);

        // Clearing first keeps exactly these two fragments. getPageTitle maps positions 0 and 1 by
        // this order, so reordering here means changing the titles too.
        fragments.clear();
        fragments.add(new MyVideoFragment());
        fragments.add(new DraftFragment());

        vpPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is titled "My videos" and position 1 "Drafts"; any other position
                // gets an empty title.
                switch (position) {
                    case 0:
                        return "我的视频";
                    case 1:
                        return "草稿";
                    default:
                        return "";

                }
            }
        });

        // Creates one tab per page and takes each tab's text from getPageTitle.
        tlTabs.setupWithViewPager(vpPager);
    }

    @Override
    protected void setListener() {
        mtbToolbar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int action, int step) {
                // Action 0 closes the screen and action 2 opens the SDK media selection; other
                // actions do nothing.
                switch (action) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        SdkEntry.selectMedia(MyVideoActivity.this);
                        break;
                }
            }
        });
    }


}
