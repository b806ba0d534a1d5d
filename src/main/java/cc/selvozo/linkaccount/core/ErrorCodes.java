package cc.selvozo.linkaccount.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure codes the SDK reports to TokenResultListener.onFailed, and the message built from them.
 */
public final class ErrorCodes {

    public static final int UNKNOWN = 10000;
    public static final int NO_OPERATOR = 10001;
    public static final int PRE_LOGIN_FAILED = 10002;
    public static final int LOGIN_TOKEN_FAILED = 10003;
    public static final int MOBILE_AUTH_FAILED = 10004;
    public static final int OPERATOR_FAILED = 10005;
    public static final int NOT_CONFIGURED = 10006;
    public static final int AUTH_PAGE_CLOSED = 10007;
    public static final int NO_LISTENER = 10008;
    public static final int BAD_RESULT = 10009;
    public static final int SDK_CALL_FAILED = 10013;

    private ErrorCodes() {
    }

    /** The failure code of an operator answer that is not a success, by ability type. */
    public static int failCodeOf(int abilityType) {
        switch (abilityType) {
            case 0:
                return PRE_LOGIN_FAILED;
            case 1:
                return LOGIN_TOKEN_FAILED;
            case 2:
                return MOBILE_AUTH_FAILED;
            default:
                return UNKNOWN;
        }
    }

    public static String describe(int code) {
        switch (code) {
            case NO_OPERATOR:
                return "未检测到可用的运营商网络";
            case PRE_LOGIN_FAILED:
                return "预取号失败";
            case LOGIN_TOKEN_FAILED:
                return "获取登录凭证失败";
            case MOBILE_AUTH_FAILED:
                return "本机号码校验失败";
            case OPERATOR_FAILED:
                return "运营商请求失败";
            case NOT_CONFIGURED:
                return "未配置应用信息";
            case AUTH_PAGE_CLOSED:
                return "用户取消登录";
            case NO_LISTENER:
                return "未设置结果回调";
            case BAD_RESULT:
                return "结果解析失败";
            case SDK_CALL_FAILED:
                return "运营商SDK调用失败";
            default:
                return "未知错误";
        }
    }

    /** {"code":…, "msg":…, "result":…}: the code, its description and the operator's raw answer. */
    public static String messageOf(int failCode, String result) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", failCode);
            message.put("msg", describe(failCode));
            message.put("result", result == null ? "" : result);
        } catch (JSONException ignored) {
        }
        return message.toString();
    }
}
