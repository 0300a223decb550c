/*
 * Launch screen that closes itself at once when it is only brought back to the front of its task,
 * and otherwise registers with the link API and decides where to go. If the launching intent
 * carries a data URI, that URI goes to the link router. If not, a delayed task opens the main
 * screen after 1.5 seconds. The pending task sits on a handler owned by this activity, and
 * onDestroy removes it.
 */
package com.vellevel.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.Session;

import com.vellevel.appstore.utils.Navigator;

public class SplashActivity extends Activity {
	private final Handler mHandler = new Handler();
	private final Runnable mEnterMainRunnable = () -> enterMain();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Brought-to-front launches finish here, so neither the link registration nor the routing
		// or delayed navigation runs for them.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
			finish();
		}else{
			MLinkAPIFactory.createAPI(this).registerWithAnnotation(this);
			handleIntent();
		}
	}

	private void enterMain() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Navigator.openMainAndFinish(SplashActivity.this);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if(intent.getData()!=null){
			MLinkAPIFactory.createAPI(this).router(this, intent.getData());
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else {
			// 1500 ms delay. onDestroy removes this callback, so a splash destroyed before the
			// delay ends does not open the main screen.
			mHandler.postDelayed(mEnterMainRunnable, 1500);
		}
	}

	@Override
	protected void onPause() {
		Session.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Session.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mEnterMainRunnable);
		super.onDestroy();
	}

}
