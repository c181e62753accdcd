/*
 * Shows the albums handed in by the parent as a JSON array, narrowed to those whose tag is in the
 * saved album tag list, inside a child NewAlbumList, with a four-column tag grid above it to pick
 * one tag. onCreate parses the albums and builds the tag data, and this has to happen before
 * onCreateView, which gives that tag data to the grid adapter. The tag list and the grid's wrapper
 * list are built in one loop, so index i of each refers to the same tag; index 0 is a synthetic
 * "全部" entry with id -1 that means no tag filter. Picking a tag, or a later updateList call from
 * the parent, recomputes the shown list and passes it to the child through changeList.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.ui.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.base.builder.BannerViewWarpperView;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumTagListBean;
import com.aldatro.bus.sns.bean.TagListBean;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.AlbumTagAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class AlbumAllFragment extends BaseFragment {

    private RelativeLayout tagBar;
    private LinearLayout mHeaderLayout;//除标签以外标题栏布局
    private FrameLayout frameLayout;
    private ImageView imageView;
    private TextView textView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Wraps each entry of tagList at the same index; the wrapper's flag records the selected tag,
     * and changeTag clears every flag before setting one.
     */
    private List<AlbumTagListBean> albumTagListBeans;

    /**
     * After initTagData, index 0 holds the "全部" entry with id -1 and the saved album tags follow;
     * the entry is added to the list object returned by the preference helper.
     */
    private List<TagListBean.DataBean.TagsBean> tagList;

    /**
     * Child list fragment; it is created on the first initFragment call and reused if the view is
     * created again.
     */
    private NewAlbumList fragment;

    private AppBarLayout appBarLayout;

    private static String keyAlbumAll = "AlbumAllFragment.key";
    private List<AlbumBean> albumBeans;


    /**
     * Expects a JSON array of AlbumBean, which onCreate parses back out of the arguments.
     */
    public static AlbumAllFragment newInstance(String albumBeans){
        Bundle bundle = new Bundle();
        bundle.putString(keyAlbumAll,albumBeans);
        AlbumAllFragment fragment = new AlbumAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the album list, filters it again against the saved tags, then applies the tag that
     * is selected in the grid; for a selected tag with id 7, only albums whose getTag_id() equals
     * "7" are kept.
     */
    public void updateList(List<AlbumBean> albumBeans){
        this.albumBeans = albumBeans;
        filterData();
        List<AlbumBean> newList = new ArrayList<AlbumBean>();
        // If more than one flag were set, this loop would keep the last selected index.
        int selectPos = -1;
        for(int i = 0; i < albumTagListBeans.size(); i++){
            if(albumTagListBeans.get(i).getFlowSelectStatus()){
                selectPos = i;
            }
        }

        // Id -1 is the synthetic "全部" entry, so the whole filtered list is passed on.
        if(tagList.get(selectPos).getId() == -1){
            newList.addAll(this.albumBeans);
        }else{
            for(int j = 0; j < this.albumBeans.size(); j++){
                if(this.albumBeans.get(j).getTag_id().equals(tagList.get(selectPos).getId() + "")){
                    newList.add(this.albumBeans.get(j));

                }
            }
        }
        // The child is created in onCreateView, so it is null if this runs before the view exists.
        if(fragment != null){
            fragment.changeList(newList);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTagData, because filterData reads albumBeans.
        albumBeans = new Gson().fromJson(getArguments().getString(keyAlbumAll), new TypeToken<List<AlbumBean>>(){}.getType());
        initData();
        initTagData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the init calls, because each of those calls uses them.
        View rootView = inflater.inflate(R.layout.fragment_album_all, container, false);
        mHeaderLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.album_tag_select_layout);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.album_tag_layout);
        imageView = (ImageView) rootView.findViewById(R.id.album_tag_image);
        textView = (TextView) rootView.findViewById(R.id.album_tag_text);
        tagBar = (RelativeLayout) rootView.findViewById(R.id.tagBar);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarLayout);
        initTagFlowLayout();
        initFragment();
        initListener();
        initBanner();
        return rootView;
    }

    /**
     * Parses the same argument string as onCreate and sets albumBeans again.
     */
    private void initData() {
        String albumAll = getArguments().getString(keyAlbumAll);
        albumBeans = new Gson().fromJson(albumAll, new TypeToken<List<AlbumBean>>(){}.getType());
    }

    /**
     * Tapping the tag bar, the arrow image or the open panel itself toggles the panel.
     */
    private void initListener() {
        tagBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagLyout();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagLyout();
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTagLyout();
            }
        });
    }


    /**
     * Keeps only albums whose embedded tag id matches the id of some entry in tagList; with tags 3
     * and 5, an album tagged "5" is kept and one tagged "9" is dropped. Albums with a null tag are
     * dropped. The break stops an album from being added twice. Nothing is filtered when tagList
     * is null or empty, or when it holds only a single "全部" entry.
     */
    private void filterData() {
        List<AlbumBean> newList = new ArrayList<AlbumBean>();
        if (tagList != null && tagList.size() > 0) {
            if (tagList.size() != 1 || !tagList.get(0).getName().equals("全部")) {
                for (int i = 0; i < albumBeans.size(); i++) {
                    for (int k = 0; k < tagList.size(); k++) {
                        TagListBean.DataBean.TagsBean tag = tagList.get(k);
                        if (albumBeans.get(i).getTag() != null) {
                            if ((tag.getId() + "").equals(albumBeans.get(i).getTag().getId())) {
                                newList.add(albumBeans.get(i));
                                break;
                            }
                        }
                    }
                }
                // Only reached when filtering ran, so albumBeans is left unchanged in the skipped
                // cases.
                albumBeans = newList;
            }
        }

    }


    private void initTagData(){
        albumTagListBeans = new ArrayList<>();
        tagList = SaveDataHelper.getInstance().getDynamicListPreference().getTagList().getAlbum_tags();
        // Runs before the "全部" entry is inserted, so the filter sees only the saved tags.
        filterData();
        TagListBean.DataBean.TagsBean all = new TagListBean.DataBean.TagsBean();
        all.setName("全部");
        all.setId(-1);
        tagList.add(0,all);
        for(int i = 0; i < tagList.size(); i++){
            albumTagListBeans.add(new AlbumTagListBean(false, tagList.get(i)));
        }
        // The "全部" entry at index 0 starts out selected, which matches the unfiltered list given
        // to the child in initFragment.
        albumTagListBeans.get(0).setFlowSelectStatus(true);
    }
    /**
     * The grid uses the wrapper list built in initTagData, and a tap on a tag goes to changeTag.
     */
    private void initTagFlowLayout() {
        adapter = new MultiTypeAdapter();
        AlbumTagAdapter albumTagadapter = new AlbumTagAdapter();
        albumTagadapter.setOnclickListener(new AlbumTagAdapter.OnclickListener() {
            @Override
            public void onClick(AlbumTagListBean albumTagListBean) {
                changeTag(albumTagListBean);
            }
        });
        adapter.register(AlbumTagListBean.class, albumTagadapter);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        adapter.setItems(albumTagListBeans);
        adapter.notifyDataSetChanged();
    }
    //改变标签
    private void changeTag(AlbumTagListBean albumTagListBean) {
        if(albumTagListBean.getFlowSelectStatus()){
            showTagLyout();


        }else{
            textView.setText(albumTagListBean.getTag().getName());
            List<AlbumBean> newList = new ArrayList<AlbumBean>();
            for (int i = 0; i < albumTagListBeans.size(); i++) {
                albumTagListBeans.get(i).setFlowSelectStatus(false);
                // Matches by reference, because the adapter hands back the same wrapper objects
                // that are stored in albumTagListBeans.
                if (albumTagListBeans.get(i) == albumTagListBean) {
                    albumTagListBeans.get(i).setFlowSelectStatus(true);
                }
            }
            adapter.setItems(albumTagListBeans);
            adapter.notifyDataSetChanged();
            // Id -1 is "全部", so the full filtered list is shown.
            if(albumTagListBean.getTag().getId() == -1){
                fragment.changeList(albumBeans);
                showTagLyout();
            }else{
                for (int i = 0; i < albumBeans.size(); i++) {
                    if (albumBeans.get(i).getTag_id().equals(albumTagListBean.getTag().getId() + "")) {
                        newList.add(albumBeans.get(i));
                    }
                }

                if(fragment != null){
                    fragment.changeList(newList);
                }
                showTagLyout();
            }
        }

    }

    /**
     * Any state other than GONE, including INVISIBLE, counts as open and is hidden; the arrow icon
     * is swapped to match the new state.
     */
    private void showTagLyout() {
        if (frameLayout.getVisibility() == View.GONE) {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ksc_album_pull_p_ic);
        } else {
            frameLayout.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ksc_album_pull_d_ic);
        }
    }

    private void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(fragment == null){
            // The child gets the filtered list as JSON in its arguments; when the child scrolls
            // back to the top, the app bar is expanded again.
            fragment = NewAlbumList.newInstance(new Gson().toJson(albumBeans), NewAlbumList.TYPE_UNFOLLOW);
            fragment.setListScrollListener(new NewAlbumList.ListScrollListener() {
                @Override
                public void onScrollTop() {
                    appBarLayout.setExpanded(true, true);
                }
            });
        }
        // replace, rather than add, keeps a second copy of the child out of the container when the
        // view is created again.
        ft.replace(R.id.album_all_container, fragment);
        ft.commit();

    }


    private void initBanner() {
        BannerViewWarpperView.Builder builder = new BannerViewWarpperView.Builder(getActivity(), BannerViewWarpperView.BannerType.ZHUANJI);
        builder.setViewReadyCallBack(new BannerViewWarpperView.ViewReadyCallBack() {
            @Override
            public void addHeaderView(View view) {
                // The banner view is added to the header once the builder reports that it is
                // ready, after create and initBannerData.
                mHeaderLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        builder.create();
        builder.initBannerData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to the child list, if it has been created.
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
