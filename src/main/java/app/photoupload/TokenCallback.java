package app.photoupload;

import com.lorrolio.uphoto.entity.GetTokenModel;

/**
 * Result of asking the server for an upload token (OSS or COS), or of the storage check before it.
 */
public interface TokenCallback {

    void onToken(GetTokenModel getTokenModel);

    void onFailure(String message, int code);
}
