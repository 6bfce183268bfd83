/*
 * Sends the app's HTTP requests. Report, device, login, favorite and upgrade calls go to endpoints
 * built from baseUrl, while comment and rid calls use their own hosts. Some methods post through
 * the one shared client set up in the static block; the others create a fresh AsyncHttpClient per
 * call. Replies go either to the caller's handler or to DeviceResponseHandler, JsonResponseHandler
 * or MapResponseHandler, which turn them into callback calls. Several requests wrap a JSON string
 * in a single "d" field, and switchToTestServer only affects requests made after it runs.
 */
package com.tortemex.pollutionreport.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.pollutionreport.callback.JsonCallback;
import com.tortemex.pollutionreport.callback.MapCallback;
import com.tortemex.pollutionreport.model.GetRidModel;
import com.tortemex.pollutionreport.model.PublishCommentModel;
import com.tortemex.pollutionreport.model.UgcData;
import com.tortemex.transmission.UploadLauncher;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.task.UploadTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * api 请求客户端
 */
public class ApiClient {

    /**
     * Shared client used by postParams, reportDevice and addFavorite; the per-call clients in the
     * other methods don't get the timeouts set on it.
     */
    private static final AsyncHttpClient client;

    /**
     * Read once at class load from the system property, with a fallback default. The endpoint
     * fields below are concatenated at that moment, so changing baseUrl alone does not move them.
     */
    private static String baseUrl = System.getProperty("tortemex.server", "http://report.example");
    public static String deviceUrl = baseUrl + "/index.php/api/device";
    public static String reportListUrl = baseUrl + "/index.php/api/reportlist";
    public static String coordinateUrl = baseUrl + "/index.php/api/coordinate";
    public static String countUrl = baseUrl + "/index.php/api/count";
    public static String reportUrl = baseUrl + "/index.php/api/report";

    /**
     * These three read the same property as baseUrl, so setting it sends comment, rid and report
     * calls to one host; otherwise each has its own default. commentGetUrl ends in "?" so
     * getCommentList can append directly after it.
     */
    private static String commentPostUrl = System.getProperty("tortemex.server", "http://comment.example") + "/wappost";
    private static String commentGetUrl = System.getProperty("tortemex.server", "http://comment.example") + "/geti?";
    public static String ridUrl = System.getProperty("tortemex.server", "http://transmission.example") + "/rid";


    public static String loginUrl = baseUrl + "/index.php/api/login";
    public static String favUrl = baseUrl + "/index.php/api/fav";
    public static String myListUrl = baseUrl + "/index.php/api/mylist";
    public static String newUrl = baseUrl + "/index.php/api/new";
    public static String hotUrl = baseUrl + "/hot/android.html";
    public static String myCountUrl = baseUrl + "/index.php/api/mycount";


    static {
        client = new AsyncHttpClient();
        // 20 * 1000 milliseconds gives 20 seconds for connecting and 20 seconds for waiting on a
        // response.
        client.setConnectTimeout(20 * 1000);
        client.setResponseTimeout(20 * 1000);
    }

    /**
     * Reassigns baseUrl and rebuilds every field derived from it, since those were fixed at class
     * load. commentPostUrl, commentGetUrl and ridUrl keep their values.
     */
    public static void switchToTestServer() {
        baseUrl = "http://172.30.205.18:8011";
        deviceUrl = baseUrl + "/index.php/api/device";
        reportListUrl = baseUrl + "/index.php/api/reportlist";
        coordinateUrl = baseUrl + "/index.php/api/coordinate";
        countUrl = baseUrl + "/index.php/api/count";
        reportUrl = baseUrl + "/index.php/api/report";

        loginUrl = baseUrl + "/index.php/api/login";
        favUrl = baseUrl + "/index.php/api/fav";
        myListUrl = baseUrl + "/index.php/api/mylist";
        newUrl = baseUrl + "/index.php/api/new";
        myCountUrl = baseUrl + "/index.php/api/mycount";

        hotUrl = baseUrl + "/hot/android.html";
    }

    /**
     * Copies each GetRidModel value into a short form field name and posts it to the caller's url;
     * the handler receives the raw reply.
     */
    public static void postRidInfo(Context context, String url, GetRidModel getRidModel, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("sid", getRidModel.getSid());
        requestParams.put("utype", getRidModel.getUserType());
        requestParams.put("pl", getRidModel.getPlatform());
        requestParams.put("rtype", getRidModel.getResourceType());
        requestParams.put("title", getRidModel.getTitle());
        requestParams.put("pid", getRidModel.getPlatformId());
        requestParams.put("ctype", getRidModel.getCreateType());
        requestParams.put("rt", getRidModel.getReturnType());
        new AsyncHttpClient().post(context, url, requestParams, handler);
    }

    /**
     * The upload is handed to UploadLauncher along with resultListener, so its outcome goes to
     * that listener and no HTTP handler is involved here.
     */
    public static void uploadUgcData(Context context, String url, UgcData ugcData, ResultListener resultListener) {
        String rid = ugcData.getRid();
        LogUtil.logErrorTag("start rid=", rid);
        String callbackUrl = ugcData.getCallback();
        // 去掉目录末尾的一个字符
        String dir = ugcData.getDir().substring(0, ugcData.getDir().length() - 1);
        UploadTask task = new UploadTask(url, 2097152L, "huanbao_android", rid, callbackUrl, dir);
        UploadLauncher launcher = new UploadLauncher();
        launcher.start(context, task, resultListener);
    }

