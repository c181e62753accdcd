/*
 * Runs a keyword search through the publish-list fragment. searchNews stores the keyword and
 * requests a page with the inherited mLastId under request code 100, and initDynamicList repeats
 * the search only after a keyword has been set.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.sns.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class SearchFragment extends MyPublishFragment {
    protected String TAG = SearchFragment.class.getSimpleName();
    /**
     * Stays empty until searchNews is called, and while it is empty initDynamicList sends nothing.
     */
    private String mKeyWord = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_3, getString(R.string.data_empty_hint_5)));
        int color = ThemeUtil.getTextColor(getContext(), R.attr.b_2);
        mRecyclerView.setBackgroundColor(color);
    }


    @Override
    protected void initDynamicList(boolean isUseCache) {
        if (!TextUtils.isEmpty(mKeyWord)) {
            searchNews(mKeyWord);
        }
    }

    public void searchNews(String keyword) {
        mKeyWord = keyword;
        HashMap<String, String> params = new HashMap<>();
        params.put("lastMixtureId", mLastId);
        params.put("keywords", keyword);
        params.put("api", EducationUrlHelper.METHOD_MIX_SEARCH);
        mDynamicDao.searchNewList(params, 100, TAG);
    }

    public void resetLastId() {
        // Call this before searchNews with a new keyword. Otherwise the cursor from the previous
        // search is sent along with the new words.
        mLastId = "0";
    }

}
