/*
 * Feeds a RecyclerView with a schedule list that mixes game tasks and media items, followed by one
 * footer row that pads the list to fill the screen. Callers load data through either setDataList
 * overload or addDataList, and convertMediaToTask wraps media entries into TaskDetailDataBean so
 * every row lives in one list. The field bottomIndex ties the list to the footer: it is -1 when no
 * footer is shown and otherwise equals the data size, which is the footer's adapter position.
 * Binding routes each row by its view type to game or media binding. The first game row may show a
 * guide overlay, which is updated again after that row's cover image loads.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.music.SongPlayManager;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.ui.view.RoundRectLayout;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.builder.HomeBabyBottomView;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.TagManager;
import com.aldatro.bus.sns.ui.activity.TaskDetailActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;
import com.aldatro.bus.sns.ui.view.ScheduleGuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程适配器
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = ScheduleListAdapter.class.getSimpleName();

    /**
     * View type for the footer row. Item view types come from the beans' item types, so this value
     * must stay distinct from any type the data can carry.
     */
    private final static int VIEW_TYPE_FOOTER = 10000;

    /**
     * Set once in the constructor from 7dp converted to pixels, then applied to every row
     * container on bind.
     */
    private int cornerRadius; // 角度

    private Context mContext;

    private List<TaskDetailDataBean> mDataList;

    /**
     * Footer position: -1 means no footer, otherwise it equals mDataList.size(), so the footer
     * sits right after the last data row. Every method that changes the list size updates it.
     */
    private int bottomIndex = -1;

    /**
     * Read only by getLastViewHeihgt. It may stay null, in which case the header counts as zero
     * height with its top at 0.
     */
    private View headerView;

    /**
     * Copied onto the footer view each time the footer is bound.
     */
    private boolean bottomViewNightMode;

    private static final String sepString = " · ";

    /**
     * Built once in the constructor and reused for showing, updating and closing the first-row
     * guide.
     */
    private ScheduleGuideView mScheduleGuideView;

    /**
     * The context must be an Activity: this constructor and several methods cast it, and any other
     * context fails here with ClassCastException.
     */
    public ScheduleListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        cornerRadius = UiUtils.dip2px(context, 7);

        mScheduleGuideView = new ScheduleGuideView((Activity) mContext);
    }

    public List<TaskDetailDataBean> getDataList() {
        return mDataList;
    }

    /**
     * Keeps the caller's list object itself, so later addDataList or removal calls change that
     * same list. A null or empty list hides the footer, and with null getItemCount reports zero
     * rows.
     */
    public void setDataList(List<TaskDetailDataBean> list) {
        mDataList = list;
        if (list != null && list.size() > 0) {
            bottomIndex = list.size();
        } else {
            bottomIndex = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 组合渲染
     *
     * @param taskList  游戏列表
     * @param audioList 媒体列表
     */
    public void setDataList(List<TaskDetailDataBean> taskList, List<DayListBean.DataBean> audioList) {
        // This clears the current list in place, so a list handed in earlier through
        // setDataList(List) is emptied along with it. The footer index is then set from the
        // combined size. A null list left by setDataList(null) is replaced by a new one.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (taskList != null) {
            mDataList.addAll(taskList);
        }
        if (audioList != null) {
            mDataList.addAll(convertMediaToTask(audioList));
        }

        if (mDataList.size() > 0) {
            bottomIndex = mDataList.size();
        } else {
            bottomIndex = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 媒体转换为任务
     *
     * @param audioList 媒体列表
     * @return 任务列表
     */
    public static List<TaskDetailDataBean> convertMediaToTask(List<DayListBean.DataBean> audioList) {
        // Each media entry becomes a task whose item type is the media type. getItemViewType maps
        // a type of 0 or below to 0, so such an entry is bound by bindGameData rather than
        // bindMediaData.
        List<TaskDetailDataBean> list = new ArrayList<>();
        if (audioList != null) {
            for (DayListBean.DataBean data : audioList) {
                TaskDetailDataBean taskDetailDataBean = new TaskDetailDataBean();
                taskDetailDataBean.setItemType(data.getType());
                taskDetailDataBean.setAudioDetailBean(data);
                list.add(taskDetailDataBean);
            }

        }
        return list;
    }

    /**
     * Appends to the current list, which must be non-null, and ignores a null argument. Because
     * the footer moves only when bottomIndex is already positive, appending to a list that had no
     * footer does not add one.
     */
    public void addDataList(List<TaskDetailDataBean> list) {
        if (list != null) {
            int beginPosition = mDataList.size();
            mDataList.addAll(list);
            // Any footer moves after the new items. Only the appended range is announced,
            // starting at the old data size.
            if (bottomIndex > 0) {
                bottomIndex = mDataList.size();
            }
            // Example: 4 rows plus the footer, then 2 are appended. bottomIndex becomes 6 and
            // positions 4 and 5 are reported as inserted, which pushes the footer from position 4
            // to 6.
            notifyItemRangeInserted(beginPosition, mDataList.size() - beginPosition);
        }
    }

    /**
     * Removes one data row by adapter position and ignores out-of-range positions, including the
     * footer's. Removing the last row sets bottomIndex to 0, which the > 0 checks treat as no
     * footer, so the count drops to zero.
     */
    public void notifyDynamicItemRemoved(int position) {

        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            if (bottomIndex > 0) {
                bottomIndex = mDataList.size();
            }
            notifyItemRemoved(position);
        }
    }

    /**
     * Replaces the row and passes the new bean as the change payload. The position is expected to
     * be a valid data index.
     */
    public void notifyDynamicItemChanged(int position, TaskDetailDataBean data) {
        if (mDataList != null) {
            mDataList.set(position, data);
            notifyItemChanged(position, data);
        }
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    /**
     * Rebinds every row so the footer picks up the new mode in onBindViewHolder.
     */
    public void setIsNightMode(boolean is) {
        bottomViewNightMode = is;
        notifyDataSetChanged();
    }

    /**
     * 计算底部view高度
     */
    public int getLastViewHeihgt() {
        // Returns 0 with no data. Otherwise the footer gets R.dimen.baby_bottom_height, plus any
        // window height left unused by a 57dp allowance, the header, the rows and the footer
        // itself.
        int height = 0;
        if (mDataList != null && mDataList.size() > 0) {
            float defaultHeight = mContext.getResources().getDimension(R.dimen.baby_bottom_height);
            int headTop = headerView != null ? headerView.getTop() : 0;
            if (headTop < -10) {
                // 头部view已滚出，使用默认高度
                height = (int) defaultHeight;
            } else {
                int headHeight = headerView != null ? headerView.getHeight() : 0;
                int windowHeight = UiUtils.getWindowsHeight((Activity) mContext);
                // 每个item高度
                float itemHeight = mContext.getResources().getDimension(R.dimen.schedule_list_item_height);
                // n rows take n item heights plus n - 1 gaps of 8dp.
                int listItemsHeight = (int) (mDataList.size() * itemHeight + (mDataList.size() - 1) * UiUtils.dip2px(mContext, 8));
                // 是否有内容填满屏幕
                int number = windowHeight - UiUtils.dip2px((Activity) mContext, 57) - headHeight - listItemsHeight
                        - (int) defaultHeight;
                // Example: window 1920, 57dp = 171, header 400, rows 948, default 200 gives 1920 -
                // 171 - 400 - 948 - 200 = 201, so the footer is 401 px tall.
                if (number > 0) {
                    // 内容没有填满屏幕，需要填充空白高度
                    height = (int) defaultHeight + number;
                } else {
                    height = (int) defaultHeight;
                }
            }
        }
        return height;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position takes precedence. Any other position takes its bean's item type, and
        // a null bean or negative type maps to 0, which onBindViewHolder binds as a game row.
        int viewType = 0;
        if (bottomIndex > 0 && position == bottomIndex) {
            viewType = VIEW_TYPE_FOOTER;
        } else {
            TaskDetailDataBean bean = getItem(position);
            if (bean != null && bean.getItemType() >= 0) {
                viewType = bean.getItemType();
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All non-footer types share one layout and holder class, and the game/media split happens
        // only at bind time.
        if (viewType == VIEW_TYPE_FOOTER) {
            HomeBabyBottomView view = new HomeBabyBottomView(mContext);
            return new FooterViewHolder(view);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_list, parent, false);
            return new ScheduleViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recomputed from the current data, so the footer/game/media branch matches what is now at
        // this position.
        final int type = getItemViewType(position);
        if (type == VIEW_TYPE_FOOTER) {
            // Recalculated on every bind, because the result depends on the header's current top
            // and the row count.
            int height = getLastViewHeihgt();
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            HomeBabyBottomView view = (HomeBabyBottomView) ((FooterViewHolder) holder).itemView;
            view.setLayoutParams(params);
            view.setIsNightMode(bottomViewNightMode);
        } else {
            final TaskDetailDataBean dataBean = getItem(position);
            final ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;
            // Radius and backgrounds are reset on every bind, since a holder can be recycled
            // between game and media rows.
            viewHolder.containerView.setRadius(cornerRadius);
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.containerView, R.color.b_5, 7);
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.typeView, R.color.b_23, 5);
            if (type == 0) {
                // 游戏
                bindGameData(viewHolder, dataBean, position);
            } else {
                // 媒体
                bindMediaData(viewHolder, dataBean, position);
            }
        }
    }

    /**
     * 绑定游戏数据
     */
    private void bindGameData(ScheduleViewHolder viewHolder, final TaskDetailDataBean dataBean, final int position) {
        if (viewHolder == null || dataBean == null) {
            return;
        }
        // Status "2" swaps the arrow for the status icon. Every other status, including null,
        // shows the arrow.
        if ("2".equals(dataBean.getStatus())) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        viewHolder.typeView.setText("游戏");
        viewHolder.nameView.setText(dataBean.getCourse().getName() != null ? dataBean.getCourse().getName() : "");
        List<TaskDetailDataBean.OritentationList> orientationList = dataBean.getCourse().getOrientation_list();
        if (orientationList != null && orientationList.size() > 0) {
            viewHolder.orientationView.setVisibility(View.VISIBLE);
            viewHolder.orientationView.setText(getOrientationDesc(orientationList));
        } else {
            viewHolder.orientationView.setVisibility(View.GONE);
        }

        // Only the row at position 0 can trigger the guide, and showFirstGuide further requires
        // the stored first-show preference.
        if (position == 0) {
            showFirstGuide(viewHolder.itemView);
        }
        // Hidden here because a recycled media row may have left the play icon visible.
        viewHolder.playIconView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mContext, dataBean.getCourse().getList_img(), viewHolder.coverView, GlobalDefine.emptyOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Posted to the view's message queue so the guide update runs after this callback
                // returns. updateFirstGuide acts only for position 0.
                view.post(() -> updateFirstGuide(position));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the task id, media type 0 and the whole bean under
                // "task_detail", so the bean must be Serializable for putSerializable.
                Bundle bundle = new Bundle();
                bundle.putString("content_id", dataBean.getId());
                bundle.putInt("media_type", 0);
                bundle.putSerializable("task_detail", dataBean);
                ActivityUtils.next((Activity) mContext, TaskDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 绑定媒体数据
     */
    private void bindMediaData(ScheduleViewHolder viewHolder, final TaskDetailDataBean taskDataBean, final int position) {
        // Returns before touching any view, so a row without a wrapped media bean keeps whatever
        // its holder showed last.
        if (viewHolder == null || taskDataBean == null || taskDataBean.getAudioDetailBean() == null) {
            return;
        }

        final DayListBean.DataBean dataBean = taskDataBean.getAudioDetailBean();
        // The redirect type decides both the play-icon visibility and the album screen opened on
        // click: 1 books, 2 video, 3 song.
        final int redirectType = TagManager.getInstance().getMediaRedirectType(dataBean.getType());

        viewHolder.arrowView.setVisibility(View.VISIBLE);
        viewHolder.statusView.setVisibility(View.GONE);

        viewHolder.typeView.setText(dataBean.getTypeName());
        viewHolder.nameView.setText(dataBean.getName() != null ? dataBean.getName() : "");
        List<DayListBean.DataBean.TagsBean> orientationList = dataBean.getTags();
        if (orientationList != null && orientationList.size() > 0) {
            viewHolder.orientationView.setVisibility(View.VISIBLE);
            viewHolder.orientationView.setText(getTagDesc(orientationList));
        } else {
            viewHolder.orientationView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(mContext, dataBean.getCover(), viewHolder.coverView, GlobalDefine.emptyOption);

        // Only song albums (redirect type 3) show the play icon. The listener is attached for
        // every media row, but a GONE icon receives no taps.
        boolean isSong = redirectType == 3 ? true : false;
        viewHolder.playIconView.setVisibility(isSong ? View.VISIBLE : View.GONE);
        viewHolder.playIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new bean whose id is the entry's object id and copies its display and
                // audio-list fields, then plays that list from index 0.
                DayListBean.DataBean newDataBean = new DayListBean.DataBean();
                newDataBean.setId(dataBean.getObjectId());
                newDataBean.setFavType(dataBean.getFavType());
                newDataBean.setCover(dataBean.getCover());
                newDataBean.setIsFav(dataBean.getIsFav());
                newDataBean.setName(dataBean.getName());
                newDataBean.setAudioList(dataBean.getAudioList());
                newDataBean.setTags(dataBean.getTags());
                newDataBean.setTypeName(dataBean.getTypeName());
                newDataBean.setList_size(dataBean.getList_size());
                newDataBean.setItemType(dataBean.getItemType());
                newDataBean.setMore(dataBean.getMore());
                SongPlayManager.getInstance(mContext).playAllMusic(newDataBean, 0);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("content_id", dataBean.getObjectId());
                // Redirect types other than 1, 2 and 3 make the row click do nothing.
                if (redirectType == 1) {
                    ActivityUtils.next((Activity) mContext, BooksAlbumActivity.class, bundle);
                } else if (redirectType == 2) {
                    ActivityUtils.next((Activity) mContext, VideoAlbumActivity.class, bundle);
                } else if (redirectType == 3) {
                    ActivityUtils.next((Activity) mContext, SongAlbumActivity.class, bundle);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mDataList != null) {
            // Adds one row for the footer whenever bottomIndex is positive.
            return mDataList.size() + (bottomIndex > 0 ? 1 : 0);
        } else {
            return 0;
        }
    }

    public TaskDetailDataBean getItem(int position) {
        // Returns null for the footer position and any out-of-range index, and the bind and
        // view-type code treats that as no data.
        if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    /**
     * 获得前三个标签用 " · " 拼接的字符串
     */
    public static String getOrientationDesc(List<TaskDetailDataBean.OritentationList> orientationList) {
        // Looks only at the first three entries. Empty names are skipped without being replaced,
        // and the trailing separator is cut off at the end. Example: names "A", "", "B", "C" give
        // "A · B", and three empty names give "".
        StringBuilder sb = new StringBuilder();
        if (orientationList != null && orientationList.size() > 0) {
            int i = 0;
            for (TaskDetailDataBean.OritentationList bean : orientationList) {
                if (!TextUtils.isEmpty(bean.getName())) {
                    sb.append(bean.getName()).append(sepString);
                }
                i++;
                if (i >= 3) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                return sb.substring(0, sb.length() - sepString.length());
            }
        }
        return "";
    }

    /**
     * 获得前三个标签用 " · " 拼接的字符串
     */
    public static String getTagDesc(List<DayListBean.DataBean.TagsBean> orientationList) {
        // Same rules as getOrientationDesc, applied to media tags.
        StringBuilder sb = new StringBuilder();
        if (orientationList != null && orientationList.size() > 0) {
            int i = 0;
            for (DayListBean.DataBean.TagsBean bean : orientationList) {
                if (!TextUtils.isEmpty(bean.getName())) {
                    sb.append(bean.getName()).append(sepString);
                }
                i++;
                if (i >= 3) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                return sb.substring(0, sb.length() - sepString.length());
            }
        }
        return "";
    }

    // 显示引导
    private void showFirstGuide(final View anchorView) {
        // The stored preference gates the overlay. The show call is posted to the anchor view so
        // it runs after the current binding finishes.
        if (SaveDataHelper.getInstance().getEducationPreference().isFirstShowSchedule()) {
            anchorView.post(() -> mScheduleGuideView.showGuideView(anchorView));
        }
    }

    /**
     * Called after the first row's cover loads. Other positions are ignored.
     */
    final void updateFirstGuide(int position) {
        if (position == 0) {
            mScheduleGuideView.updateGuideView();
        }
    }

    /**
     * 关闭第一条列表的引导蒙层
     */
    public boolean closeGuideView() {
        // Passes on the result of ScheduleGuideView.closeGuideView, or returns false when no guide
        // view exists.
        return mScheduleGuideView == null ? false : mScheduleGuideView.closeGuideView();
    }

    /**
     * Holds the HomeBabyBottomView footer. Its height and night mode are set in onBindViewHolder.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's child views once per inflated item_schedule_list layout, so each bind
     * reuses them.
     */
    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public RoundRectLayout containerView;
        public TextView typeView;
        public TextView nameView;
        public TextView orientationView;
        public ImageView coverView;
        public ImageView playIconView;
        public ImageView arrowView;
        public ImageView statusView;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            containerView = (RoundRectLayout) itemView.findViewById(R.id.container);
            typeView = (TextView) itemView.findViewById(R.id.type);
            nameView = (TextView) itemView.findViewById(R.id.name);
            orientationView = (TextView) itemView.findViewById(R.id.orientation);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            playIconView = (ImageView) itemView.findViewById(R.id.play_icon);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_image);
            statusView = (ImageView) itemView.findViewById(R.id.status_view);
        }
    }
}
