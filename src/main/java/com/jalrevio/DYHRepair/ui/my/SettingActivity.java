/*
 * The settings screen: each row opens a screen or acts on its own. The cache row clears two disk
 * caches on a worker thread. The worker then posts a message to `handler`, which closes the
 * progress dialog, shows a toast and runs `calculateCacheSize` again to refresh the displayed
 * size. `calculateCacheSize` also runs on every `onResume`. The logout row asks for confirmation,
 * keeps only a username-only auto-login record and restarts at the login screen in a fresh task.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.AutoLoginInfoDao;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.login.LoginActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ParseDataHandler.ParseDataCallBack;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog.IOnCancelConfirmListener;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.google.volleylib.toolbox.DiskBasedCache;

import java.io.File;
import java.util.List;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity {

	/**
	 * Created with the activity, so it binds to that thread's looper and `handleMessage` runs
	 * there, letting the cache worker thread touch views indirectly. `msg.what` carries a string
	 * resource id, not a message code, and is passed straight to `showToast`.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast(msg.what);
			// Recomputes the size after clearing, so the row shows the new smaller total instead
			// of the stale one.
			calculateCacheSize();
		}
	};

	private TextView vVersionName;
	private TextView vCacheSize;
	/**
	 * Progress dialog for cache clearing, built on first use and reused on later clicks.
	 */
	private MyProgressDialog dialog;

	private UserInfo userInfo;
	private ConfirmCancelDialog mUpdateVersionDialog;
	private ConfirmCancelDialog mExitConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initToolBar("设置", "", R.color.white);
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		vVersionName = (TextView) findViewById(R.id.tv_version_name);
		vCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		// 版本信息
		vVersionName.setText(Utils.getVersionName(mContext));
		final View vNewVersion = findViewById(R.id.new_version);
		userInfo = mainApplication.getUserInfo();
		vNewVersion.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		// 修改密码
		findViewById(R.id.layout_update_password).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpdatePasswordActivity.class);
				startActivity(intent);
			}
		});
		// 修改手机
		findViewById(R.id.layout_update_phone_number).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpdatePhoneNumberActivity.class);
				startActivity(intent);
			}
		});
		// 修改支付密码
		findViewById(R.id.layout_pay_password).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An enable flag of exactly "1" means a payment password already exists, so the
				// user goes to change it; any other value, including null, opens the first-time
				// setup screen.
				if (TextUtils.equals("1", mainApplication.getUserInfo().getEnablePayPassword())) {
					Intent intent = new Intent(mContext, UpdatePayPwdActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SettingPayPwdActivity.class);
					startActivity(intent);
				}
			}
		});
		// 清理缓存
		findViewById(R.id.layout_clear_cache).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog == null) {
					dialog = new MyProgressDialog(mContext, R.style.dialog);
				}
				dialog.setMessage(getString(R.string.wait_moment));
				dialog.show();
				// Clearing deletes files, so it runs off the UI thread; the result comes back only
				// through `handler`, never by touching views here.
				new Thread() {
					@Override
					public void run() {
						File imageFile = new File(Utils.getPath());
						// The compressed images sit in a `compress/` folder under the same base
						// path and need their own cache object to be cleared.
						File compressFile = new File(Utils.getPath() + "compress/");
						DiskBasedCache imageCache = new DiskBasedCache(imageFile);
						DiskBasedCache compressCache = new DiskBasedCache(compressFile);
						imageCache.clear();
						compressCache.clear();
						Message msg = new Message();
						msg.what = R.string.wipe_cache_success;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		// 版本更新
		findViewById(R.id.layout_update_version).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 退出登录
		findViewById(R.id.layout_exit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitConfirmDialog();
			}
		});
	}

	private void showUpdateVersionDialog() {
		if (mUpdateVersionDialog != null) {
			mUpdateVersionDialog.dismiss();
		}
		mUpdateVersionDialog = new ConfirmCancelDialog(mContext, new IOnCancelConfirmListener() {

			@Override
			public void setOnSingleListener() {

			}

			@Override
			public void setOnConfirmListener() {
				if (mUpdateVersionDialog != null) {
					mUpdateVersionDialog.dismiss();
				}
			}

			@Override
			public void setOnCancelListener() {
				if (mUpdateVersionDialog != null) {
					mUpdateVersionDialog.dismiss();
				}
			}
		}, R.style.dialog);
		mUpdateVersionDialog.setMessage(R.string.confirm_update);
		mUpdateVersionDialog.setCancelTextColorDark();
		mUpdateVersionDialog.setConfirmTextColorDark();
		mUpdateVersionDialog.show();
	}

	/**
	 * Any earlier logout dialog is dismissed before a new one is built, so repeated taps leave
	 * only one on screen.
	 */
	private void showExitConfirmDialog() {
		if (mExitConfirmDialog != null) {
			mExitConfirmDialog.dismiss();
		}
		mExitConfirmDialog = new ConfirmCancelDialog(mContext, new IOnCancelConfirmListener() {

			@Override
			public void setOnSingleListener() {

			}

			@Override
			public void setOnConfirmListener() {
				mExitConfirmDialog.dismiss();
				//退出登录的时候，保存一份备用数据
				List<AutoLoginInfo> autoLoginInfoList = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().loadAll();
				// With no stored auto-login record nothing is backed up, and the table is left as
				// it is.
				if (autoLoginInfoList != null && autoLoginInfoList.size() > 0) {
					AutoLoginInfo autoLoginInfo = autoLoginInfoList.get(0);
					AutoLoginInfo autoLoginInfo2 = new AutoLoginInfo();
					autoLoginInfo2.setUsername(autoLoginInfo.getUsername());
					// Only the username is copied, with the remember flag set to "1"; other fields
					// of the old record are not carried over.
					autoLoginInfo2.setRemember_pwd("1");
					AutoLoginInfoDao autoLoginInfoDao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
					// Deleting all rows before saving leaves exactly one record, the username-only
					// copy.
					autoLoginInfoDao.deleteAll();
					autoLoginInfoDao.save(autoLoginInfo2);
				}
				Intent intent = new Intent(mContext, LoginActivity.class);
				// `NEW_TASK` with `CLEAR_TASK` removes every existing activity, so Back from the
				// login screen cannot return into the logged-in screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}

			@Override
			public void setOnCancelListener() {
				if (mExitConfirmDialog != null) {
					mExitConfirmDialog.dismiss();
				}
			}
		}, R.style.dialog);
		mExitConfirmDialog.setMessage(R.string.confirm_exit);
		mExitConfirmDialog.setCancelTextColorDark();
		mExitConfirmDialog.setConfirmTextColorDark();
		mExitConfirmDialog.show();
	}

	/**
	 * 计算缓存的大小
	 */
	private void calculateCacheSize() {
		// The empty string stands where a response body would go; `executeParseData` ignores its
		// argument and measures the folder instead.
		ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, "");
		parseDataHandler.setParseDataCallBack(new ParseDataCallBack<BaseResponseData>() {

			@Override
			public BaseResponseData executeParseData(String jsonStr) {
				BaseResponseData baseResponseData = new BaseResponseData();
				try {
					File file = new File(Utils.getPath());
					long size = Utils.getFolderSize(file);
					// If measuring throws, the response object stays unset and `onResult` receives
					// the object without a size string.
					baseResponseData.setResponseObject(Utils.getFormatSize(size));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return baseResponseData;
			}

			@Override
			public void onResult(BaseResponseData baseResponseData) {
				String cacheStr = (String) baseResponseData.getResponseObject();
				vCacheSize.setText(cacheStr);
			}
		});
		parseDataHandler.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the size also reflects caching done elsewhere
		// while the user was away.
		calculateCacheSize();
	}
}
