/*
 * Builds the relation choices and shows them in a two-column grid through InvitedIdentityAdapter,
 * with a button that opens the main page. Codes already taken arrive as an integer list under the
 * "used_identity" argument key. onCreate reads that list and builds the bean list before any view
 * exists, so the adapter gets a filled list in onViewCreated. Each relation gets a fixed code by
 * position, with status 0 when its code is in the used list and 1 otherwise.
 */
package com.fenvaza.invit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.custom.widget.RecycleItemDecoration;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.UiUtils;
import com.fenvaza.R;
import com.fenvaza.invit_vp.IdentityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 宝贝属性确认页fragment
 */
public class InvitedIdentityFragment extends BaseFragment {

    private static final String USED_IDENTITY_ARRAY = "used_identity";

    private Activity mActivity;
    private ArrayList<Integer> mUsedIden;
    private List<IdentityBean> mIdentityList;

    private String [] mRelations = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        Bundle idenBundle = getArguments();
        if (idenBundle != null) {
            // Without arguments, or without this key, mUsedIden stays null and every relation is
            // offered as free.
            mUsedIden = idenBundle.getIntegerArrayList(USED_IDENTITY_ARRAY);
        }
        initIdenData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invited_identity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView mIdentityRv = (RecyclerView) view.findViewById(R.id.identity_recycler);
        GridLayoutManager glManager = new GridLayoutManager(mActivity, 2);
        mIdentityRv.setLayoutManager(glManager);
        // Item spacing of 20 and 13 dp is converted to pixels for the decoration.
        mIdentityRv.addItemDecoration(new RecycleItemDecoration(UiUtils.dip2px(mActivity, 20), UiUtils.dip2px(mActivity, 13), 0, 0));
        mIdentityRv.setAdapter(new InvitedIdentityAdapter(mIdentityList, getActivity()));

        view.findViewById(R.id.identity_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, TopicHelper.INTERNAL_PAGE_MAIN, null);

            }
        });
    }

    private void initIdenData() {
        mIdentityList = new ArrayList<>(mRelations.length);
        for (int i = 0; i < mRelations.length; i++) {
            IdentityBean identityBean = new IdentityBean();
            // Name and code pair by index, so the order in mRelations and the cases in
            // getIdentityCode must change together.
            int idenCode = getIdentityCode(i);
            identityBean.setIdenCode(idenCode);
            identityBean.setIdenName(mRelations[i]);
            identityBean.setIdenStatus(getIdentityStatus(idenCode));
            mIdentityList.add(identityBean);
        }
    }

    private int getIdentityCode(int index) {
        // The start value 1 is kept only for an index outside 0 to 5, which initIdenData never
        // passes.
        int identityCode = 1;
        switch (index) {
            case 0://baba
                identityCode = 2;
                break;
            case 1://mama
                identityCode = 1;
                break;
            case 2://yeye
                identityCode = 4;
                break;
            case 3://nainai
                identityCode = 3;
                break;
            case 4://waigong
                identityCode = 6;
                break;
            case 5://waipo
                identityCode = 5;
                break;
        }

        return identityCode;
    }

    private int getIdentityStatus(int idenCode) {
        if (mUsedIden == null || mUsedIden.size() == 0) {
            return 1;
        } else {
            // Example: used list [1, 4] marks index 1 (code 1) and index 2 (code 4) as 0; the
            // other four get 1.
            for (int identity : mUsedIden) {
                if (identity == idenCode) {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * Lets callers that build the launch extras use the same key this fragment reads.
     */
    public static String getUsedIdentityParam() {
        return USED_IDENTITY_ARRAY;
    }
}
