/*
 * Lets the user rearrange subscribed channels and move channels between a draggable subscribed
 * grid and a grid of remaining channels, then saves the result and returns the selected channel's
 * index. onCreate reads the starting index, binds views, and builds both lists from the locally
 * stored tag data; the subscribed list comes from the device tags and the other list from the
 * trends tags not already subscribed. A tap moves an item by appending it to the target adapter,
 * flying a bitmap snapshot across a window overlay, and then finishing the removal in the source
 * adapter. The back key and the close button both call exitActivity, which saves locally, syncs
 * the server, sets the result and closes after the button animation.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.ChannelItem;
import com.aldatro.bus.sns.bean.TagListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.DragAdapter;
import com.aldatro.bus.sns.ui.adapter.OtherAdapter;
import com.aldatro.bus.sns.ui.view.channelmanage.DragGrid;
import com.aldatro.bus.sns.ui.view.channelmanage.OtherGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = ChannelManagerActivity.class.getSimpleName();

    private TextView         mEditButton;
    private TextView           mDescView;
    private ImageView        mCloseView;
    private DragGrid         userGridView;
    private OtherGridView    otherGridView;
    private DragAdapter userAdapter;
    private OtherAdapter otherAdapter;

    /**
     * Index of the channel to mark selected, taken from the "content_info" extra; it must be read
     * before initData because getUserChannel uses it.
     */
    private int initChannelPos;

    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    private ArrayList<ChannelItem> otherChannelList = new ArrayList<>();

    private TagListBean.DataBean tagDataBean;

    /**
     * True while a move animation is running; onItemClick ignores taps until it is cleared, so a
     * second move cannot start on half-updated adapters.
     */
    private boolean isMove = false;

    /**
     * Number of fixed subscribed tags, counted once in getUserChannel and reported to DragGrid
     * through getFixedCount.
     */
    private int mFixedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manager);

        Intent intent = getIntent();
        if (intent != null) {
            initChannelPos = intent.getIntExtra("content_info", 0);
        }

        // initView must run first because initData sets adapters and click listeners on the grids
        // it looks up.
        initView();
        initData();
    }

    private void initView() {

        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        // The drag callbacks run only on user touches after setup, so the adapter and text views
        // they read are already bound; canDrag still checks for a null adapter.
        userGridView.setDragListener(new DragGrid.DragListener(){

            @Override
            public boolean canDrag(int postion) {
                // Fixed channels may not be dragged; a null adapter or item falls through to true.
                if (userAdapter != null){
                    ChannelItem item = userAdapter.getItem(postion);
                    if (item != null) {
                        boolean fix = item.isFixed();
                        if (fix) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public void dragStart() {
                // Starting a drag switches to edit mode only once, and updates the grid flag and
                // both labels the same way the edit button does.
                if (userAdapter != null && !userAdapter.isEditing()){
                    userAdapter.changeEditStatus();
                    userGridView.setIsEditing(userAdapter.isEditing());
                    mEditButton.setText(getString(R.string.tab_manager_done));
                    mDescView.setText(getString(R.string.tab_manager_drag_hint));
                }
            }

            @Override
            public int getFixedCount() {
                return mFixedCount;
            }

            @Override
            public void itemClickListener(View item, int pos) {
                dragItemClick(item, pos);
            }

        });

        mDescView = (TextView) findViewById(R.id.tab_desc_text);
        mEditButton = (TextView) findViewById(R.id.tab_edit_btn);
        mEditButton.setOnClickListener(this);
        mCloseView = (ImageView) findViewById(R.id.close_button);
        mCloseView.setOnClickListener(this);
    }

    private void initData() {
        // 获得用户保存的tabs，在退出将列表tab保存至服务器

        tagDataBean = SaveDataHelper.getInstance().getDynamicListPreference().getTagList();

        // Both lists are built from the same snapshot of tag data, which saveChannel later
        // rewrites and stores.
        userChannelList = getUserChannel(tagDataBean);

        otherChannelList = getOtherChannel(tagDataBean);

        userAdapter = new DragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);

        //设置GRIDVIEW的ITEM的点击监听
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    /**
     * 获取已订阅频道
     */
    private ArrayList<ChannelItem> getUserChannel(TagListBean.DataBean tagDataBean) {
        ArrayList<ChannelItem> dataList = new ArrayList<>();

        // With no stored data or no device tags the list stays empty, and no channel is marked
        // selected.
        if (tagDataBean != null && tagDataBean.getDevice_tags() != null) {
            List<TagListBean.DataBean.TagsBean> deviceTagLst = tagDataBean.getDevice_tags();
            int size = deviceTagLst.size();
            for (int i = 0; i < size; i ++) {
                TagListBean.DataBean.TagsBean tagsBean = deviceTagLst.get(i);
                // Items are numbered from the tag's index plus 3, so the first device tag gets 3
                // and the second gets 4.
                ChannelItem item = new ChannelItem(tagsBean.getId(), tagsBean.getName(), tagsBean.isFixed(), i + 3, 0);
                dataList.add(item);
                if (tagsBean.isFixed()) {
                    mFixedCount ++;
                }
            }
        }

        // Only an index inside the list is marked; with 5 channels, an index of 2 selects the
        // third one, while 7 selects none.
        if (initChannelPos >= 0 && dataList.size() > initChannelPos) {
            dataList.get(initChannelPos).setSelected(1); // 当前选中频道
        }

        return dataList;

    }

    /**
     * 获取其他未订阅频道
     */
    private ArrayList<ChannelItem> getOtherChannel(TagListBean.DataBean tagDataBean) {
        ArrayList<ChannelItem> dataList = new ArrayList<>();

        // Device tag ids are collected first so trends tags that are already subscribed can be
        // skipped in a single pass.
        Set<Integer> deviceTagSet = new HashSet<>();
        if (tagDataBean != null && tagDataBean.getDevice_tags() != null) {
            for (TagListBean.DataBean.TagsBean tagsBean : tagDataBean.getDevice_tags()) {
                deviceTagSet.add(tagsBean.getId());
            }
        }
        if (tagDataBean != null && tagDataBean.getTrends_tags() != null) {
            int i = 0;
            for (TagListBean.DataBean.TagsBean tagsBean : tagDataBean.getTrends_tags()) {
                if (! deviceTagSet.contains(tagsBean.getId())) {
                    // The counter advances only for tags that are kept, so numbering stays
                    // continuous; with trends ids 1, 2, 3 and device id 2, tag 1 gets 0 and tag 3
                    // gets 1.
                    ChannelItem item = new ChannelItem(tagsBean.getId(), tagsBean.getName(), tagsBean.isFixed(), i++, 0);
                    dataList.add(item);
                }
            }
        }

        return dataList;
    }

    private void exitActivity() {
        // Saving and setting the result happen before the animation, so they are done even though
        // the activity only closes when the animation ends.
        saveChannel();
        setResultData();
        // 关闭按钮动画
        RotateAnimation animation = new RotateAnimation(0.0F, 45.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // The close button turns 45 degrees about its centre over 200 ms and, because of
        // setFillAfter, stays turned until goBack runs.
        animation.setDuration(200L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ActivityUtils.goBack(ChannelManagerActivity.this, RESULT_OK, R.anim.alpha_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mCloseView.startAnimation(animation);
    }

    /** 保存选中的栏目 */
    private void saveChannel() {
        // Nothing is saved or synced when the trends list is missing, because it is the source of
        // the tag objects that get stored.
        if (tagDataBean != null && tagDataBean.getTrends_tags() != null) {
            Map<Integer, TagListBean.DataBean.TagsBean> allTagMap = new HashMap<>();
            for (TagListBean.DataBean.TagsBean tagsBean : tagDataBean.getTrends_tags()) {
                allTagMap.put(tagsBean.getId(), tagsBean);
            }
            StringBuilder sb = new StringBuilder();
            List<TagListBean.DataBean.TagsBean> deviceTagList = new ArrayList<>();
            // The adapter's current list gives the user's final order, including drags and moves;
            // channels whose id is not among the trends tags are dropped.
            List<ChannelItem> channels = userAdapter.getChannnelLst();
            if (channels != null) {
                for (ChannelItem channelItem : channels) {
                    if (allTagMap.containsKey(channelItem.getId())) {
                        deviceTagList.add(allTagMap.get(channelItem.getId()));
                        sb.append(channelItem.getId()).append(",");
                        // Each kept channel is also reported as an analytics event carrying its
                        // name.
                        MobclickAgent.onEvent(this, "user_like_channel", channelItem.getName());
                    }
                }
            }
            tagDataBean.setDevice_tags(deviceTagList);
            SaveDataHelper.getInstance().getDynamicListPreference().saveTagList(tagDataBean);

            // 同步到服务器
            DynamicDao dao = new DynamicDao();
            HashMap<String, String> paramsMap = new HashMap<>();

            // The trailing comma is cut off, so ids 4 and 7 give "4,7", and an empty selection
            // sends an empty string.
            paramsMap.put("params[tag_ids]", sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
            dao.syncHomeTagList(paramsMap, 1000, TAG);
        }
    }

    private void setResultData() {
        // Counts items up to the first selected one; if nothing is selected the loop runs to the
        // end, so with 4 channels the result is 4.
        int position = 0;
        // 返回当前选中的item
        List<ChannelItem> channels = userAdapter.getChannnelLst();
        for (ChannelItem item : channels) {
            if (item.getSelected() == 1) {
                break;
            }
            position++;
        }
        // 返回当前选中频道的索引
        Intent intent = new Intent();
        // The reply uses the same "content_info" key that onCreate reads the starting index from.
        intent.putExtra("content_info", position);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back is consumed here so it goes through the same save-and-animate exit as the close
        // button.
        case KeyEvent.KEYCODE_BACK:
            exitActivity();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tab_edit_btn) {
            if (userAdapter != null) {
                // Toggles edit mode and keeps the grid's flag, the button text and the hint text
                // in step with the adapter.
                userAdapter.changeEditStatus();
                userGridView.setIsEditing(userAdapter.isEditing());
                mEditButton.setText(userAdapter.isEditing() ? getString(R.string.tab_manager_done) : getString(R.string.tab_manager_edit));
                mDescView.setText(userAdapter.isEditing() ? getString(R.string.tab_manager_drag_hint) : getString(R.string.tab_manager_click_hint));
            }
        } else if (viewId == R.id.close_button) {
            exitActivity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (isMove) {
            return;
        }
        int parentId = parent.getId();
        if (parentId == R.id.userGridView) {
            // Taps on the subscribed grid share the drag grid's click path, so they either select
            // and exit, or move the item out.
            dragItemClick(view, position);
        } else if (parentId == R.id.otherGridView) {
            //获取移动的VIEW，放入对象中
            final ImageView moveImageView = getView(view);
            // The tapped item is added to the end of the subscribed adapter with visibility turned
            // off, and the real removal from the other adapter is deferred to the end of the
            // animation.
            if (moveImageView != null) {
                TextView newTextView = (TextView) view.findViewById(R.id.textview);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                userAdapter.setItemVisible(false);
                //添加到最后一个
                userAdapter.addItem(channel);
                // After 50 ms the last visible child of the subscribed grid is measured as the
                // flight's end point; any failure there is silently dropped, and the move then
                // never completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            //获取终点的坐标
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                            otherAdapter.setRemove(position);
                        } catch (Exception localException) {
                        }
                    }
                }, 50L);
            }
        }
    }

    private void dragItemClick(View item, final int pos) {
        final ChannelItem channel = userAdapter.getItem(pos);
        // A fixed channel, or any tap outside edit mode, selects that channel alone and exits
        // through the close button, which returns its index.
        if (channel.isFixed() || !userAdapter.isEditing()) {
            List<ChannelItem> channelList = userAdapter.getChannnelLst();
            for (ChannelItem channelItem: channelList) {
                channelItem.setSelected(0);
            }
            channel.setSelected(1);
            findViewById(R.id.close_button).performClick();
            return;
        }

        //获取移动的VIEW，放入对象中
        final ImageView moveImageView = getView(item);
        if (moveImageView != null){
            TextView newTextView = (TextView) item.findViewById(R.id.textview);
            final int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            // In edit mode the channel is moved to the other grid, mirroring onItemClick: the
            // target item starts hidden, the flight ends at the other grid's first visible child,
            // and the source row is only marked by setRemove.
            otherAdapter.setItemVisible(false);
            otherAdapter.addItem(channel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] endLocation = new int[2];
                        //获取终点的坐标
                        otherGridView.getChildAt(otherGridView.getFirstVisiblePosition()).getLocationInWindow(endLocation);
                        MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                        userAdapter.setRemove(pos);
                    } catch (Exception localException) {
                    }
                }
            }, 50L);
        }
    }

    /**
     * 点击ITEM移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
                          final GridView clickGridView) {
        // The snapshot view has just been created, so its window position comes from the view as
        // created, and it becomes the margin offset inside the overlay.
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is attached after startAnimation, which only schedules the animation, so
        // onAnimationStart still fires and sets isMove.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is taken off the decor view before the adapters change, so the
                // flying copy disappears just as the hidden target item is shown.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // 判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The copy is placed inside the full-window overlay with left and top margins equal to the
        // window coordinates, so it appears where the item was drawn.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */

    private ViewGroup getMoveViewGroup() {
        // A full-size LinearLayout is added on top of the window's decor view so the moving copy
        // can be drawn above both grids.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View
     */
    private ImageView getView(View view) {
        // Clears any stale cache, then turns caching on so getDrawingCache renders the item as it
        // looks right now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        // The bitmap is taken from the cache before caching is switched off, so the ImageView
        // keeps the item's image for the animation.
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

}
