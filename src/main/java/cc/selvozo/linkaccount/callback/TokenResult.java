package cc.selvozo.linkaccount.callback;

/**
 * A successful operator answer as AuthResultDispatcher builds it: result code 6666, the operator
 * name (CM, CU, CT), the access token (accessCode#appId) and the gateway auth code.
 */
public class TokenResult {

    private int resultCode;
    private String operatorType = "";
    private String platform = "";
    private String mobile = "";
    private String accessToken = "";
    private String gwAuth = "";

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getGwAuth() {
        return gwAuth;
    }

    public void setGwAuth(String gwAuth) {
        this.gwAuth = gwAuth;
    }
}