    /**
     * Posts data under the form field "d", the same field that reportDevice, login and
     * checkUpgrade fill with their JSON.
     */
    public static void postData(Context context, String url, String data, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("d", data);
        new AsyncHttpClient().post(context, url, requestParams, handler);
    }

    /**
     * JsonResponseHandler turns the reply into one callback call: onSuccess with the parsed object
     * when its code is 0, otherwise onFailure.
     */
    public static void postParams(Context context, String url, RequestParams params, final JsonCallback callback) {
        client.post(context, url, params, new JsonResponseHandler(callback));
    }

    /**
     * Sends the device id, version name, the fixed platform "android" and the channel id as one
     * JSON string. The result is only logged by DeviceResponseHandler, so the caller gets nothing
     * back.
     */
    public static void reportDevice(Context context) {
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("did", DeviceUtils.getDeviceId(context));
        map.put("v", AppInfo.getVersionName(context));
        map.put("platform", "android");
        map.put("cid", AppInfo.getChannelId(context));
        String deviceJson = gson.toJson(map);
        LogUtil.logErrorTag("ApiUtils", "======deviceJson=" + deviceJson);

        RequestParams params = new RequestParams();
        params.put("d", deviceJson);
        client.post(context, ApiClient.deviceUrl, params, new DeviceResponseHandler());
    }

    public static void postComment(Context context, PublishCommentModel commentModel, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        String documentUrl = null;
        try {
            // "UTF-8" is a charset every Java platform supports, so the catch is not expected to
            // run; if it did, documentUrl would stay null and be concatenated as "null".
            documentUrl = URLEncoder.encode(commentModel.getDocumentUrl(), "UTF-8");
            LogUtil.logError(documentUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String documentName = "";
        try {
            documentName = URLEncoder.encode(commentModel.getDocumentName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.logError(StringUtils.md5("COMMENT_SKEY_SALT" + documentName + documentUrl));
        // The key is characters 2 to 7 (six characters) of the md5 string of the salt, the encoded
        // name and the encoded URL, joined in that order; changing the order or the encoding
        // changes the key.
        String key = StringUtils.md5("COMMENT_SKEY_SALT" + documentName + documentUrl).substring(2, 8);

        params.put("docUrl", documentUrl);
        LogUtil.logError(documentUrl);

        // docName is sent unencoded, while the key above was computed from its encoded form.
        params.put("docName", commentModel.getDocumentName());
        LogUtil.logError(commentModel.getDocumentName());

        params.put("content", commentModel.getCommentContent());
        LogUtil.logError(commentModel.getCommentContent());
        params.put("skey", key);
        // The same key is written back to commentModel as well as sent.
        commentModel.setSkey(key);
        LogUtil.logError(key);

        params.put("channelId", commentModel.getChannelId());
        params.put("ext2", commentModel.getExtension(context));
        params.put("format", "json");
        LogUtil.logError(commentModel.getExtension(context));

        LogUtil.logError(commentModel.toString());
        new AsyncHttpClient().post(context, commentPostUrl, params, handler);
    }

    public static void getCommentList(Context context, String docRid, int pageNum, AsyncHttpResponseHandler handler) {
        // The report address built from docRid is appended raw after the "?" of commentGetUrl and
        // is also sent URL-encoded as docurl. p carries pageNum and type is fixed to "new".
        final String requestReportUrl = "http://report.example/" + docRid;
        final String commentListUrl = commentGetUrl + requestReportUrl;

        RequestParams params = new RequestParams();
        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(requestReportUrl, "UTF-8");
            LogUtil.logError(encodedUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("docurl", encodedUrl);
        params.put("p", pageNum);
        params.put("type", "new");
        new AsyncHttpClient().get(context, commentListUrl, params, handler);
    }


    /**
     * Sends the sign-in fields plus this device's id as one JSON string in "d", to loginUrl as it
     * stands at call time.
     */
    public static void login(Context context, String sns, String guid, String pic, String nick, AsyncHttpResponseHandler handler) {
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("sns", sns);
        map.put("guid", guid);
        map.put("pic", pic);
        map.put("nick", nick);
        map.put("did", DeviceUtils.getDeviceId(context));
        String loginJson = gson.toJson(map);
        RequestParams params = new RequestParams();
        params.put("d", loginJson);
        new AsyncHttpClient().post(context, ApiClient. loginUrl, params, handler);
    }

    /**
     * Uses the shared client; on success MapResponseHandler passes the reply's "data" field to the
     * callback as a string.
     */
    public static void addFavorite(Context context, String rid, String did, final MapCallback callback) {
           RequestParams params = new RequestParams();
        params.put("rid", rid);
        params.put("did", did);
        client.post(context,favUrl,params,new MapResponseHandler(callback));
    }

    /**
     * 检查升级
     *
     * @param context  上下文
     * @param dataJson 请求数据的JSON字符串
     */
    public static void checkUpgrade(Context context, String dataJson, AsyncHttpResponseHandler handler) {
        // When any input is missing it returns without sending anything, and the handler is never
        // called.
        if (context == null || TextUtils.isEmpty(dataJson) || handler == null) return;
        LogUtil.logErrorTag("requestUpgrade d", dataJson);
        RequestParams requestParams = new RequestParams();
        requestParams.put("d", dataJson);
        new AsyncHttpClient().post(context, newUrl, requestParams, handler);
    }
}
