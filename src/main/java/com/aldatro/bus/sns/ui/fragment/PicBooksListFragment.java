/*
 * Shows a list of picture books in a vertical RecyclerView. The data can arrive through
 * setPicBookListData either before or after the view exists. setListData pushes it only when both
 * the adapter and the list are present, so whichever of onViewCreated or setPicBookListData runs
 * last fills the list.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.UMengAgent;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.BooksAlbumControl;
import com.aldatro.bus.sns.ui.adapter.PicBooksListAdapter;

import java.util.List;

public class PicBooksListFragment extends BaseFragment {
    private FragmentActivity mActivity;
    private RecyclerView mBooksRecycler;
    private PicBooksListAdapter mAdapter;
    private BooksAlbumControl mBooksControl;
    private List<PicBookBean> mDataList;
    public PicBooksListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Records an analytics event each time the fragment is created.
        UMengAgent.onEvent(mActivity, getResources().getString(R.string.f_yybtj_explore_booklist_booktab));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picbook_list, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBooksRecycler=(RecyclerView) view.findViewById(R.id.pic_book_recycler);
        mBooksRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter=new PicBooksListAdapter(mActivity);
        mBooksRecycler.setAdapter(mAdapter);
        // Pushes any list that was already supplied before the view existed.
        setListData();
    }

    private void setListData(){
        if(mAdapter!=null&&mDataList!=null){
            mAdapter.setData(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before onViewCreated the adapter is null, so the list is only stored and shown later;
     * afterwards it replaces the adapter data and refreshes every row.
     */
    public void setPicBookListData(List<PicBookBean> list){
        mDataList=list;
        setListData();
    }
}
