/*
 * Signs the player in through the Xiaomi game center, checks the resulting uid and session id with
 * the game server, and applies server-sent flags to Common. Control runs from login to the SDK
 * callback, then loginCheck's worker thread, then MyHandler on the main thread, startGame,
 * enterGameActivity and finally initGameData. The single instance keeps mContext and mHandler from
 * the last login call, and the callback and initGameData read them, so login must run before any
 * result arrives. Every failure path ends in initGameData(null), which changes nothing.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.jalnedex.util.AppData;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginUtil {
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout of each request.
	 */
	private static final int SOCKET_CONNECTION_TIMEOUT = 5000;
	private Activity mContext;
	private Handler mHandler = null;
	
	private static final PlatformLoginUtil instance = new PlatformLoginUtil();
	
	public static PlatformLoginUtil getInstance() {
		return instance;
	}
	
	private PlatformLoginUtil() {
	}
	
    /**
     * The handler is created once and reused by later calls. The context is cast to Activity, so
     * another Context type throws ClassCastException here.
     */
    public void login(Context context) {
    	if(mHandler==null){
    		mHandler = new MyHandler();
    	}
    	mContext = (Activity)context;
    	MiCommplatform.getInstance().miLogin(mContext, mLoginCallback);
    }
    
    private OnLoginProcessListener mLoginCallback = new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			
				if(code == 0 ){
					long uid = accountInfo.getUid();
					String session = accountInfo.getSessionId();
					// String concatenation turns a null session id into the text "null" instead of
					// failing.
					String token = ""+session;
					String ssoid = uid+"";
					Log.e("login", "ssoid = "+ssoid);
					//开始本地（带上access token)去游戏服务器验证合法性
					loginCheck(token,ssoid,mContext,mHandler);
				}else{
					switch (code) {
					case -12://用户取消登陆
						Log.e("login", "login cancel ");
						enterGameActivity(false,"");
						break;
					case -102:// 登录失败
						Log.e("login", "login fail code:-102");
						enterGameActivity(false,"");
						break;
					// This code only logs, and no outcome is applied, so the current state stays
					// as it was.
					case -18006://登录进行中，请稍等
						Log.e("login", "login ing.... ");
						break;
					// Cancel, -102 and any other unlisted code share the same not-verified path.
					default:// 登录失败
						Log.e("login", "login fail default");
						enterGameActivity(false,"");
						break;
					}
				}
			}
    };
    
    // **********登录游戏验证************
    @SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

    	public MyHandler() {
			// Bound to the main looper so results sent from the HTTP worker thread are handled on
			// the UI thread.
			super(Looper.getMainLooper());
		}

        @Override  
        public void dispatchMessage(Message msg) {

        	// A what of -1 is a failed check, and 0 carries the server body under the key "data".
        	// Other values are ignored.
        	switch (msg.what) {
			case -1:// login  failed!!!
				enterGameActivity(false,"");
				Log.e("login", "Login  failed ...");
				break;

			case 0: //login success
				Bundle b = msg.getData();
				if(b!=null){
					String data = b.getString("data");
					startGame(data);
					Log.e("login", "Login  success ...");
				}
				

				break;
			}
        
        }  
    }
    
    private void enterGameActivity(boolean isVerifyLogin, String loginData){
        // With false, or with JSON that cannot be parsed, the result is initGameData(null), which
        // is a no-op.
        if (isVerifyLogin){
            try
            {
                JSONObject json = new JSONObject(loginData);
                initGameData(json);
            }
            catch (JSONException e)
            {
                initGameData(null);
                e.printStackTrace();
            }
        }
        else
        {
            initGameData(null);
        }
    }
    
    private void startGame(String data){
		try {
			if(data != null){
				Log.i("login", "login data = "+data);
				JSONObject jsonObject = new JSONObject(data);
				// Only a resultCode of 1001 counts as verified. For example,
				// {"resultCode":1001,"resultMsg":{...}} passes the resultMsg object on. A missing
				// key or a non-JSON body throws and is caught below as a failure.
				if(jsonObject.getInt("resultCode")==1001){
					JSONObject json = jsonObject.getJSONObject("resultMsg");
					enterGameActivity(true, json.toString());
					Log.e("login", "goToGame success ...");
				}else{
					enterGameActivity(false,"");
					Log.e("login", "goToGame failed ..."+"json result code = "+jsonObject.getInt("resultCode"));
				}
			}else{
				enterGameActivity(false,"");
				Log.e("login", "login data is null");
			}

		} catch (Exception e) {
			Log.e("login", "goToGame exception ...");
			enterGameActivity(false,"");
			e.printStackTrace();
		}
    }
    

	public void initGameData(JSONObject obj)
	{
		if (obj != null)
		{
			try
			{	
				Log.i("login obj", ""+obj);
				
				// Every key up to "md" is read with a throwing getter, so one missing key aborts
				// the method before any Common flag is updated.
				long ssoid = obj.getLong("id");
				String user_name =  obj.getString("n");
				int badge_count = obj.getInt("b");
				int props_count = obj.getInt("p");//道具数量
				String avatar = obj.getString("i");

				String gender  = obj.getString("s");
				// "m" becomes "1" and "f" becomes "2". Any other value is kept unchanged.
				if (gender.equals("m")){
					gender = "1";
				}else if (gender.equals("f")){
					gender = "2";
				}

				int continuity_day = obj.getInt("ac");
				int weapon_property = obj.getInt("wp");
				int defense_property = obj.getInt("dp");

				int yun_ad_flag = obj.getInt("ad");
				int yun_module_flag = obj.getInt("md");

				// Only positive values overwrite the flags, so 0 or a negative number leaves the
				// current Common settings in place.
				if(yun_ad_flag>0)
				{
					Common.AD_FLAG = yun_ad_flag;
				}
				if(yun_module_flag>0)
				{
					Common.MODULE_FLAG = yun_module_flag;
				}
				// The rate is optional. A positive value is stored in Common first, then
				// initAdUserFlag is called, then the value is saved through AppHandler using the
				// Activity from login.
				if(obj.has("adr"))
				{
					int yun_ad_random_rate = obj.getInt("adr");
					if(yun_ad_random_rate>0)
					{
						Common.AD_RANDOM_RATE = yun_ad_random_rate;
						Common.initAdUserFlag();
						AppHandler.setLocalAdRandomRate(mContext,yun_ad_random_rate);
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		
	}
    
	/**
	 * A new client is built for each check, and loginCheck shuts down its connection manager when
	 * done.
	 */
	private DefaultHttpClient createHttpClient(){
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
        		HttpConnectionParams.CONNECTION_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        httpclient.getParams().setParameter(
        		HttpConnectionParams.SO_TIMEOUT, SOCKET_CONNECTION_TIMEOUT);
        return httpclient;
	}
	
    /**
     * Returns immediately after starting a worker thread. The result arrives later as a message on
     * the handler passed in, which shadows the field of the same name.
     */
    public void loginCheck(final String token, final String ssoid, final Activity activity, final Handler mHandler){	
    	Thread th = new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
				/**
				 * 定义用于HTTP通信的HttpClient 定义用于HTTP连接的httppost
				 */
    			String params = null;
				Bundle bundle = null;
				DefaultHttpClient httpclient = createHttpClient();
				HttpPost httppost = new HttpPost();
				try {
					Log.d("login", "login request params: sd="+ssoid+", ver="+AppData.getInstance().getVer()+", did="+AppData.getInstance().getDid());
					// An invalid address makes the URI constructor throw, and the catch below
					// reports that as what -1.
					httppost.setURI(new URI(Common.getLoginAddr()));
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("tn", token));
					param.add(new BasicNameValuePair("sd", ssoid));
					param.add(new BasicNameValuePair("did", AppData.getInstance().getDid()));
					
					param.add(new BasicNameValuePair("ver", ""+AppData.getInstance().getVer()));
					param.add(new BasicNameValuePair("ch", ""+AppData.getInstance().getCh()));
					param.add(new BasicNameValuePair("aid", ""+AppData.getInstance().getAid()));
					param.add(new BasicNameValuePair("md", AppData.getInstance().getModel()));
					param.add(new BasicNameValuePair("mc", AppData.getInstance().getMac()));
					param.add(new BasicNameValuePair("ii", AppData.getInstance().getImsi()));
					param.add(new BasicNameValuePair("bd", AppData.getInstance().getBrand()));
					param.add(new BasicNameValuePair("avc", ""+AppData.getInstance().getAver()));
					param.add(new BasicNameValuePair("avn", AppData.getInstance().getAvername()));
					// Sent as a UTF-8 form body holding the token, the uid, and device and app
					// details from AppData.
					httppost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));

					HttpResponse httpResponse = httpclient.execute(httppost);
					int status = httpResponse.getStatusLine().getStatusCode();
					Log.e("login", "login status = "+status);
					// Only 2xx statuses pass the body on. For example, a 500 sends what -1 without
					// reading the body.
					if (status >= 200 && status < 300) {
						HttpEntity httpEntity = httpResponse.getEntity();
						params = EntityUtils.toString(httpEntity);

						bundle = new Bundle();
						bundle.putString("data", params);
						Message msg = new Message();
						msg.setData(bundle);
						msg.what = 0;

						mHandler.sendMessage(msg);
						Log.e("login", "login resp success: " + params);

						
					} else {
						Message msg = new Message();
						msg.what = -1;
						mHandler.sendMessage(msg);
						Log.e("login", "login  resp failed");
					}

				} catch (Exception e) {
					// Timeouts and I/O errors land here and are reported as a failed check when a
					// handler is present.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;

					if(mHandler!=null){
						mHandler.sendMessage(msg);
					}else{
						Log.e("debug", "mhandler is null ..");
					}
					Log.e("login", "login  resp failed 2"+e.toString());
				} finally {
					// Runs on every path so the client's connections are released.
					httpclient.getConnectionManager().shutdown();
				}
    		}
		});
    	
    	th.start();

		
		
	}
    // **********登录游戏验证************
}
