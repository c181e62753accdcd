/*
 * Shows favourite items in a RecyclerView, giving each row a cover image and a name, plus a tag
 * label only when the adapter was built with type "-1". The tag label is looked up in a map keyed
 * by the item's object type. The constructor builds one shared click listener and the tag map
 * before any holder exists, and each holder created later attaches that same listener to its row.
 * On a click the listener reads the holder back from the row's tag, which is set during binding,
 * and opens a screen chosen by the object type. Callers feed data through setDataList and
 * addDataList, and edit single rows through the two notifyDynamic methods, each of which changes
 * the list and sends the matching notification.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.FavListBean;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.TaskDetailActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;

import java.util.HashMap;
import java.util.List;

public class FavListAdapter extends RecyclerView.Adapter<FavListAdapter.FavViewHolder> {

    public static final String TAG = FavListAdapter.class.getSimpleName();

    private Context mContext;
    private List<FavListBean.DataBean> mDataList;
    private View.OnClickListener mClickListener;

    /**
     * Maps an object type, written as a string, to the label shown in the tag view; it is filled
     * once in initTagMap and read on every bind.
     */
    private HashMap<String, String> mTagMap;

    /**
     * Filter type given at construction; only the value "-1" makes rows show their tag.
     */
    private String mType;

    /**
     * 构造
     */
    public FavListAdapter(Context context, String type) {
        this.mContext = context;
        this.mType = type;
        // The listener must exist before any holder is built, because FavViewHolder attaches
        // mClickListener in its own constructor.
        createListener();
        initTagMap();
    }


    /**
     * Keeps the given list itself rather than a copy, so later add and remove calls change the
     * caller's list; a null argument is ignored and the old data stays.
     */
    public void setDataList(List<FavListBean.DataBean> dataList) {
        if (dataList != null) {
            this.mDataList = dataList;
            this.notifyDataSetChanged();
        }
    }

    public void addDataList(List<FavListBean.DataBean> dataList) {
        if (dataList != null) {
            // Example: with 10 rows present and 5 new items, startPosition is 10, and rows 10 to
            // 14 are reported as inserted.
            int startPosition = mDataList.size();
            this.mDataList.addAll(dataList);
            notifyItemRangeInserted(startPosition, (mDataList.size() - startPosition));
        }
    }

    /**
     * Removes the item only when the position lies inside the list, then reports a removal at that
     * position.
     */
    public void notifyDynamicItemRemoved(int position) {
        if (position >= 0 && position < getItemCount()) {
            mDataList.remove(position);
        }
        notifyItemRemoved(position);
    }

    /**
     * Replaces the item in place and passes the new bean as the change payload; the position must
     * lie inside the list.
     */
    public void notifyDynamicItemChanged(int position, FavListBean.DataBean dataBean) {
        if (mDataList != null) {
            mDataList.set(position, dataBean);
            notifyItemChanged(position, dataBean);
        }
    }


    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply, but does not attach, because
        // RecyclerView adds the view itself.
        return new FavViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fav_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FavViewHolder holder, int position) {
        FavListBean.DataBean dataBean = getItem(position);
        if (dataBean != null) {
            //封面
            ImageLoader.getInstance().displayImage(mContext, dataBean.getCover(), holder.coverView);
            //tag
            int tagType = dataBean.getObjectType();
            if ("-1".equals(mType)) {
                holder.tagView.setVisibility(View.VISIBLE);
                // A type missing from mTagMap gives null from get, so the tag shows empty text.
                holder.tagView.setText(mTagMap.get(String.valueOf(tagType)));
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            //内容名称
            holder.nameView.setText(dataBean.getName());
            // Stores the holder for the shared click listener, which reads its current position in onClick.
            holder.itemView.setTag(holder);
        }
    }

    @Override
    public int getItemCount() {
        // With no list yet the adapter reports zero rows, so it can be attached before setDataList
        // is called.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    public FavListBean.DataBean getItem(int position) {
        // Returns null for any position outside the list, including -1 from getAdapterPosition, so
        // callers check for null instead of catching an exception.
        return (position >= 0 && position < getItemCount()) ? mDataList.get(position) : null;
    }

    /**
     * 初始化tag列表
     */
    private void initTagMap() {
        // Seeds the keys "-1" and "0", then adds each non-null saved media type keyed by its
        // redirect data; a saved entry with the same key overwrites a seeded label.
        mTagMap = new HashMap<>();
        MediaTypeListBean.DataBean allBean = new MediaTypeListBean.DataBean();
        allBean.setName("全部");
        allBean.setRedirectData("-1");
        allBean.setRedirectType("-1");

        MediaTypeListBean.DataBean evalBean = new MediaTypeListBean.DataBean();
        evalBean.setName("互动游戏");
        evalBean.setRedirectData(String.valueOf(0));
        evalBean.setRedirectType(String.valueOf(0));
        mTagMap.put("-1", "全部");
        mTagMap.put(String.valueOf(0), "互动游戏");
        MediaTypeListBean listBean = SaveDataHelper.getInstance().getEducationPreference().getMediaTypeList();
        if (listBean != null) {
            List<MediaTypeListBean.DataBean> tagList = listBean.getData();
            if (tagList != null && tagList.size() != 0) {
                for (MediaTypeListBean.DataBean dataBean : tagList) {
                    if (dataBean != null) {
                        mTagMap.put(dataBean.getRedirectData(), dataBean.getName());
                    }
                }
            }

        }

    }

    /**
     * 创建监听事件
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the current adapter position of the holder stored in the tag.
                FavViewHolder holder = (FavViewHolder) v.getTag();
                // getAdapterPosition can return -1 while a layout change is pending; getItem then
                // yields null and the click is ignored.
                int position = holder.getAdapterPosition();
                FavListBean.DataBean dataBean = getItem(position);
                if (dataBean != null) {
                    String objId = dataBean.getObjectId();
                    Bundle albumBundle = new Bundle();
                    albumBundle.putString("content_id", objId);
                    // Type 0 opens the task detail with a content type and media type 1; types 1
                    // to 4 open album screens with only the content id; any other type does
                    // nothing.
                    switch (dataBean.getObjectType()) {
                        case 0:
                            albumBundle.putInt("content_type", dataBean.getObjectType());
                            albumBundle.putInt("media_type", 1);
                            // mContext is cast to Activity, so the adapter must be built with an
                            // Activity context for row clicks to work.
                            ActivityUtils.next((Activity) mContext, TaskDetailActivity.class, albumBundle);
                            break;
                        case 1:
                            ActivityUtils.next((Activity) mContext, BooksAlbumActivity.class, albumBundle);
                            break;
                        case 2:
                            ActivityUtils.next((Activity) mContext, VideoAlbumActivity.class, albumBundle);
                            break;
                        case 3:
                        case 4:
                            ActivityUtils.next((Activity) mContext, SongAlbumActivity.class, albumBundle);
                            break;

                    }
                }
            }
        };

    }

    public class FavViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView tagView;
        private ImageView coverView;

        public FavViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.my_favorite_name);
            tagView = (TextView) itemView.findViewById(R.id.my_favorite_tag);
            coverView = (ImageView) itemView.findViewById(R.id.my_favorite_cover);
            // Styling is applied once per holder here rather than on every bind.
            BtnStyleUtils.setNormalBackground(mContext, coverView, R.color.b_1, 5);
            itemView.setOnClickListener(mClickListener);

        }
    }
}
