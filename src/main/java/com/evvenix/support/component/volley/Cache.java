package com.evvenix.support.component.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Cache metadata of a response. The app keeps its own response cache (NetCacheDBTask), so only
 * the entry a parsed response carries is kept here.
 */
public interface Cache {

    /**
     * Data and metadata for an entry returned by the cache.
     */
    public static class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherency. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Immutable response headers as received from server; must be non-null. */
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
