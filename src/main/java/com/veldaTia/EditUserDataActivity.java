/*
 * Lets the signed-in user edit their avatar, nickname, sex and relation, starting from the cached
 * user that the user info helper returns. The nickname, sex and relation rows each open a dialog,
 * and the avatar row opens the image picker. When a dialog is confirmed, its handler updates the
 * row text and writes the value into userBaseBean. It then calls updateCacheInfo, which copies the
 * fields onto the cached master bean, saves it and posts AlterUserEvent. An avatar comes back
 * through onActivityResult and the helper, then goes through an upload-then-alter request chain
 * before the same cache update.
 */
package com.veldaTia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.aldatro.bus.base.bean.AlterUserInfoBean;
import com.aldatro.bus.base.bean.UploadImageBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.listener.IDialogListener;
import com.aldatro.bus.base.tools.AvatarEditHelper;
import com.aldatro.bus.base.tools.BabyTools;
import com.veldaTia.dialog.IdentifyDialog;
import com.veldaTia.dialog.NickNameDialog;
import com.veldaTia.dialog.SexualDialog;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑个人资料
 */
public class EditUserDataActivity extends BaseActivity {

	EmojiconTextView userName;
	TextView identityView, sex;

	private AvatarEditHelper mAvatarEditHelper;

	/**
	 * Holds whichever dialog was opened last; every row click dismisses a showing one before
	 * replacing it, so the listeners' getBusMessage calls read the current dialog.
	 */
	BusBaseDialog mDialog;

