package cc.selvozo.linkaccount.util.constants;

/**
 * Paths of the SDK's own service; HttpRequester picks logging and body format by them.
 */
public enum RequestPath {
    CONFIG_INFO("/sdk/config/info"),
    DOMAIN_IP("/sdk/domain/ip"),
    LOG_REPORT("/sdk/log/report"),
    ACCURATE_INFO("/sdk/accurate/info");

    private final String path;

    RequestPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
