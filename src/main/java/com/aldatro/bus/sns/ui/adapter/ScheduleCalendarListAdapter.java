/*
 * Shows one calendar day's schedule in a RecyclerView: game tasks and media entries converted to
 * tasks share one list, and an optional footer row follows the last item. setDataList rebuilds the
 * list and decides the footer from the query time, so setQueryTime has to run first. addDataList
 * and notifyDynamicItemRemoved keep the footer at the end of the list. The footer's position and
 * type live in two fields that getItemViewType, getItemCount and the bind path all read. Type-0
 * rows bind as games and open the task detail screen; other types bind as media and open an album
 * screen chosen by the media's redirect type.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.base.ui.view.RoundRectLayout;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.tools.TagManager;
import com.aldatro.bus.sns.ui.activity.TaskDetailActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleCalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds task rows only; the footer is never stored here and exists only through bottomIndex
     * and bottomType.
     */
    private List<TaskDetailDataBean> mDataList;
    private Context mContext;
    private static final int BOTTOM_ITEM_TYPE_FIRST = 10000;
    private static final int BOTTOM_ITEM_TYPE_FUTURE = 10001;
    /**
     * Pixel value of 7dp, computed once in the constructor and applied to every task row's rounded
     * container.
     */
    private int cornerRadius;
    public static final String TAG = ScheduleCalendarListAdapter.class.getSimpleName();
    /**
     * The day being displayed, in milliseconds; getBottomType compares it with the current date.
     */
    private long mQueryTime;
    /**
     * Either -1 for no footer or one of the two BOTTOM_ITEM_TYPE constants; it doubles as the
     * footer's view type.
     */
    private int bottomType=-1;
    /**
     * Adapter position of the footer, equal to the task count when a footer exists, otherwise -1.
     */
    private int bottomIndex=-1;

    public ScheduleCalendarListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<TaskDetailDataBean>();
        cornerRadius = UiUtils.dip2px(context,7);
    }

    public List<TaskDetailDataBean> getDataList() {
        return mDataList;
    }

    /**
     * Media entries are appended after the tasks, so games always come first within a day.
     */
    public void setDataList(List<TaskDetailDataBean> value,List<DayListBean.DataBean> audioData) {
        mDataList.clear();
        if(value!=null) {
            mDataList.addAll(value);
        }
        if(audioData!=null){
            mDataList.addAll(ScheduleListAdapter.convertMediaToTask(audioData));
        }
        bottomType =getBottomType();
        // The footer position is fixed here. addDataList and notifyDynamicItemRemoved move it to
        // the new end; the change method does not recompute it.
        bottomIndex =bottomType>0?mDataList.size() : -1;
        notifyDataSetChanged();
    }

    /**
     * Appends, keeps any footer after the new items, and notifies only the inserted range.
     */
    public void addDataList(List<TaskDetailDataBean> value) {
        if(value!=null) {
            int seat = mDataList.size();
            mDataList.addAll(value);
            int count = mDataList.size() - seat;
            // A missing footer (-1) stays missing, because appending never re-evaluates the footer
            // type.
            if (bottomIndex > 0) {
                bottomIndex = mDataList.size();
            }
            notifyItemRangeInserted(seat, count);
        }
    }

    public void notifyDynamicItemRemoved(int position) {
        // Out-of-range positions, including the footer's own position, are ignored.
        if (position>=0 && position < mDataList.size()) {
            mDataList.remove(position);
            // If this removes the last task, bottomIndex becomes 0, the check in getItemCount
            // fails, and the footer stops being counted.
            if (bottomIndex > 0) {
                bottomIndex = mDataList.size();
            }
            notifyItemRemoved(position);
        }
    }

    /**
     * Replaces the task in place and passes it as the change payload; the footer's type and
     * position are left as they were.
     */
    public void notifyDynamicItemChanged(int position,TaskDetailDataBean data){
        if(mDataList!=null){
            mDataList.set(position,data);
            notifyItemChanged(position,data);
        }
    }

    public void setQueryTime(long queryTime){
        mQueryTime = queryTime;
    }

    /**
     * Returns FUTURE for a day after today, FIRST for the day that counts as the baby's first day,
     * and -1 otherwise or when the list is empty.
     */
    private int getBottomType(){
        int type=-1;
        if(mDataList==null||mDataList.size()<=0)return type;
        //未来日期
        Date today = new Date();
        boolean isSameDay = BabyTools.isSameDay(mQueryTime,today.getTime());
        // isSameDay is tested first so that a later time on the current day is not treated as a
        // future day.
        boolean isFuture = (!isSameDay)&&mQueryTime > today.getTime();
        if(isFuture){
            type = BOTTOM_ITEM_TYPE_FUTURE;
        }else {
            //最早日期
            int dayTime =isSameDay?0:BabyTools.getDaysBetween(new Date(mQueryTime),today);
            BusUserUgcBean bean = (BusUserUgcBean) AppEngine.getInstance().getUserInfoHelper().getUserUgc();
            BusUserUgcBean.UserUgcDataBean baby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            int createDay = baby == null ? 1 : baby.getCreateDay();
            if (dayTime == (createDay - 1)) {
                type = BOTTOM_ITEM_TYPE_FIRST;
            }
        }
        return  type;
    }

    @Override
    public int getItemViewType(int position) {
        // With no footer, bottomIndex is -1 and never matches a real position.
        if(position==bottomIndex){
            return bottomType;
        }else {
            TaskDetailDataBean dataBean = getItem(position);
            // Item type 0 means a game task; any other value is treated as media in
            // onBindViewHolder.
            return dataBean != null ? dataBean.getItemType() : 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows are recognised by matching the current bottomType rather than by position.
        if(viewType== bottomType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_calendar_bottom,parent,false);
            return new ScheduleViewBottomHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_calendar_list,parent,false);
            return new ScheduleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        // Of the two constants, only FIRST shows text; the FUTURE footer is bound with its text
        // hidden and empty.
        if(viewType== bottomType) {
            ScheduleViewBottomHolder viewHolder = (ScheduleViewBottomHolder)holder;
            if(viewType==BOTTOM_ITEM_TYPE_FIRST){
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.textView.setText("今天要开始第一天的互动了，和宝宝一起成长吧~");
            }else if(viewType==BOTTOM_ITEM_TYPE_FUTURE){
                viewHolder.textView.setText("");
                viewHolder.textView.setVisibility(View.GONE);
            }
        }else {
            final TaskDetailDataBean dataBean = getItem(position);
            ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;
            // Radius and backgrounds are reset on every bind because holders are reused across
            // rows.
            viewHolder.containerView.setRadius(cornerRadius);
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.containerView, R.color.b_2, 7);
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.typeView, R.color.b_23, 5);
            if (viewType == 0) {
                bindGameData(viewHolder, dataBean, position);
            } else {
                bindMediaData(viewHolder, dataBean, position);
            }
        }
    }

    private void bindGameData(ScheduleViewHolder viewHolder, final TaskDetailDataBean dataBean, final int position) {
        if (viewHolder == null || dataBean == null) return;
        viewHolder.statusLayout.setVisibility(View.VISIBLE);
        // Status "2" shows who completed the task: their avatar, or a default avatar chosen by
        // relation when no URL is set, plus their role and the mask overlay.
        if("2".equals(dataBean.getStatus())){
            //已完成 头像有头像
            String relation = BabyTools.getRelation(mContext, dataBean.getComplete_user_role());
            if(TextUtils.isEmpty(dataBean.getComplete_user_avatar())){
                viewHolder.statusAvatar.setImageResource(BabyTools.getUserAvatarRes(relation));
            }else{
               ImageLoader.getInstance().displayImage(mContext,dataBean.getComplete_user_avatar(),viewHolder.statusAvatar, BabyTools.getUserAvatarOption(relation));
            }
            viewHolder.statusRole.setText(dataBean.getComplete_user_role());

            viewHolder.statusMask.setVisibility(View.VISIBLE);
            viewHolder.statusRole.setVisibility(View.VISIBLE);
        }else {
            //状态 未完成
            viewHolder.statusAvatar.setImageResource("0".equals(dataBean.getStatus()) ? R.drawable.bitmap_s : R.drawable.footprint_zw);
            viewHolder.statusMask.setVisibility(View.GONE);
            viewHolder.statusRole.setVisibility(View.GONE);
        }
        // getCourse() is dereferenced without a check, so game tasks are expected to carry a
        // course.
        viewHolder.nameView.setText(dataBean.getCourse().getName()!=null?dataBean.getCourse().getName():"");
        viewHolder.typeView.setText("游戏");
        List<TaskDetailDataBean.OritentationList> orientationList = dataBean.getCourse().getOrientation_list();
        if(orientationList!=null&&orientationList.size()>0){
            viewHolder.orientationView.setVisibility(View.VISIBLE);
            viewHolder.orientationView.setText(ScheduleListAdapter.getOrientationDesc(orientationList));
        }else{
            viewHolder.orientationView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("content_id", dataBean.getId());
                bundle.putInt("media_type", 0);
                bundle.putSerializable("task_detail", dataBean);
                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context for clicks to work.
                ActivityUtils.next((Activity) mContext, TaskDetailActivity.class, bundle);
            }
        });
    }

    private void bindMediaData(ScheduleViewHolder viewHolder, final TaskDetailDataBean taskDataBean, final int position){
        if (viewHolder == null || taskDataBean == null) return;
        // Media rows read everything from the wrapped audio detail bean produced by
        // convertMediaToTask.
        final DayListBean.DataBean dataBean = taskDataBean.getAudioDetailBean();
        // Media rows have no completion state, so the whole status block is hidden.
        viewHolder.statusLayout.setVisibility(View.GONE);
        viewHolder.nameView.setText(dataBean.getName()!=null?dataBean.getName():"");
        viewHolder.typeView.setText(dataBean.getTypeName());
        List<DayListBean.DataBean.TagsBean> tags = dataBean.getTags();
        if (tags != null && tags.size() > 0) {
            viewHolder.orientationView.setVisibility(View.VISIBLE);
            viewHolder.orientationView.setText(ScheduleListAdapter.getTagDesc(tags));
        } else {
            viewHolder.orientationView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("content_id", dataBean.getObjectId());
                // Redirect types other than 1, 2 and 3 leave the click with no action.
                int redirectType = TagManager.getInstance().getMediaRedirectType(dataBean.getType());
                if (redirectType == 1) {
                    //book
                    ActivityUtils.next((Activity) mContext, BooksAlbumActivity.class, bundle);
                } else if (redirectType == 2) {
                    //video
                    ActivityUtils.next((Activity) mContext, VideoAlbumActivity.class, bundle);
                } else if (redirectType == 3) {
                    //song
                    ActivityUtils.next((Activity) mContext, SongAlbumActivity.class, bundle);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // Adds one row for the footer only when bottomIndex is positive, which requires a footer
        // type and at least one task.
        return mDataList != null ? (mDataList.size()+(bottomIndex>0?1:0)) : 0;
    }

    public TaskDetailDataBean getItem(int position) {
        // Returns null for any position outside the task list, including the footer's index.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }


    /**
     * Caches the views of a task row inflated from item_schedule_calendar_list so binding does not
     * repeat the lookups.
     */
    private static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public RoundRectLayout containerView;
        public TextView nameView;
        public TextView typeView;
        public TextView orientationView;
        public View statusLayout;
        public CircleImageView statusAvatar;
        public ImageView statusMask;
        public TextView statusRole;
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            containerView = (RoundRectLayout) itemView.findViewById(R.id.container);
            nameView = (TextView) itemView.findViewById(R.id.name);
            typeView = (TextView) itemView.findViewById(R.id.type);
            orientationView = (TextView) itemView.findViewById(R.id.orientation);
            statusLayout =itemView.findViewById(R.id.status_layout);
            statusAvatar =(CircleImageView)itemView.findViewById(R.id.status_avatar);
            statusMask = (ImageView)itemView.findViewById(R.id.status_mask);
            statusRole=(TextView)itemView.findViewById(R.id.status_role);
        }
    }

    /**
     * Footer row from item_schedule_calendar_bottom, holding only the message text.
     */
    private static class ScheduleViewBottomHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public ScheduleViewBottomHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
