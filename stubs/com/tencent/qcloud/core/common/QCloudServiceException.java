// Stand-in for Tencent Cloud's QCloudServiceException (com.tencent.qcloud.core.common): an error answer of the service.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    private String errorCode;
    private String requestId;
    private String serviceName;
    private int statusCode;
    private final String errorMessage;

    public QCloudServiceException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getMessage() {
        return errorMessage + " (Service: " + serviceName + "; Status Code: " + statusCode + "; Error Code: " + errorCode
                + "; Request ID: " + requestId + ")";
    }
}
