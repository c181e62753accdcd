/*
 * A RecyclerView adapter that shows one mixed feed of dynamic posts, news, community items, advert
 * rows and a divider row from a single list of DynamicListBean.DataBean. getItemType turns each
 * bean into a view type. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the bean to a factory object for that type, which is created lazily and shared. The advert
 * helper only joins in after setDynamicListStyle has been given LIST_TYPE_HOME_OTHER, so that call
 * must come before setDataList for the list to be passed to it. onActiveItem keeps one exposure
 * record at a time and reports it through CommonReportHelper.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.factory.AdpaterViewHolderFactory;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.ShowReportBean;
import com.aldatro.bus.sns.factory.impl.AdvertViewHolderImpl;
import com.aldatro.bus.sns.factory.impl.CommunityArticleHolderImpl;
import com.aldatro.bus.sns.factory.impl.CommunityFavHolderImpl;
import com.aldatro.bus.sns.factory.impl.CommunityNewsHolderImpl;
import com.aldatro.bus.sns.factory.impl.DynamicViewHolderImpl;
import com.aldatro.bus.sns.factory.impl.NewsViewHolderImpl;
import com.aldatro.bus.sns.tools.CommonReportHelper;
import com.aldatro.bus.sns.tools.advert.BusListAdvertHelper;

import java.util.List;

public class DynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<DynamicListBean.DataBean> mDataList;
    private Context mContext;
    private AdpaterViewHolderFactory mDynamicViewHolder;
    private AdpaterViewHolderFactory mNewsViewHolder;
    private AdpaterViewHolderFactory mCommunityNewsHolder;
    private AdpaterViewHolderFactory mCommunityArticleHolder;
    private AdpaterViewHolderFactory mCommunityFavHolder;
    /**
     * Stored here and pushed to the dynamic and news factories on every full bind, so a change
     * takes effect the next time a row is bound.
     */
    private int mListStyle;
    /**
     * Created only by setDynamicListStyle; while it is null, setDataList, addDataList and
     * getBusAdvertHelper skip all advert work.
     */
    private AdvertViewHolderImpl mAdvertViewHolder;

    /**
     * Index in mDataList of the divider bean added by updateReadedDivider, or -1 when there is
     * none.
     */
    private int readDividerIndex = -1;
    /**
     * Subtracted from the adapter position only in the payload bind path; the full bind path uses
     * the position as given.
     */
    private int headerViewCount = 0;
    private boolean mUserClickEnable = true;

    public DynamicListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDynamicListStyle(int style) {
        this.mListStyle = style;
        // The advert factory is created once and kept, even if a later call switches to another
        // style.
        if (style == BusConstants.LIST_TYPE_HOME_OTHER && mAdvertViewHolder == null) {
            mAdvertViewHolder = new AdvertViewHolderImpl();
            mAdvertViewHolder.init(mContext);
        }
    }

    public List<DynamicListBean.DataBean> getmDataList() {
        return mDataList;
    }

    /**
     * Keeps the caller's list reference, so later adds and removes here change that same list. The
     * divider index is reset to -1, but any divider bean already in the new list is left in place.
     */
    public void setDataList(List<DynamicListBean.DataBean> dataList) {
        this.mDataList = dataList;
        if (mAdvertViewHolder != null) {
            mAdvertViewHolder.getBusAdvertHelper().clear();
            // Starts from 0 because the helper was just cleared and the whole list is new.
            mAdvertViewHolder.getBusAdvertHelper().insertAdvertData(mDataList, 0);
        }
        readDividerIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Requires an earlier setDataList with a non-null list, because mDataList.size() is read
     * first. For example, with 10 items and 5 added, startPosition is 10. The advert helper works
     * from index 10, and the inserted range counts every item past index 9, including any the
     * helper added.
     */
    public void addDataList(List<DynamicListBean.DataBean> dataList) {
        if (dataList != null) {
            int startPosition = mDataList.size();
            mDataList.addAll(dataList);
            if (mAdvertViewHolder != null) {
                mAdvertViewHolder.getBusAdvertHelper().insertAdvertData(mDataList, startPosition);
            }
            notifyItemRangeInserted(startPosition, mDataList.size() - startPosition);
        }
    }

    public void setHeaderCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
    }


    public BusListAdvertHelper getBusAdvertHelper() {
        if (mAdvertViewHolder != null && mAdvertViewHolder.getBusAdvertHelper() != null) {
            return mAdvertViewHolder.getBusAdvertHelper();
        } else {
            return null;
        }
    }

    /**
     * When hasUnRead is true, a divider bean is appended. For example, a list of 8 gets the
     * divider at index 8 and grows to 9. When it is false, the stored divider is removed. Neither
     * branch calls a notify method, so the view sees the change only after a later notification.
     */
    public void updateReadedDivider(boolean hasUnRead) {
        if (hasUnRead) {
            if (mDataList != null && mDataList.size() > 0) {
                this.readDividerIndex = mDataList.size();

                // Divider item marking where the already-read content begins
                DynamicListBean.DataBean dataBean = new DynamicListBean.DataBean();
                dataBean.setItemType(BusConstants.ITEM_TYPE_DIVIDER);
                mDataList.add(dataBean);
            }
        } else {

            // Runs only if a divider was recorded and its index is still inside the list.
            if (readDividerIndex >= 0 && readDividerIndex < getItemCount()) {
                mDataList.remove(readDividerIndex);
                this.readDividerIndex = -1;
            }
        }
    }

    /**
     * Removes the item and keeps readDividerIndex in step with it. The final notifyDataSetChanged
     * runs after either specific notification.
     */
    public void notifyDynamicItemRemoved(int position) {
        if (position >= 0 && position < getItemCount()) {
            mDataList.remove(position);
        }

        // With [A, divider, B], removing position 0 gives [divider, B]. A divider left on top is
        // then removed too, leaving [B], and both rows are reported removed from 0.
        if (readDividerIndex == 1 && position == 0) {
            mDataList.remove(0);
            this.readDividerIndex = -1;
            notifyItemRangeRemoved(0, 2);
        } else {
            // Removing any item above the divider moves the divider up one.
            if (position < this.readDividerIndex) {
                this.readDividerIndex --;
            }

            notifyItemRemoved(position);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list gives a null bean, which getItemType maps to
        // ITEM_TYPE_COMMUNITY_NEWS.
        DynamicListBean.DataBean dataBean = getItem(position);
        return getItemType(dataBean);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public DynamicListBean.DataBean getItem(int position) {
        // Returns null instead of throwing for negative or too-large positions.
        return position >= 0 && position < getItemCount() ? mDataList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type has its own layout and holder class. A view type not listed here returns
        // null.
        return viewType == BusConstants.ITEM_TYPE_COMMUNITY_NEWS ? new CommunityNewsHolderImpl.NewsViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_community_news_list, parent, false)) :
                viewType == BusConstants.ITEM_TYPE_COMMUNITY_ARTICLE ? new CommunityArticleHolderImpl.ArticleViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_community_article_list, parent, false)) :
                        viewType == BusConstants.ITEM_TYPE_COMMUNITY_FAV_SEARCH ? new CommunityFavHolderImpl.FavViewHolder(
                                LayoutInflater.from(mContext).inflate(R.layout.item_community_fav_list, parent, false)) :
                                viewType == BusConstants.ITEM_TYPE_DYNAMIC ? new DynamicViewHolderImpl.DynamicViewHolder(
                                        LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_list, parent, false)) :
                                        viewType == BusConstants.ITEM_TYPE_DIVIDER ? new DynamicDividerHolder(
                                                LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_list_divider, parent, false)) :
                                                viewType == BusConstants.ITEM_TYPE_ADVERT ? new AdvertViewHolderImpl.AdvertViewHolder(
                                                        LayoutInflater.from(mContext).inflate(R.layout.item_advert_list, parent, false)) :
                                                        viewType == BusConstants.ITEM_TYPE_NEWS ? new NewsViewHolderImpl.NewsViewHolder(
                                                                LayoutInflater.from(mContext).inflate(R.layout.item_news_list, parent, false)) : null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only this overload corrects for header rows. The corrected position is passed on to the
        // two-argument bind as well.
        int actualposition = position - headerViewCount;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, actualposition);
        } else {
            // Only the first payload is used, and it is cast to a DataBean. Only dynamic and news
            // holders get a partial update. They use factories that a full bind of that type
            // creates first.
            DynamicListBean.DataBean data = (DynamicListBean.DataBean) payloads.get(0);
            if (data == null || holder == null) return;
            if (holder instanceof DynamicViewHolderImpl.DynamicViewHolder) {
                DynamicViewHolderImpl.DynamicViewHolder dViewHolder = (DynamicViewHolderImpl.DynamicViewHolder) holder;
                ((DynamicViewHolderImpl) mDynamicViewHolder).updateStatusInfo(dViewHolder, data, actualposition);
                ((DynamicViewHolderImpl) mDynamicViewHolder).setListener(actualposition, data, dViewHolder);
            } else if (holder instanceof NewsViewHolderImpl.NewsViewHolder) {
                NewsViewHolderImpl.NewsViewHolder nViewHolder = (NewsViewHolderImpl.NewsViewHolder) holder;
                ((NewsViewHolderImpl) mNewsViewHolder).setListener(actualposition, data, nViewHolder);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch creates its factory once, calls init with the context, and reuses it for
        // every holder of that type.
        DynamicListBean.DataBean dataBean = getItem(position);
        int itemType = getItemViewType(position);
        if (itemType == BusConstants.ITEM_TYPE_COMMUNITY_NEWS) {
            if (mCommunityNewsHolder == null) {
                mCommunityNewsHolder = new CommunityNewsHolderImpl();
                mCommunityNewsHolder.init(mContext);
            }
            mCommunityNewsHolder.onBindViewHolder(holder, dataBean, position);

        } else if (itemType == BusConstants.ITEM_TYPE_COMMUNITY_ARTICLE) {
            if (mCommunityArticleHolder == null) {
                mCommunityArticleHolder = new CommunityArticleHolderImpl();
                mCommunityArticleHolder.init(mContext);
            }
            mCommunityArticleHolder.onBindViewHolder(holder, dataBean, position);

        } else if (itemType == BusConstants.ITEM_TYPE_COMMUNITY_FAV_SEARCH) {
            if (mCommunityFavHolder == null) {
                mCommunityFavHolder = new CommunityFavHolderImpl();
                mCommunityFavHolder.init(mContext);
            }
            mCommunityFavHolder.onBindViewHolder(holder, dataBean, position);

        } else if (itemType == BusConstants.ITEM_TYPE_DIVIDER) {
            // A tap on the divider row asks the refresh listener, if one is set, to reload.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRefreshlistener != null) {
                        mRefreshlistener.clickToRefresh();
                    }
                }
            });
        } else if (itemType == BusConstants.ITEM_TYPE_ADVERT) {
            mAdvertViewHolder.onBindViewHolder(holder, dataBean, position);
        } else if (itemType == BusConstants.ITEM_TYPE_DYNAMIC) {
            if (mDynamicViewHolder == null) {
                mDynamicViewHolder = new DynamicViewHolderImpl();
                mDynamicViewHolder.init(mContext);
            }
            // The style, the listeners and the click flag are set again on each bind, so the
            // shared factory always uses the adapter's current values.
            mDynamicViewHolder.setDynamicListStyle(this.mListStyle);
            if (mRefreshlistener != null) {
                ((DynamicViewHolderImpl) mDynamicViewHolder).setmRefreshlistener(mRefreshlistener);
            }
            ((DynamicViewHolderImpl) mDynamicViewHolder).setUserClickEnable(mUserClickEnable);
            ((DynamicViewHolderImpl) mDynamicViewHolder).setAdapterOperateListener(mOperateListener);
            mDynamicViewHolder.onBindViewHolder(holder, dataBean, position);
        } else if (itemType == BusConstants.ITEM_TYPE_NEWS) {
            if (mNewsViewHolder == null) {
                mNewsViewHolder = new NewsViewHolderImpl();
                mNewsViewHolder.init(mContext);
            }
            mNewsViewHolder.setDynamicListStyle(this.mListStyle);
            if (mRefreshlistener != null) {
                ((NewsViewHolderImpl) mNewsViewHolder).setmRefreshlistener(mRefreshlistener);
            }
            ((NewsViewHolderImpl) mNewsViewHolder).setUserClickEnable(mUserClickEnable);
            ((NewsViewHolderImpl) mNewsViewHolder).setAdapterOperateListener(mOperateListener);
            mNewsViewHolder.onBindViewHolder(holder, dataBean, position);
        }
    }

    // Maps the bean's item type, display type and app list style to a view type
    private int getItemType(DynamicListBean.DataBean dataBean) {
        // The default applies only to a null bean, that is, a position outside the list.
        int type = BusConstants.ITEM_TYPE_COMMUNITY_NEWS;
        if (dataBean != null) {
            type = dataBean.getItemType();
            // For an unknown item type, a display type of 100 or less means dynamic, and 101 to
            // 200 means news. Above 200 the type stays ITEM_TYPE_UNKOWN.
            if (type == BusConstants.ITEM_TYPE_UNKOWN) {
                int listType = dataBean.getList_display_type();
                if (listType <= 100) {
                    type = BusConstants.ITEM_TYPE_DYNAMIC;
                } else if (listType >= 101 && listType <= 200) {
                    type = BusConstants.ITEM_TYPE_NEWS;
                }
            }
            // An app list style overrides any type found above. For example, an unknown item with
            // display type 150 would become news, but style 100 turns it into a community article.
            if (dataBean.getApp_list_style_type() == 100) {
                type = BusConstants.ITEM_TYPE_COMMUNITY_ARTICLE;
            } else if (dataBean.getApp_list_style_type() == 300) {
                type = BusConstants.ITEM_TYPE_COMMUNITY_NEWS;
            } else if(dataBean.getApp_list_style_type() == BusConstants.ITEM_TYPE_CONSTANT_FAV) {
                type = BusConstants.ITEM_TYPE_COMMUNITY_FAV_SEARCH;
            }

        }

        return type;
    }

    public static class DynamicDividerHolder extends RecyclerView.ViewHolder {

        public DynamicDividerHolder(View itemView) {
            super(itemView);
        }
    }

    public interface DynamicRefreshListener {
        void removeDynamicFromList(String dynamicId);

        void clickToRefresh();
    }

    public interface AdapterOperateListener {
        void itemRemoved(int position);

        void itemChanged(int position, BaseBean baseBean);
    }

    /**
     * Handed to the dynamic and news factories. Removals go through notifyDynamicItemRemoved so
     * the divider index stays correct. Changes pass the bean as a payload, which reaches the
     * payload bind path.
     */
    private AdapterOperateListener mOperateListener = new AdapterOperateListener() {
        @Override
        public void itemRemoved(int position) {
            notifyDynamicItemRemoved(position);
        }

        @Override
        public void itemChanged(int position, BaseBean baseBean) {
            notifyItemChanged(position, baseBean);
        }
    };

    private DynamicRefreshListener mRefreshlistener;

    /**
     * Replaces the bean and sends it as the payload, so a bound dynamic or news row gets a partial
     * update instead of a full rebind. A position outside the list throws from List.set.
     */
    public void notifyDynamicItemChanged(int position, DynamicListBean.DataBean dataBean) {
        if (mDataList != null) {
            mDataList.set(position, dataBean);
            notifyItemChanged(position, dataBean);
        }
    }

    public void setDynamicRefreshListener(DynamicRefreshListener listener) {
        this.mRefreshlistener = listener;
    }

    public void setUserClickEnable(boolean enable) {
        mUserClickEnable = enable;
    }

    private ShowReportBean mShowReportBean;
    public static final String TAG = DynamicListAdapter.class.getSimpleName();

    /**
     * Runs only when the active position differs from the current record. The old record is
     * reported as a show event only if isOverExposure is true; otherwise it is simply replaced. If
     * the new position has no bean and the old record was not reported, the old record stays.
     */
    public void onActiveItem(int activePosition) {
        if (mShowReportBean == null || mShowReportBean.getShowPosition() != activePosition) {
            if (mShowReportBean != null && mShowReportBean.isOverExposure()) {
                CommonReportHelper.getInstance().reportItem(CommonReportHelper.CLICK_TYPE_SHOW, mShowReportBean.getObjType(), mShowReportBean.getDynamicId());
                mShowReportBean = null;
            }
            DynamicListBean.DataBean newDataBean = getItem(activePosition);
            if (newDataBean != null) {
                mShowReportBean = new ShowReportBean();
                mShowReportBean.setShowPosition(activePosition);
                mShowReportBean.setDynamicId(newDataBean.getId());
                // The start time is taken now, when the item becomes active.
                mShowReportBean.setShowTime(System.currentTimeMillis());

                // Only news rows are reported as news. Every other view type, including adverts
                // and community rows, is reported as a dynamic.
                int type = getItemViewType(activePosition);
                if (type == BusConstants.ITEM_TYPE_NEWS) {
                    mShowReportBean.setObjType(CommonReportHelper.OBJ_TYPE_NEWS);
                } else {
                    mShowReportBean.setObjType(CommonReportHelper.OBJ_TYPE_DYNAMIC);
                }

            }
        }
    }


}
