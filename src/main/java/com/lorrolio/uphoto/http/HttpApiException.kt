package com.lorrolio.uphoto.http

import app.error.ErrorInfo

/**
 * Exception carrying an ErrorInfo, whose message and throwable become its own message and cause.
 */
class HttpApiException(val errorInfo: ErrorInfo) : Exception(errorInfo.errorMsg, errorInfo.throwable)
