/*
 * Turns raw carrier responses into listener callbacks and local broadcasts. handleResponse keeps a
 * copy with mobile and number fields stripped for logging and for the listener, then parses the
 * original JSON by operator (MOBILE, UNICOM, TELECOM) to decide success and to find the access
 * code, gateway value and mobile. It hands off to notifySuccess or notifyFailure, and parse errors
 * and other exceptions go through notifyFailureDefault. Both paths send broadcasts with action
 * cc.linkedme.linkaccount.MAIN_ACTION through LocalBroadcastManager, distinguished by an integer
 * code extra, and they send them only when a listener is supplied.
 */
package cc.selvozo.linkaccount.access;

import android.content.Intent;
import android.text.TextUtils;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.core.ConfigManager;
import cc.selvozo.linkaccount.core.ErrorCodes;
import cc.selvozo.linkaccount.core.OperatorTypes;
import cc.selvozo.linkaccount.util.Logger2;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

// 文件信息: 处理鉴权结果对象
public class AuthResultDispatcher {
    // 用于从结果中去除手机号字段，也匹配嵌套字符串中转义的字段
    public static final String sensitiveFieldRegex = ",\\\\?\"(mobile|number)\\\\?\":\\\\?\".*?\\\\?\"";
    // 对象中第一个字段，连同其后的逗号
    private static final String sensitiveLeadingFieldRegex = "\\\\?\"(mobile|number)\\\\?\":\\\\?\".*?\\\\?\",?";

