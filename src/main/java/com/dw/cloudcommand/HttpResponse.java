package com.dw.cloudcommand;

/**
 * What an IHttpClient hands back for one request: the result code for the listeners, the HTTP
 * status (-1 or 0 when no reply came), and either the parsed body or the failure.
 */
public class HttpResponse {

    private final int resultCode;
    private final int httpStatusCode;
    private final Object responseBody;
    private final Throwable throwable;

    public HttpResponse(int resultCode, int httpStatusCode, Object responseBody) {
        this.resultCode = resultCode;
        this.httpStatusCode = httpStatusCode;
        this.responseBody = responseBody;
        // A body response has no throwable, so a null getThrowable marks success.
        this.throwable = null;
    }

    /**
     * A literal null third argument picks this constructor, since Throwable is more specific than
     * Object, giving a failure with no throwable.
     */
    public HttpResponse(int resultCode, int httpStatusCode, Throwable throwable) {
        this.resultCode = resultCode;
        this.httpStatusCode = httpStatusCode;
        this.responseBody = null;
        this.throwable = throwable;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * The body parsed into the request's resClass, or the text itself when resClass is String.
     */
    public Object getResponseBody() {
        return responseBody;
    }

    /**
     * Non-null when the request failed; CloudCommand maps it to a result code.
     */
    public Throwable getThrowable() {
        return throwable;
    }
}
