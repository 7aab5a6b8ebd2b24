/*
 * Error code 5 carrying the rejected content type, which getMessage puts into its text.
 */
package com.calreria.libs.net.http;

public final class ContentTypeError extends HttpError {
    public ContentTypeError(String contentType) {
        super(5, contentType);
    }
    
    @Override
    public final String getMessage() {
        return "ContentType invalid (" + this.detail + ")";
    }
}