	private RelativeLayout imageLayout, nameLayout, sexLayout, identityLayout;
	private CircleImageView userImage;
	private CompositeDisposable compositeDisposable;
	UserBaseBean userBaseBean;
	private RxRequest rxRequest;
	/**
	 * Carries the uploaded avatar's small-size address from the flatMap step to the subscriber,
	 * which stores and preloads it.
	 */
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_data);
		this.setActionBar();
		this.setTitle("编辑我的资料");
		// The order matters: views are bound first and userBaseBean is loaded next, because
		// initView writes into the views and reads the bean; a null user would throw inside
		// initView.
		assignViews();
		initData();
		initView();
		initListener();
	}

	protected void onPause() {
		super.onPause();
		// Saves the edited fields to the cache every time the screen loses focus, even when
		// nothing changed, and so posts AlterUserEvent each time too.
		updateCacheInfo();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void assignViews() {
		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		userImage = (CircleImageView) findViewById(R.id.userImage);
		nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
		userName = (EmojiconTextView) findViewById(R.id.userName);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		sex = (TextView) findViewById(R.id.sex);
		identityLayout = (RelativeLayout) findViewById(R.id.identityLayout);
		identityView = (TextView) findViewById(R.id.identity);
	}

	private void initData() {
		userBaseBean = AppEngine.getInstance().getUserInfoHelper().getUser();
		rxRequest = new RxRequest();
		compositeDisposable = new CompositeDisposable();
	}

	private void initView() {
		ImageLoader.getInstance().displayImage(this, userBaseBean.getAvatar(), userImage,
				BabyTools.getUserAvatarOption(userBaseBean.getRelation()));
		userName.setText(userBaseBean.getNickname());
		// Sex codes 0, 1 and 2 map to three labels; any other code leaves whatever text the layout
		// sets.
		if (userBaseBean.getSex() == 0)
			sex.setText("保密");
		if (userBaseBean.getSex() == 1)
			sex.setText("男");
		if (userBaseBean.getSex() == 2)
			sex.setText("女");
		identityView.setText(userBaseBean.getRelationName());
	}

	private void initListener() {
		// The helper hands back the chosen image's file path through getAvatar, which starts the
		// upload in changeImage.
		this.mAvatarEditHelper = new AvatarEditHelper(this, new AvatarEditHelper.AvatarEditListener() {
			@Override
			public void getAvatar(String fileSource) {
				EditUserDataActivity.this.changeImage(fileSource);
			}
		});
		imageLayout.setOnClickListener((e) -> {
			mAvatarEditHelper.selectImage();
		});
		nameLayout.setOnClickListener((e) -> {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = new NickNameDialog();
			mDialog.setDialogListener(new IDialogListener() {
				@Override
				public void dialogBack(int requestCode) {

				}

				@Override
				public void dialogClose(int requestCode) {
					mDialog.dismiss();
					SmileyPickerUtility.hideSoftInput(userName);
					userName.postDelayed(() -> {
					}, 150);
				}

				@Override
				public void dialogEnsure(int requestCode) {
					String userNameStr = mDialog.getBusMessage();
					userName.setText(userNameStr);
					userBaseBean.setNickname(userNameStr);
					mDialog.dismiss();
					updateCacheInfo();
					SmileyPickerUtility.hideSoftInput(userName);
				}

				@Override
				public void dialogCancel(int requestCode) {

				}
			}, 100);
			mDialog.setCancelable(true);
			// Prefills the dialog only with a non-empty nickname, so an empty one opens a blank
			// field.
			if (userBaseBean != null && !TextUtils.isEmpty(userBaseBean.getNickname()))
				mDialog.setBusMessage(userBaseBean.getNickname());
			mDialog.showStyleDialog(EditUserDataActivity.this);
			SmileyPickerUtility.showKeyBoard(userName);
		});
		sexLayout.setOnClickListener((e) -> {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = new SexualDialog();
			mDialog.setDialogListener(new IDialogListener() {

				@Override
				public void dialogEnsure(int requestCode) {
					String sexStr = mDialog.getBusMessage();
					userName.setText(userBaseBean.getNickname());
					if ("0".equals(sexStr))
						sex.setText("保密");
					if ("1".equals(sexStr))
						sex.setText("男");
					if ("2".equals(sexStr))
						sex.setText("女");
					// The dialog message must be an integer string, or parseInt throws; for
					// example "2" stores sex 2 and shows "女".
					userBaseBean.setSex(Integer.parseInt(sexStr));
					updateCacheInfo();
					mDialog.dismissAllowingStateLoss();
				}

				@Override
				public void dialogClose(int requestCode) {

				}

				@Override
				public void dialogCancel(int requestCode) {

				}

				@Override
				public void dialogBack(int requestCode) {

				}
			}, 102);
			mDialog.setCancelable(true);
			// Passes the code as text, so sex 1 becomes "1", the same format that dialogEnsure
			// parses back.
			if (userBaseBean != null)
				mDialog.setBusMessage(userBaseBean.getSex() + "");
			mDialog.showStyleDialog(EditUserDataActivity.this);
		});
		identityLayout.setOnClickListener((e) -> {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = new IdentifyDialog();
			mDialog.setDialogListener(new IDialogListener() {

				@Override
				public void dialogEnsure(int requestCode) {
					String relation = mDialog.getBusMessage();
					// The dialog returns a relation code, and BabyTools turns it into display
					// text; both the code and the text are stored so the cached user keeps each.
					String relationStr = BabyTools.getRelationDesc(EditUserDataActivity.this, relation);
					identityView.setText(relationStr);
					userBaseBean.setRelationName(relationStr);
					userBaseBean.setRelation(relation);
					updateCacheInfo();
					mDialog.dismissAllowingStateLoss();
				}

				@Override
				public void dialogClose(int requestCode) {

				}

				@Override
				public void dialogCancel(int requestCode) {

				}

				@Override
				public void dialogBack(int requestCode) {

				}
			}, 103);
			mDialog.setCancelable(true);
			mDialog.setBusMessage(userBaseBean.getRelation());
			// When a current baby exists, its executor id goes to the dialog; the cast holds
			// because mDialog was just assigned an IdentifyDialog.
			BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
			if (babyBean != null) {
				((IdentifyDialog) mDialog).setExecutorId(babyBean.getExecutorId());
			}
			mDialog.showStyleDialog(EditUserDataActivity.this);
		});
	}

	final void updateCacheInfo() {
		// The cast requires the helper's user to be a UserMasterBean; any other type throws
		// ClassCastException here.
		BusUserBean.UserMasterBean userMasterBean = ((BusUserBean.UserMasterBean) AppEngine.getInstance()
				.getUserInfoHelper().getUser());
		// With no cached user, nothing is saved and no event is posted.
		if (userMasterBean != null) {
			userMasterBean.setAvatar(userBaseBean.getAvatar());
			userMasterBean.setNickname(userBaseBean.getNickname());
			userMasterBean.setSex(userBaseBean.getSex());
			userMasterBean.setRelation(userBaseBean.getRelation());
			userMasterBean.setRelationName(userBaseBean.getRelationName());
			AppEngine.getInstance().getUserInfoHelper().saveUser(userMasterBean);
			EventBus.getDefault().post(new AlterUserEvent());
		}
	}

	/**
	 * 更新头像
	 *
	 * @param fileSource
	 */
	private void changeImage(final String fileSource) {
		ToastUtil.showToast(this, "保存中...");
		File file = new File(fileSource);
		// flatMap starts alterAvatar only after the upload emits its result, so the profile is
		// pointed only at an address that the upload returned; an error in either request reaches
		// the final error toast.
		compositeDisposable.add(rxRequest.uploadImage(file).flatMap((UploadImageBean uploadImageBean) -> {
			url = uploadImageBean.getData().getAccess_urls().getSmall();
			return rxRequest.alterAvatar(url, null);
		}).subscribe((AlterUserInfoBean result) -> {
			// The server's is_success flag decides the outcome; on failure its message is shown,
			// and the generic text is used only when the result is null.
			if (result != null && result.getData().is_success()) {
				// Shows the local file at once instead of downloading the new address, and
				// preloads the remote copy so that later displays can come from the loader's
				// cache.
				ImageLoader.getInstance().displayImage(this, fileSource, userImage, GlobalDefine.emptyOption);
				ImageLoader.getInstance().preloadImage(this, url, GlobalDefine.emptyOption);
				userBaseBean.setAvatar(url);
				updateCacheInfo();
				ToastUtil.showToast(this, "头像上传成功");
			} else {
				if (result != null) {
					ToastUtil.showToast(this, result.getMessage());
				} else {
					ToastUtil.showToast(this, "头像上传失败");
				}
			}
		}, (Throwable t) -> {
			ToastUtil.showToast(this, "提交失败,请稍候重试");
		}));
	}

	/**
	 * ---------------------------- 头像截图拍照 start ---------------------
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes that the avatar helper recognizes are forwarded to it; all others are
		// ignored here.
		if (mAvatarEditHelper.isSelectRequestCode(requestCode)) {
			mAvatarEditHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	// ---------------------------- 头像截图拍照 end ---------------------
	public void onDestroy() {
		super.onDestroy();
		rxRequest.destroy();
		// Clearing disposes any upload still in flight, so its callbacks cannot touch the views or
		// show toasts after the activity is gone.
		compositeDisposable.clear();
	}
}
