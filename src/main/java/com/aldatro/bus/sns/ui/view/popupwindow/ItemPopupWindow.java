/*
 * Row popup offering one action on a list item. When type is "0" it sends an album request with
 * BusUrlHelper.UNFOLLOW_ALBUM; otherwise it sends a user request through UserCenterDao. showTop or
 * showBottom records the item's position, id and list, and a click on the popup content sends the
 * request. Each DAO listener closes the popup and blocks new popups on start. On success it
 * removes the item from the shared list and refreshes the adapter; on error it shows a toast. Both
 * outcomes allow popups again, and an emptied list makes the fragment refresh.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.HashMap;
import java.util.List;

public class ItemPopupWindow extends PopupWindow {
    private RecyclerView.Adapter mAdapter;
    private Context context;
    private View topView;
    private int mPosition;
    /**
     * False from a request's start until its success or error. While false, showTop and showBottom
     * return early and can't overwrite mPosition, mId or mList during a pending request.
     */
    private boolean isCanPop = true;
    private String mId;
    private AlbumDao albumDao;
    private UserCenterDao userCenterDao;
    /**
     * The caller's own list. Success removes from it in place, so it must be the list the adapter
     * displays for notifyDataSetChanged to show the removal.
     */
    private List mList;
    private String type;
    private AbstractRecyclerViewFragment mAbstractRecyclerViewFragment;
    private View bottomView;

    public ItemPopupWindow(Context context, String type, RecyclerView.Adapter adapter, AbstractRecyclerViewFragment abstractRecyclerViewFragment) {
        super(context);
        mAbstractRecyclerViewFragment = abstractRecyclerViewFragment;
        this.context = context;
        mAdapter = adapter;
        this.type = type;
        albumDao = new AlbumDao();
        albumDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int i) {
                isCanPop = false;
                dismiss();
            }

            @Override
            public void onSuccess(int i, BaseBean baseBean) {
                // mPosition still points at the clicked item, because no popup can open while
                // isCanPop is false.
                mList.remove(mPosition);
                mAdapter.notifyDataSetChanged();
                isCanPop = true;
                if (mList.size() == 0) {
                    mAbstractRecyclerViewFragment.onRefreshSuccess(true, false);
                }
            }

            @Override
            public void onError(VolleyError volleyError, int i) {
                ToastUtil.showToast(context, "操作失败，请检查网络");
                isCanPop = true;

            }
        });
        userCenterDao = new UserCenterDao();
        // Same handling as the album listener, so either request type updates the list the same
        // way.
        userCenterDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int i) {
                isCanPop = false;
                dismiss();
            }

            @Override
            public void onSuccess(int i, BaseBean baseBean) {
                mList.remove(mPosition);
                mAdapter.notifyDataSetChanged();
                isCanPop = true;
                if (mList.size() == 0) {
                    mAbstractRecyclerViewFragment.onRefreshSuccess(true, false);
                }
            }

            @Override
            public void onError(VolleyError volleyError, int i) {
                ToastUtil.showToast(context, "操作失败，请检查网络");
                isCanPop = true;

            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

    /**
     * 获取到view展示弹窗
     *
     * @param view
     * @param position
     * @param id
     */
    public void showTop(View view, int position, String id, List list) {
        if (!isCanPop) {
            return;
        }
        this.mPosition = position;
        this.mId = id;
        this.mList = list;
        // Content is inflated anew on each show, and its click handler sits on the whole root, so
        // a tap anywhere on the popup sends the request.
        topView = LayoutInflater.from(context).inflate(R.layout.view_item_top_popup, null);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        //设置布局文件
        setContentView(topView);
        // Integer math shifts the popup right by two thirds of the row and up over the row's upper
        // part. Width 300 and height 100 give x = 100*2 = 200 and y = -(20*4) = -80 px, minus a
        // further 30dp.
        showAsDropDown(view, view.getWidth() / 3 * 2, -(view.getHeight() / 5 * 4) - UiUtils.dip2px(context, 30));
    }

    public void showBottom(View view, int position, String id, List list) {
        if (!isCanPop) {
            return;
        }
        this.mPosition = position;
        this.mId = id;
        this.mList = list;
        bottomView = LayoutInflater.from(context).inflate(R.layout.view_item_bottom_popup, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        setContentView(bottomView);
        // Bottom variant: same x offset, sitting 20dp above the row's bottom edge.
        showAsDropDown(view, view.getWidth() / 3 * 2, -UiUtils.dip2px(context, 20));
    }

    private void click() {
        //判断是专辑还是用户
        if (type.equals("0")) {
            //专辑
            HashMap<String, String> params = new HashMap<>();
            params.put("api", BusUrlHelper.UNFOLLOW_ALBUM);
            params.put("params" + "[id]", mId);
            // The request code 1000 and the "popupWindow" string go to the DAO as given. The
            // listener's onStart then closes this popup.
            albumDao.followOrUnfollowAlbum(params, 1000, false, "popupWindow");
        } else {
            //用户
            userCenterDao.attentUser(1000, "popupWindow", mId, false, false);
        }
    }
}
