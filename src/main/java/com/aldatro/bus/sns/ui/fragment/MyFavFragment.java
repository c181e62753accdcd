/*
 * Reuses MyPublishFragment's list, result handling and loading flow, but requests the favorites
 * API and pages by each item's paging_id instead of its id. Refresh and retry reset mLastId to "0"
 * and fetch the first page. Load-more continues from the paging_id of the last loaded item.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class MyFavFragment extends MyPublishFragment {
	/**
	 * This field hides the parent's TAG: requests sent from initDynamicList here carry
	 * "MyFavFragment", while parent code that reads TAG, such as onDestroy, still sees
	 * "MyPublishFragment".
	 */
	protected String TAG = MyFavFragment.class.getSimpleName();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);

		setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_3, getString(R.string.data_empty_hint_2)));
		int bgColor = ThemeUtil.getTextColor(getContext(), R.attr.b_2);
		mRecyclerView.setBackgroundColor(bgColor);
	}

	@Override
	public void buildRefreshListener() {
		mRefreshListener = new AbstractBaseFragment.RefreshListener() {
			@Override
			public void onRefreshRetry() {
				mLastId = "0";
				initDynamicList(false);
			}

			@Override
			public void onRefreshBegin() {
				mLastId = "0";
				initDynamicList(false);
			}

			@Override
			public void onLoadMoreBegin() {
				if (mDynamicListBean == null || mDynamicListBean.getData() == null) return;
				int length = mDynamicListBean.getData().size();
				if (length > 0) {
					DynamicListBean.DataBean bean = mDynamicListBean.getData().get(length - 1);
					// Favorites are paged by paging_id, so the cursor differs from the item id
					// that the parent uses.
					mLastId = bean.getPaging_id();
					initDynamicList(false);
				}
			}
		};
	}

	@Override
	protected void initDynamicList(boolean isUseCache) {
		// While a request is pending, further calls return at once, so pull, load-more and retry
		// cannot stack requests.
		if (isFetchingData) return;
		isFetchingData = true;
		HashMap<String, String> params = new HashMap<>();
		params.put("lastId", mLastId);
		params.put("api", EducationUrlHelper.METHOD_MY_FAV_LIST);
		// Code 100 routes the answer through the parent's onSuccess and onError handling,
		// including the fav list style and the first-page check on mLastId.
		mDynamicDao.getUserDynamicList(params, 100, isUseCache, TAG);
	}
}