    /**
     * abilityType is carried into every callback and broadcast: 0 is used by preLogin, 1 returns
     * accessCode#key, and 2 also requires an accessCode. A null in throws at replaceAll and is
     * reported as ErrorCodes.UNKNOWN. Text that is not JSON fails at the JSONObject constructor
     * and is reported as ErrorCodes.BAD_RESULT. An operatorType other than the three handled
     * constants reaches no branch and produces no callback.
     */
    public static void handleResponse(String key, int operatorType, int abilityType, String in, TokenResultListener tokenResultListener) {
        try {
            // The mobile or number field is removed only from the copy that is logged and
            // forwarded. Parsing below still reads the original `in`. Example:
            // {"a":1,"mobile":"x"} becomes {"a":1}. A field preceded by a comma, a first field
            // with its trailing comma, and escaped fields inside nested strings all match, and
            // the lazy .*? stops at the first closing quote.
            String result = in.replaceAll(sensitiveFieldRegex, "").replaceAll(sensitiveLeadingFieldRegex, "");
            Logger2.debug("运营商原始结果数据：operatorType=" + operatorType + ", abilityType=" + abilityType + "，result=" + result);
            Logger2.info("原始结果数据：operatorType=" + operatorType + ", abilityType=" + abilityType + "，result=" + result);
            // This code is computed once from abilityType before parsing, so every notifyFailure
            // call in the operator branches reports it, whichever operator failed.
            int failCode = ErrorCodes.failCodeOf(abilityType);
            JSONObject jsResult = new JSONObject(in);
            if (operatorType == OperatorTypes.MOBILE) {
                // A missing resultCode defaults to "1", which never equals "103000", so an
                // incomplete response counts as a failure.
                String resultCode = jsResult.optString("resultCode", "1");
                if ("103000".equals(resultCode)) {
                    String accessCode = jsResult.optString("token", "");
                    // 运营商类型，1=移动，2=联通，3=电信
                    String mOperatorType = jsResult.optString("operatorType", "");
                    String mGwAuth = mOperatorType.equals("3") ? "1111" : "";
                    // 结果中运营商类型为 "3" 时按电信处理
                    int resultOperatorType = mOperatorType.equals("3") ? 3 : operatorType;
                    String mMobile="";
                    // abilityType 为 0 时广播本机号
                    if (abilityType==0){
                        mMobile = jsResult.optString("mobile","");
                        // The broadcast gets an empty accessCode even though token was read above;
                        // only the mobile and the operator type are broadcast.
                        sendAuthInfo(resultOperatorType,"",mMobile);
                    }
                    notifySuccess(key, resultOperatorType, abilityType, tokenResultListener,accessCode, mGwAuth, mMobile, result);
                } else {
                    // Only code "103119" on abilityType 0 marks pre-login as failed in
                    // ConfigManager and broadcasts code 40211 with the stored pre-login info. The
                    // listener is still notified below.
                    if ("103119".equals(resultCode)){
                        if (abilityType==0){
                            ConfigManager configManager  = ConfigManager.getInstance(LinkAccount.getInstance().getApplicationContext());
                            configManager.setPreLoginFailed(true);
                            Intent intent = new Intent();
                            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                            intent.putExtra("code",40211);
                            intent.putExtra("broad_object", configManager.getPreLoginInfo());
                            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                    notifyFailure(failCode, abilityType, tokenResultListener, result,operatorType);
                }
            } else if (operatorType == OperatorTypes.UNICOM) {

                // Reads the shape built by AuthClient. resultData is a JSON string that is parsed
                // again only after resultCode "0", so a success without resultData throws and ends
                // as BAD_RESULT.
                String resultCode = jsResult.optString("resultCode", "1");
                String resultMsg = jsResult.optString("resultMsg", "");
                String resultData = jsResult.optString("resultData", "");
                if ("0".equals(resultCode)) {
                    JSONObject jsResultData = new JSONObject(resultData);
                    String accessCode = "";
                    // For abilityType 1 and 2, an empty or missing accessCode turns a success into
                    // a failure and returns early. This branch therefore never passes an empty
                    // accessCode to notifySuccess for those types. For abilityType 0 the
                    // accessCode stays empty.
                    if (abilityType == 1) {
                        accessCode = jsResultData.optString("accessCode", "");
                        if (accessCode.equals("")) {
                            notifyFailure(failCode, abilityType, tokenResultListener, result,operatorType);
                            return;
                        }
                    } else if (abilityType == 2) {
                        accessCode = jsResultData.optString("accessCode", "");
                        if (accessCode.equals("")) {
                            notifyFailure(failCode, abilityType, tokenResultListener, result,operatorType);
                            return;
                        }
                    }
                    String mMobile = "";
                    // abilityType 为 0 时广播本机号
                    if (abilityType == 0) {

                        mMobile = jsResultData.optString("mobile", "");
                        String mOperatorType = jsResult.optString("operatorType", "");
                        // AuthClient.buildSuccessJson always sets operatorType to "CU", so
                        // responses built there pass this check.
                        if (mOperatorType.equals("CU")) {
                            sendAuthInfo(operatorType,accessCode,mMobile);
                        }
                    }
                    notifySuccess(key, operatorType, abilityType, tokenResultListener, accessCode, "", mMobile, result);
                } else {
                    // Both fields must match exactly. On abilityType 0 this marks pre-login as
                    // failed and broadcasts 40211, as in the MOBILE branch.
                    if ("1".equals(resultCode) && "应用无效".equals(resultMsg)) {
                        if (abilityType == 0) {
                            ConfigManager configManager = ConfigManager.getInstance(LinkAccount.getInstance().getApplicationContext());
                            configManager.setPreLoginFailed(true);
                            Intent intent = new Intent();
                            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                            intent.putExtra("code", 40211);
                            intent.putExtra("broad_object", configManager.getPreLoginInfo());
                            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                    notifyFailure(failCode, abilityType, tokenResultListener, result,operatorType);
                }
            } else if (operatorType == OperatorTypes.TELECOM) {
                // Telecom responses use another shape: the code sits in "result", which defaults
                // to "-10001" rather than "0", and the payload is the nested "data" string. That
                // payload also supplies gwAuth for every ability type.
                String result_code = jsResult.optString("result", "-10001");
                String data = jsResult.optString("data", "");
                if ("0".equals(result_code)) {
                    JSONObject jsData = new JSONObject(data);
                    String accessCode = jsData.optString("accessCode", "");
                    String mGwAuth= jsData.optString("gwAuth", "");
                    String mMobile = "";
                    if (abilityType == 0) {

                        mMobile = jsData.optString("number", "");
                        String mOperatorType = jsData.optString("operatorType", "");
                        // The broadcast depends on the operatorType inside data, not on the
                        // top-level object.
                        if (mOperatorType.equals("CT")) {
                            sendAuthInfo(operatorType,accessCode,mMobile);

                        }
                    }
                    notifySuccess(key, operatorType, abilityType, tokenResultListener, accessCode, mGwAuth, mMobile, result);
                } else {
                    // Only "-6" on abilityType 0 sets the pre-login failure flag and sends the
                    // 40211 broadcast.
                    if ("-6".equals(result_code)) {
                        if (abilityType == 0) {

                            ConfigManager configManager = ConfigManager.getInstance(LinkAccount.getInstance().getApplicationContext());
                            configManager.setPreLoginFailed(true);
                            Intent intent = new Intent();
                            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                            intent.putExtra("code", 40211);
                            intent.putExtra("broad_object", configManager.getPreLoginInfo());
                            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                    notifyFailure(failCode, abilityType, tokenResultListener, result,operatorType);
                }
            }
        } catch (JSONException e) {
            // The failure is reported with an empty result, so none of the raw text reaches the
            // listener or the broadcast.
            Logger2.debug(e);
            notifyFailureDefault(ErrorCodes.BAD_RESULT, abilityType, tokenResultListener, "");
        } catch (Exception e) {
            Logger2.debug(e);
            // Other exceptions pass their message through as the result, and that message may be
            // null.
            notifyFailureDefault(ErrorCodes.UNKNOWN, abilityType, tokenResultListener, e.getMessage());
        }
    }

    // 广播本机号和accessCode
    //operatorType 运营商类型
    // accessCode 号码凭证 / 授权码
    // mobile 明文号码
    public static void sendAuthInfo(int operatorType, String accessCode, String mobile){
        // Within handleResponse this is reached only on abilityType 0. It carries the unredacted
        // mobile, unlike the scrubbed result string.
        AccessCodeEntry accessCodeEntry = new AccessCodeEntry();
        accessCodeEntry.setAccessCode(accessCode);
        accessCodeEntry.setMobile(mobile);
        accessCodeEntry.setOperatorType(operatorType);
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intent.putExtra("code",40201);
        intent.putExtra("broad_object",accessCodeEntry);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

    }

    /**
     * The listener sees resultCode 6666 and platform "1". The mobile is attached only when
     * ConfigManager.shouldReturnMobile() is true and a mobile was found. Broadcasts go out before
     * onSuccess; with no listener nothing is broadcast and only ErrorCodes.NO_LISTENER is
     * reported.
     */
    public static void notifySuccess(String key, int operatorType, int abilityType, TokenResultListener tokenResultListener,
                                      String accessCode, String gwAuth, String mMobile, String result) {
        Logger2.info("请求运营商成功，" + operatorType + "," + abilityType + "," + result);
        if (null != tokenResultListener) {
            TokenResult sdkResultObject = new TokenResult();
            sdkResultObject.setResultCode(6666);
            sdkResultObject.setOperatorType(OperatorTypes.nameOf(operatorType));

            sdkResultObject.setPlatform("1");
            ConfigManager configManager = ConfigManager.getInstance(LinkAccount.getInstance().getApplicationContext());
            if (configManager.shouldReturnMobile() && !TextUtils.isEmpty(mMobile)) {
                sdkResultObject.setMobile(mMobile);
            }
            if (abilityType == 1 || abilityType == 2) {
                // Example: accessCode "ac9" and key "k1" give "ac9#k1", used both as the access
                // token and as the 40214 broadcast payload. An empty key still leaves the trailing
                // "#".
                sdkResultObject.setAccessToken(accessCode + "#" + key);
                sdkResultObject.setGwAuth(gwAuth != null ? gwAuth : "");
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code",40214);
                // broad_arg1 is "1" for abilityType 1 and "0" for abilityType 2.
                intent.putExtra("broad_arg1",abilityType != 1? "0":"1");
                intent.putExtra("broad_object",accessCode + "#" + key);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

            }else if (abilityType == 0) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code",40215);
                intent.putExtra("broad_arg1", true);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

            }
            Logger2.info("请求运营商成功回调，" + operatorType + "," + abilityType + "," + result);
            tokenResultListener.onSuccess(abilityType, sdkResultObject, result);
        } else {
            Logger2.reportError(ErrorCodes.NO_LISTENER, abilityType, "", null);
        }
    }

    /**
     * onFailed runs before either broadcast, so an exception thrown by the listener prevents both
     * broadcasts.
     */
    public static void notifyFailure(int failCode, int abilityType, TokenResultListener tokenResultListener, String result, int operatorType) {
        Logger2.info("请求运营商失败，" + failCode + "," + operatorType + "," + abilityType);
        if (null != tokenResultListener) {
            // failMessage is built from the scrubbed result, while reportError and the 40220
            // payload carry the failCode as passed in.
            String failMessage = ErrorCodes.messageOf(failCode, result);
            Logger2.reportError(failCode, result, null);
            Logger2.info("请求运营商失败回调，" + failCode + "," + operatorType + "," + abilityType);
            tokenResultListener.onFailed(abilityType, failMessage);

            if (abilityType == 0) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code",40215);
                intent.putExtra("broad_arg1", false);
                LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

            }
            // Each of ability types 0, 1 and 2 gets a 40220 broadcast whose JSON payload includes
            // the listener's hashCode, so a receiver can match it to the listener.
            if (abilityType == 0 || abilityType == 1 || abilityType == 2) {


                // Failures while building or sending this broadcast are swallowed; by then the
                // listener has already been notified above.
                try {
                    Intent intent = new Intent();
                    intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                    intent.putExtra("code",40220);
                    intent.putExtra("broad_arg1", failCode);

                    JSONObject paramsBuild = new JSONObject();
                    paramsBuild.putOpt("errorCode", failCode);
                    paramsBuild.putOpt("abilityType", abilityType);
                    paramsBuild.putOpt("operatorType", operatorType);
                    paramsBuild.putOpt("result", result);
                    paramsBuild.putOpt("listenerHash", tokenResultListener.hashCode());
                    intent.putExtra("broad_object", paramsBuild.toString());
                    LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);

                } catch (Throwable exception) {

                }

            }
        } else {
            Logger2.reportError(ErrorCodes.NO_LISTENER, "", null);
        }

    }

    /**
     * Reports the operator as OperatorTypes.UNKNOWN, for cases where no operator-specific handling
     * completed.
     */
    public static void notifyFailureDefault(int failCode, int abilityType, TokenResultListener tokenResultListener, String result) {
        notifyFailure(failCode, abilityType, tokenResultListener, result, OperatorTypes.UNKNOWN);
    }


}
