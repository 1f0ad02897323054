/*
 * Shows a tabbed settings pop-up in which each tab is a page in a ViewPager holding a ListView of
 * settings. initLayout inflates the layout and builds one TabPage per child preference (or a
 * single page when mPreference is not a PreferenceList), adding a matching tab for each. Swiping
 * the pager and tapping a tab both keep the pager page and the highlighted tab in step. mTabPages
 * keeps each page's view and adapter, so updatePopMenu can refresh every page and isCurPage can
 * ignore clicks from lists that are not on screen.
 */
package com.talletia.camera.ui.popmenu;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talletia.camera.R;
import com.talletia.camera.ui.item.InLineSettingItem;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.preference.CameraPreference;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;
import com.talletia.camera.util.preference.PreferenceList;

import java.util.ArrayList;
import java.util.List;

public class PopMenuHelperTab extends PopMenuHelper {
    private final String TAG = "CAM_PopMenuHelperTab";
    private final int TAB_LIST_LAYOUT_RES = R.layout.c_popup_tab_setting_layout;
    private final int LIST_LAYOUT_RES = R.layout.c_setting_list;
    private ViewPager mViewPager;
    private CameraTabHost mCameraTabHost;
    /**
     * Filled by initLayout in preference order, so index k is both pager position k and tab k; it
     * is null before initLayout runs.
     */
    private ArrayList<TabPage> mTabPages;

    /**
     * Both null arguments are passed straight to PopMenuHelper, so mPreference and mRootView must
     * be set there before initLayout is called.
     */
    PopMenuHelperTab(Context context, ViewGroup parent, CameraPopMenuUtil.PopMenuType menuType, SubMenuCallBack subCallBack) {
        super(context, parent, null, menuType, null, subCallBack);
    }

    @Override
    protected View initLayout(boolean supportFullView) {
        View rootView;
        rootView = mLayoutInflater.inflate(TAB_LIST_LAYOUT_RES, mRootView, false);
        mCameraTabHost = (CameraTabHost) rootView.findViewById(R.id.tab_host);
        mCameraTabHost.setBackgroundResource(R.drawable.c_dialog_top_zte_light);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pagemenu_viewpager);
        mViewPager.setBackgroundResource(R.drawable.c_dialog_bottom_holo_dark);

        mTabPages = new ArrayList<TabPage>();
        ArrayList<CameraPreference> prefs;
        // A PreferenceList gives one tab per child; any other preference becomes a one-tab menu.
        if (mPreference instanceof PreferenceList) {
            prefs = ((PreferenceList) mPreference).getList();
        } else {
            prefs = new ArrayList<CameraPreference>();
            prefs.add(mPreference);
        }
        for (int k = 0; k < prefs.size(); k++) {
            CameraPreference preference = prefs.get(k);
            TabPage tabPage = initTabListPage(preference);
            // The cast requires every preference to be a MenuPreference, otherwise a
            // ClassCastException is thrown. The tab index k matches the position of the page added
            // on the next line.
            addTabMenu((MenuPreference) preference, k);
            mTabPages.add(tabPage);
        }
        LogExt.e(TAG, "after init mTabPages size " + mTabPages.size());

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(mTabPages);
        mViewPager.setAdapter(tabPagerAdapter);
        // The pager and tab host are both set to 0 so they agree before any page change has fired.
        mViewPager.setCurrentItem(0);
        mCameraTabHost.setCurrentTab(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                mCameraTabHost.setCurrentTab(position);
                // Any open sub-menu is closed on a page change so it is not left showing over a
                // list that has scrolled away.
                mSubMenuCallBack.closeSubMenu();
            }
        });
        LogExt.e(TAG, "after init mViewPager ChildCount " + mViewPager.getChildCount());

        return rootView;
    }

    private TabPage initTabListPage(CameraPreference preference) {
        TabPage tabPage = new TabPage();
        tabPage.preference = preference;

        // With attachToRoot false, mRootView only supplies layout params; the ViewPager adds the
        // list itself in instantiateItem.
        ListView listView = (ListView) mLayoutInflater.inflate(LIST_LAYOUT_RES, mRootView, false);
        // mAdapter is overwritten for each page, so after initLayout it holds only the last page's
        // adapter. The page's own adapter is stored in tabPage.tabAdapter so each one can still be
        // reached.
        mAdapter = new PopMenuTabListAdapter(mContext, (MenuPreference) preference, mSubMenuCallBack);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks from a list whose page is not the current pager item are dropped, so a
                // row on a neighbouring page cannot change a setting.
                if (!isCurPage((ListView) parent)) {
                    LogExt.i(TAG, "onItemClick not at CurPage");
                    return;
                }
                if (CameraPopMenuManager.getInstance() == null) {
                    return;
                }
                // A click that arrives while this menu type is not showing, for example during a
                // dismiss, is ignored.
                boolean isShow = CameraPopMenuManager.getInstance().isPopMenuShowing(mMenuType);
                if (!isShow) {
                    LogExt.i(TAG, "onItemClick not PopMenuShowing");
                    return;
                }
                LogExt.i(TAG, "onItemClick preference " + position);
                // Every row view of these lists must be an InLineSettingItem, or this cast fails.
                InLineSettingItem inLineItem = (InLineSettingItem) view;
                ListPreference pref = inLineItem.getPreference();
                // Rows with no preference or a disabled preference do nothing on click.
                if (pref == null || !pref.isEnable()) {
                    return;
                }
                inLineItem.onListItemClick();
            }
        });

        tabPage.pageView = listView;
        tabPage.tabAdapter = mAdapter;

        return tabPage;
    }

    private boolean isCurPage(ListView listView) {
        int curPage = mViewPager.getCurrentItem();
        LogExt.i(TAG, "isCurPage curPage " + curPage);
        // Matches by view identity: the current pager index selects the TabPage, and only its
        // ListView counts as current.
        TabPage tabPage = mTabPages.get(curPage);
        return tabPage.pageView.equals(listView);
    }

    /**
     * index is final so each tab's click listener keeps its own page number, and tapping tab 2
     * moves the pager and tab host to 2.
     */
    private void addTabMenu(MenuPreference menuPreference, final int index){
        View tabItemView = mCameraTabHost.addTabItem(menuPreference, index);
        tabItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
                mCameraTabHost.setCurrentTab(index);
            }
        });
    }

    class TabPage {
        View pageView;
        BaseAdapter tabAdapter;
        CameraPreference preference;
    }

    /**
     * The page views are built once in initLayout and reused. ViewPager attaches a page when it
     * instantiates it and detaches it when it destroys it, so no page is ever inflated again.
     */
    public class TabPagerAdapter extends PagerAdapter {

        public List<View> mPageViews = new ArrayList<View>();

        public TabPagerAdapter(List<TabPage> tabPages) {
            for (int k = 0; k < tabPages.size(); k++) {
                mPageViews.add(tabPages.get(k).pageView);
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position), 0);
            return mPageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means no pager state is saved, so after a rebuild the menu starts at page
         * 0 again, as set in initLayout.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Refreshes every tab's adapter rather than only mAdapter, which refers to the last page
     * alone.
     */
    @Override
    protected void updatePopMenu() {
        for (int i = 0; i < mTabPages.size(); i++) {
            TabPage tabPage = mTabPages.get(i);
            tabPage.tabAdapter.notifyDataSetChanged();
        }
    }

}
