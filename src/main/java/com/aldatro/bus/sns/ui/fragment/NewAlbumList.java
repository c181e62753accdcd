/*
 * Shows a list of albums parsed from a JSON array in the fragment arguments, and swaps in an
 * empty-state panel when there is nothing to show. newInstance packs the JSON and a list type into
 * the arguments. onCreate reads the type and builds the adapter, and onCreateView binds the views,
 * attaches the adapter and then calls initList to parse the JSON. changeList lets a host replace
 * the data later, and both paths end in checkAndShowEmptyView, which picks a login prompt or a
 * hint by login state. When scrolling settles with the first row fully visible, a registered
 * ListScrollListener gets onScrollTop, and onActivityResult copies the subscription flag from an
 * album detail result into the matching row.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.ui.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.ui.adapter.AlbumListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewAlbumList extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Bundle keys written by newInstance and read back in onCreate (type) and initList (JSON
     * data).
     */
    public static String keyNewAlbumList = "NewAlbumList.key";
    public static String keyNewAlbumListType = "NewAlbumList.keytype";
    /**
     * Only TYPE_FOLLOW can show the empty panel, and onCreate falls back to TYPE_UNFOLLOW when the
     * type argument is missing.
     */
    public static int TYPE_FOLLOW = 0;
    public static int TYPE_UNFOLLOW = 1;
    private List<AlbumBean> albumBeans;
    private AlbumListAdapter albumListAdapter;
    private int type;
    private TextView textHint;
    private LinearLayout linearLayout;
    private ImageView imageView;
    private TextView textLoginButton;
    /**
     * Request code checked in onActivityResult; results with any other code leave the list
     * unchanged.
     */
    public static final int CODE_ALBUM_DETAIL = 701;
    /**
     * Created on the first tap of the login button and reused on later taps.
     */
    protected ThirdLoginDialog mThirdLoginDialog;

    private ListScrollListener listScrollListener;

    /**
     * Optional; while it is null, the scroll-to-top event from the scroll listener in onCreateView
     * is dropped.
     */
    public void setListScrollListener(ListScrollListener listScrollListener) {
        this.listScrollListener = listScrollListener;
    }

    /**
     * The data string should be a JSON array of AlbumBean; it is not parsed here but in initList,
     * once the view exists.
     */
    public static NewAlbumList newInstance(String data, int type) {
        Bundle args = new Bundle();
        args.putString(NewAlbumList.keyNewAlbumList, data);
        args.putInt(NewAlbumList.keyNewAlbumListType, type);
        NewAlbumList fragment = new NewAlbumList();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Touches the empty-state views, so it needs onCreateView to have run; a null list leaves the
     * adapter's rows as they are but is still passed to the empty check, where TYPE_FOLLOW treats
     * it as empty.
     */
    public void changeList(List<AlbumBean> albumBeans) {
        if (albumBeans != null) {
            this.albumListAdapter.setDataList(albumBeans);
            this.albumListAdapter.notifyDataSetChanged();
        }
        checkAndShowEmptyView(albumBeans);

    }

    private void initList() {
        Gson gson = new Gson();
        // A missing data argument makes Gson return null, which the empty check below handles like
        // an empty list.
        List<AlbumBean> list = gson.fromJson(getArguments().getString(NewAlbumList.keyNewAlbumList), new TypeToken<List<AlbumBean>>() {
        }.getType());
        // An empty or null result skips the adapter update, so it keeps the list it was given in
        // onCreate.
        if (list != null && list.size() > 0) {
            albumListAdapter.setDataList(list);
            albumListAdapter.notifyDataSetChanged();

        }
        checkAndShowEmptyView(list);

    }

    /**
     * TYPE_FOLLOW with at least one item hides the panel; TYPE_FOLLOW with none shows the hint
     * when logged in and the login button otherwise; any other type always hides it.
     */
    private void checkAndShowEmptyView(List<AlbumBean> albumBeans) {
        if (type == TYPE_FOLLOW) {
            if (albumBeans != null && albumBeans.size() > 0) {
                hideEmptylayout();

            } else {
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    showHintEmptyView();
                } else {
                    showLoginEmptyView();
                }
            }
        } else {
            hideEmptylayout();
        }
    }

    private void hideEmptylayout() {
        linearLayout.setVisibility(View.GONE);
    }

    private void showLoginEmptyView() {
        linearLayout.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.empty_icon_2);
        textHint.setVisibility(View.GONE);
        textLoginButton.setVisibility(View.VISIBLE);
        // setOnClickListener replaces the previous listener, so showing this view again does not
        // stack handlers.
        textLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThirdLoginDialog == null) {
                    mThirdLoginDialog = new ThirdLoginDialog();
                }
                mThirdLoginDialog.showStyleDialog((FragmentActivity) getContext());
            }
        });

    }

    private void showHintEmptyView() {
        linearLayout.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.empty_icon_3);
        textLoginButton.setVisibility(View.GONE);
        textHint.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt(NewAlbumList.keyNewAlbumListType, TYPE_UNFOLLOW);
        // The adapter is built here rather than in onCreateView, so changeList and
        // onActivityResult work on the same instance even if the view is rebuilt.
        albumBeans = new ArrayList<>();
        albumListAdapter = new AlbumListAdapter(getContext(), "2");
        albumListAdapter.setDataList(albumBeans);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_album_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.new_album_list);
        linearLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        imageView = (ImageView) view.findViewById(R.id.empty_image_view);
        textLoginButton = (TextView) view.findViewById(R.id.login_button);
        textHint = (TextView) view.findViewById(R.id.empty_hint);
        // Kept as a local variable because the scroll listener below reads it to find the first
        // visible row.
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only once scrolling stops; findFirstCompletelyVisibleItemPosition
                // returns -1 when no row is fully visible, so the callback fires only when row 0
                // is fully shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        if(listScrollListener != null) {
                            listScrollListener.onScrollTop();
                        }
                    }
                }
            }
        });
        // The adapter is attached before initList so that its notifyDataSetChanged reaches a bound
        // list; initList reloads from the arguments each time the view is created.
        recyclerView.setAdapter(albumListAdapter);
        initList();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_ALBUM_DETAIL:
                    if (data != null) {
                        // The -1 default fails the range check, so a result without a position is
                        // ignored; with 5 rows, position 3 updates only row 3.
                        int position = data.getIntExtra("list_position", -1);
                        AlbumBean albumBean = (AlbumBean) data.getSerializableExtra("content_info");
                        if (position >= 0 && position < albumListAdapter.getItemCount()) {
                            albumListAdapter.getDataList().get(position).setIs_subscribed(albumBean.getIs_subscribed());
                            albumListAdapter.notifyItemChanged(position);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host to react when the user has scrolled the list back to its first row.
     */
    public interface ListScrollListener {
        void onScrollTop();
    }
}
