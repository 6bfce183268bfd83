/*
 * HTTP response handler for a guid request from UserCenterActivity. On status 200 it decodes the
 * body as UTF-8 JSON and, when code is 0, reads guid and message. Every path only logs, so no
 * activity state changes.
 */
package com.tortemex.pollutionreport.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortemex.pollutionreport.api.LogUtil;

import org.apache.http.Header;

class GuidResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    final UserCenterActivity activity;

	GuidResponseHandler(UserCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	if (statusCode == 200) {
    		try {
    			// An unreadable body or any parse error throws into the catch below, which logs it
    			// and drops it.
    			String responseText = new String(responseBody, "UTF-8");
    			LogUtil.logErrorTag("response", responseText);
    			JSONObject jsonObject = JSON.parseObject(responseText);
    			// fastjson's getIntValue yields 0 when the key is absent, so a body without a code
    			// takes the code-0 branch.
    			int code = jsonObject.getIntValue("code");
    			if (code == 0) {
    				String guidStr = jsonObject.getString("guid");
    				LogUtil.logErrorTag("UserCenterActivity", "--guid---" + guidStr);
    				String messageStr = jsonObject.getString("message");
    				Log.d("UserCenterActivity", "--message---" + messageStr);
    	        } else {
    	        	LogUtil.logErrorTag("UserCenterActivity", "--code !==0---");
    	        }
    		} catch (Exception e) {
    			LogUtil.logErrorTag("UserCenterActivity", "--Exception e---");
    		}
        } else {
        	LogUtil.logErrorTag("UserCenterActivity", "--statusCode!==200---");
        }
    }
	
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    	LogUtil.logErrorTag("onFailure", "---onFailure-----");
    }
}
