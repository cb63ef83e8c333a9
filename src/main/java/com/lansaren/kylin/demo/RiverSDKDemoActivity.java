/*
 * Hosts the River SDK inside the Unity player activity. onCreate stores this instance, initializes
 * the SDK and registers a switch-account callback. Each lifecycle override then calls super and
 * forwards the same event to riverSDKApi. The static riverSDKApi and _instance are shared with the
 * static AutoLogin, so AutoLogin only works after onCreate has run. Login results from
 * switch-account and auto login both pass through loginSuccess, which only logs them, and auto
 * login also reports success or failure to Unity through AndroidToUnity.
 */
package com.lansaren.kylin.demo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lansaren.kylin.mysdk.AndroidToUnity;
import com.lansaren.kylin.mysdk.MyActivity;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;

import java.util.HashMap;
import java.util.Map;

public class RiverSDKDemoActivity extends MyActivity
{
	/**
	 * Set in onCreate and used as the Context for toasts inside SDK callbacks and for the static
	 * AutoLogin call.
	 */
	private static RiverSDKDemoActivity _instance;
	public static RiverSDKApi riverSDKApi;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG,"----------onCreate-------------");
		super.onCreate(savedInstanceState);
		_instance = this;
		// Runs after super.onCreate, so the activity is fully created before the SDK receives it.
		this.InitSdk();
	}
	
	public void InitSdk()
	{
		//sdk初始化
		riverSDKApi =RiverSDKApi.getInstance();
		// The init callback only logs the returned fields and does not check the code, so an init
		// failure goes no further than the log line.
		riverSDKApi.sqSDKInit(this, new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> data) {
				Log.d(TAG,"----------sqSDKInit-------------" + 
				data.get("packageName") + "  :" + 
				data.get("gid") + "  :" + 
				data.get("pid") + " :" + 
				data.get("ptCode") + " :" + 
				data.get("device"));
			}

		});
		// Forwarded only after sqSDKInit has been called, so the SDK sees the lifecycle start
		// after initialization.
		riverSDKApi.onCreate(this);

		//切换账号回调
		riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> data) {
				if (1 == code) {
					//1.游戏使用渠道账号体系
					//游戏服务器检查该渠道账号是否已经有游戏账号若有则加载游戏账号，若没有则注册游戏账号
					//2.游戏使用游戏自己账号体系
					//若登录返回失败则游戏服务器检查该渠道账号是否已经绑定游戏账号，若已绑定则加载游戏账号，若没有绑定则进入游戏账号注册流程进行注册
					String isLogout = data.get("isLogout");
					// Only the exact string "1" skips this branch; a missing isLogout (null) is
					// treated as a login, because "1".equals(null) is false.
					if (!"1".equals(isLogout)) {
						loginSuccess(data);
						Map<String, String> messageMap = new HashMap<String, String>();  
						messageMap.put(ARG_USER_ID, data.get("userId"));
						messageMap.put(ARG_LOGIN_TYPE, data.get("userType"));
						// The toast shows the map in HashMap toString form, such as
						// {ARG_USER_ID=..., ARG_LOGIN_TYPE=...}; the order of the entries is not
						// fixed.
						String userInfo = messageMap.toString();
						Toast.makeText(_instance, userInfo, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any code other than 1 is treated as a failure, and the SDK's msg text is
					// shown as is.
					String msg = data.get("msg");
					Toast.makeText(_instance, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onRestart() {
		Log.d(TAG,"----------onRestart-------------");
		super.onRestart();
		// This and the following lifecycle overrides all call super first and then pass the same
		// event to the SDK, keeping the SDK in step with the activity.
		riverSDKApi.onRestart(this);
	}

	@Override
	protected void onStart() {
		Log.d(TAG,"----------onStart-------------");
		super.onStart();
		riverSDKApi.onStart(this);
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"----------onResume-------------");
		super.onResume();
		riverSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		Log.d(TAG,"----------onPause-------------");
		super.onPause();
		riverSDKApi.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.d(TAG,"----------onStop-------------");
		super.onStop();
		riverSDKApi.onStop(this);
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d(TAG,"----------onDestroy-------------");
		super.onDestroy();
		riverSDKApi.onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		riverSDKApi.onNewIntent(this, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(TAG,"----------onActivityResult-------------");
		super.onActivityResult(requestCode, resultCode, intent);
		riverSDKApi.onActivityResult(this, requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not finish the activity here; the exit
		// flow is left entirely to the SDK, and its callback does nothing.
		riverSDKApi.sqSDKExitGame(this, new SDKCallback() {

			@Override
			public void onResult(int code, Map<String, String> data) {

			}
		});
		
	}
	
	// 禁止改变系统字体大小
	public Resources getResources() {
		// Every resource lookup goes through this wrapper, so the activity's configuration is the
		// one ResourceUtils returns rather than the raw system one.
		return ResourceUtils.forbidFontChange(this, super.getResources());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 隐藏系统UI
		DisPlayUtil.hideNavigationBar(this, hasFocus);
	}
	
	
	public final static String TAG = "RiverSDKDemoActivity";
	public static final String ARG_USER_ID = "ARG_USER_ID";
	public static final String ARG_LOGIN_TYPE = "ARG_LOGIN_TYPE";
	
	/**
	 * 
	 * <pre>
	 * 功能描述：登录成功统一处理接口 
	 * 输入参数：@param data
	 * 返回类型：void
	 * </pre>
	 */
	public static void loginSuccess(Map<String, String> data) {
		// Reads the login fields from the SDK map; any key that is absent simply yields null.
		UserType userType = UserType.toUserType(data.get("userType"));
		String userId = data.get("userId");
		String sign = data.get("sign");
		String ext = data.get("timeStamp");

		String device = data.get("device");
		String gameCode = data.get("gameCode");
		String channelId = data.get("channelId");
		String gpBindFlag = data.get("is_gp_bind");
		String fbBindFlag = data.get("is_fb_bind");
		String twBindFlag = data.get("is_tw_bind");
		String lineBindFlag = data.get("is_line_bind");
		String naverBindFlag = data.get("is_naver_bind");
		String gpName = data.get("gp_name");
		String twName = data.get("tw_name");
		String fbName = data.get("fb_name");
		String lineName = data.get("line_name");
		String naverName = data.get("naver_name");
		
		String remark = data.get("remark");
		
		// Only part of the fields read above are logged, and sign is replaced with *** whenever it
		// is present, so its value never reaches the log.
		Log.i(TAG, "userType:" + userType + "    \nuserId:" + userId + "    \nsign:" + (sign == null ? null : "***") + "    \ntimeStamp:" + ext + "    \ndev:" + device + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId + "    \nremark:" + remark);
	}
	/**
	 * 
	 * <pre>
	 * 功能描述：自动登录接口调用
	 * 返回类型：void
	 * </pre>
	 */
	public static void AutoLogin()
	{
		// Static, so it relies on onCreate having already set riverSDKApi and _instance; calling
		// it earlier dereferences null.
		riverSDKApi.sqSDKAutoLogin(_instance, new SDKCallback() {								
						
			@Override
			public void onResult(int code, Map<String, String> data) {
				if (1 == code) {
					//1.游戏使用渠道账号体系
					//游戏服务器检查该渠道账号是否已经有游戏账号若有则加载游戏账号，若没有则注册游戏账号
					//2.游戏使用游戏自己账号体系
					//若登录返回失败则游戏服务器检查该渠道账号是否已经绑定游戏账号，若已绑定则加载游戏账号，若没有绑定则进入游戏账号注册流程进行注册
					loginSuccess(data);		
					Map<String, String> messageMap = new HashMap<String, String>();  
					messageMap.put(ARG_USER_ID, data.get("userId"));
					messageMap.put(ARG_LOGIN_TYPE, data.get("userType"));
					String userInfo = messageMap.toString();
					Toast.makeText(_instance, userInfo, Toast.LENGTH_LONG).show();
					// Unity receives the same map string that the toast shows, under the message
					// name loginSuccess.
					AndroidToUnity.instance().SendSDKMessage("loginSuccess",userInfo);						
				} else {
					String msg = data.get("msg");
					Toast.makeText(_instance, msg, Toast.LENGTH_SHORT).show();
					// On failure Unity receives the SDK's msg under loginFail, which may be null
					// if the SDK sent no msg.
					AndroidToUnity.instance().SendSDKMessage("loginFail",msg);
				}
			}
		});
	}
}
