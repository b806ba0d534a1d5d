// Stand-in for COS' CosXmlServiceException (com.tencent.cos.xml.exception): the object store answered with an error.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {

    public CosXmlServiceException(QCloudServiceException cause) {
        super(cause.getErrorMessage());
        setErrorCode(cause.getErrorCode());
        setRequestId(cause.getRequestId());
        setServiceName(cause.getServiceName());
        setStatusCode(cause.getStatusCode());
        initCause(cause);
    }
}
