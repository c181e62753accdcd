/*
 * Base fragment that gives subclasses shared numeric codes for dialogs (1001 to 1006), requests
 * (100 to 115) and topic results (200, 201 and 203), plus a view field; by itself it creates no
 * view.
 */
package com.evvenix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

	/**
	 * Never set in this class, so it stays null unless a subclass assigns it.
	 */
	protected View mView;
	
	//dialog code range 1001~1006
	protected static final int DIALOG_CODE_ONE = 1001;
	
	protected static final int DIALOG_CODE_TWO = 1002;
	
	protected static final int DIALOG_CODE_THREE = 1003;
	
	protected static final int DIALOG_CODE_FOUR = 1004;
	
	protected static final int DIALOG_CODE_FIVE = 1005;
	
	protected static final int DIALOG_CODE_SIX = 1006;
	
	//request code range 100 ~ 115
	protected static final int REQUEST_CODE_ONE = 100;
	
	protected static final int REQUEST_CODE_TWO = 101;
	
	protected static final int REQUEST_CODE_THREE = 102;
	
	protected static final int REQUEST_CODE_FOUR = 103;
	
	protected static final int REQUEST_CODE_FIVE = 104;
	
	protected static final int REQUEST_CODE_SIX = 105;
	
	protected static final int REQUEST_CODE_SEVEN = 106;
	
	protected static final int REQUEST_CODE_EIGHT = 107;
	
	protected static final int REQUEST_CODE_NINE = 108;
	
	protected static final int REQUEST_CODE_TEEN = 109;
	
	protected static final int REQUEST_CODE_ELEVEN = 110;
	
	protected static final int REQUEST_CODE_TWELVE = 111;
	
	protected static final int REQUEST_CODE_THIRTEEN = 112;
	
	protected static final int REQUEST_CODE_FORTEEN = 113;
	
	protected static final int REQUEST_CODE_FIFTEEN = 114;
	
	protected static final int REQUEST_CODE_SIXTEEN = 115;

	/**
	 * Unlike the protected ranges above, these three codes are public, so classes outside the
	 * fragment hierarchy can compare results against them.
	 */
	public static final int CODE_SEND_TOPIC = 200;

	public static final int CODE_TOPIC_DETAIL = 201;
	
	public static final int CODE_RESULT_DEL_TOPIC = 203;
	
	/**
	 * Returns null, so the fragment shows no UI unless a subclass overrides this method and
	 * inflates its own layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
