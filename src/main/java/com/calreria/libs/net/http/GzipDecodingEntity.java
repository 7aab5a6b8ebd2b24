/*
 * Wraps a response entity so that its content is read through a GZIPInputStream.
 */
package com.calreria.libs.net.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipDecodingEntity extends HttpEntityWrapper {

    public GzipDecodingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * -1 marks the length as unknown, since the decompressed size differs from the wrapped
     * entity's.
     */
    @Override
    public long getContentLength() { return -1; }

    @Override
    public InputStream getContent() {
        try {
            return new GZIPInputStream(wrappedEntity.getContent());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The generic cast lets a checked exception such as IOException leave getContent unwrapped,
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
