package cc.selvozo.linkaccount.callback;

/**
 * Receives the results of the one-click login SDK. resultType is the ability type of the request:
 * 0 the number pre-fetch, 1 the one-click login token, 2 the number verification.
 */
public interface TokenResultListener {

    void onSuccess(int resultType, TokenResult tokenResult, String originResult);

    void onFailed(int resultType, String result);
}
