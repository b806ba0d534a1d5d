/*
 * Wraps a carrier authentication SDK for the UNICOM path. getInstance creates a single AuthClient
 * only when ConfigManager holds an app id, and the constructor initialises SDKManager with the
 * configured id, secret and debug flag. preLogin, loginWithKey and requestAuthorizeCode each start
 * an SDK request and report to AuthResultDispatcher.handleResponse with abilityType 0, 1 and 2. In
 * both SDK callbacks the outcome is first turned into a JSON string by buildSuccessJson or
 * buildFailureJson. That JSON shape (resultCode, a nested resultData string, operatorType) is what
 * the dispatcher's UNICOM branch parses.
 */
package cc.selvozo.linkaccount.access;

import android.content.Context;
import android.text.TextUtils;

import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.core.ConfigManager;
import cc.selvozo.linkaccount.core.OperatorTypes;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import org.json.JSONException;
import org.json.JSONObject;

// 文件信息: 联通认证SDK的封装
public class AuthClient {

   /**
    * Holds the one client that getInstance creates and then returns on every later call.
    */
   public static AuthClient instance;
    public Context context;
    public String appId;
    public String appSecret;
    public boolean debugMode;

    public AuthClient(Context context) {
        this.context = context;
        // The fields start null in a new object, so this config branch runs on every construction.
        if (TextUtils.isEmpty(appId)){
            ConfigManager configManager = ConfigManager.getInstance(this.context);
            String mAppId = configManager.getAppId();
            String mAppSecret = configManager.getAppSecret();

            appId = mAppId;
            appSecret = mAppSecret;
            debugMode =configManager.isDebug();
        }

        // SDKManager.init must follow the block above because it uses the appId, appSecret and
        // debugMode loaded there.
        SDKManager.init(context, appId, appSecret);
        SDKManager.setUseCache(false);
        SDKManager.setDebug(debugMode);

    }

    /**
     * Returns null while the configured app id is empty, creating nothing, so callers must handle
     * null until configuration exists. The value read into accessToken is ConfigManager's app id.
     * Once an instance exists it is reused and the config is not read again.
     */
    public static AuthClient getInstance(Context context){
        if (instance == null){
            ConfigManager configManager = ConfigManager.getInstance(context);
            String accessToken = configManager.getAppId();
            if (TextUtils.isEmpty(accessToken)){
                return null;
            }else {
                instance = new AuthClient(context);
                return instance;

            }

        }
        return instance;
    }

   
    /**
     * Runs the UI login flow and reports with abilityType 0 and appId as key. Success needs both
     * resultCode 0 and accountType 100; any other pair, and onFailed, go through buildFailureJson.
     */
    public void preLogin(final TokenResultListener listener,int timeout){
        UiOauthManager.getInstance(context).login(timeout, new CallBack<String>() {
            @Override
            public void onSuccess(int resultCode, String resultMsg, int accountType, String result, String identifyCode) {
                if (resultCode == 0 && accountType == 100) {
                    JSONObject jsonObject = buildSuccessJson(resultCode, resultMsg, result);
                    AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 0,
                            jsonObject.toString(), listener);
                } else {
                    JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);
                    AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 0,
                            jsonObject.toString(), listener);
                }
            }

            @Override
            public void onFailed(int resultCode, int accountType, String resultMsg, String identifyCode) {
                JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);
                AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 0,
                        jsonObject.toString(), listener);
            }
        });
    }

    /**
     * Same flow as preLogin, but reported with abilityType 2, so handleResponse requires an
     * accessCode.
     */
    public void requestAuthorizeCode(final TokenResultListener listener,int timeout){
        OauthManager.getInstance(context).getAuthoriseCode(timeout, new CallBack<String>() {
            @Override
            public void onSuccess(int resultCode, String resultMsg, int accountType, String result, String identifyCode) {
                if (resultCode == 0 && accountType == 100) {
                    JSONObject jsonObject = buildSuccessJson(resultCode, resultMsg, result);
                    AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 2,
                            jsonObject.toString(), listener);
                } else {
                    JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);
                    AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 2,
                            jsonObject.toString(), listener);
                }
            }

            @Override
            public void onFailed(int resultCode, int accountType, String resultMsg, String identifyCode) {
                JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);
                AuthResultDispatcher.handleResponse(appId, OperatorTypes.UNICOM, 2,
                        jsonObject.toString(), listener);
            }
        });
    }

    /**
     * Uses the same login flow as preLogin but reports with abilityType 1 and keyValue as key. On
     * success the dispatcher therefore rejects an empty accessCode and returns accessCode#keyValue
     * as the access token.
     */
    public void loginWithKey(final String keyValue, final TokenResultListener listener,int timeout){

        UiOauthManager.getInstance(context).login(timeout, new CallBack<String>() {
            @Override
            public void onSuccess(int resultCode, String resultMsg, int accountType, String result, String identifyCode) {
                if (resultCode == 0 && accountType == 100) {
                    JSONObject jsonObject = buildSuccessJson(resultCode, resultMsg, result);

                    AuthResultDispatcher.handleResponse(keyValue, OperatorTypes.UNICOM, 1,
                            jsonObject.toString(), listener);
                } else {
                    JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);

                    AuthResultDispatcher.handleResponse(keyValue, OperatorTypes.UNICOM, 1,
                            jsonObject.toString(), listener);
                }
            }

            @Override
            public void onFailed(int resultCode, int accountType, String resultMsg, String identifyCode) {
                JSONObject jsonObject = buildFailureJson(resultCode, resultMsg, accountType);

                AuthResultDispatcher.handleResponse(keyValue, OperatorTypes.UNICOM, 1,
                        jsonObject.toString(), listener);
            }
        });

        
        
        
    }
    
    
    /**
     * resultCode is written as the string "0" whatever the argument is. resultData is stored as a
     * JSON string, not an object, so the dispatcher parses it a second time. Example: data
     * {"accessCode":"a1","fakeMobile":"m"} gives resultData
     * "{\"accessCode\":\"a1\",\"mobile\":\"m\"}".
     */
    private JSONObject buildSuccessJson(int resultCode, String resultMsg, String data) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "0");
            result.put("resultMsg", resultMsg);
            // The dispatcher broadcasts the mobile for abilityType 0 only when this value is "CU".
            result.put("operatorType", "CU");
            // If data is not valid JSON, the exception is caught after resultCode, resultMsg and
            // operatorType are set but before resultData. The dispatcher then parses an empty
            // resultData, which throws, and reports ErrorCodes.BAD_RESULT.
            JSONObject jsonObj = new JSONObject(data);
            JSONObject resultData = new JSONObject();

            resultData.put("accessCode", jsonObj.optString("accessCode"));
            // fakeMobile is copied under the key mobile only when it is non-empty, so resultData
            // may hold just accessCode.
            String fakeMobile = jsonObj.optString("fakeMobile");
            if (!TextUtils.isEmpty(fakeMobile)){
                resultData.put("mobile",fakeMobile);
            }
            result.put("resultData", resultData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * resultCode is stored as a number, and the dispatcher reads it back with optString, so 1
     * becomes "1". resultMsg carries the account type as a prefix: accountType 101 with message
     * "err" gives "101:err".
     */
    private JSONObject buildFailureJson(int resultCode, String resultMsg, int accountType) {
        //  accountType: 账号类型  100 = 认证流程执行成功
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("resultMsg", accountType + ":" + resultMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
}
