package com.welnovan.hdwallpapers.Utilities;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Hands the raw response to its listener and caches every successful answer whatever the server's
 * cache headers say: fresh for 3 minutes, kept for a day. A stale entry is delivered, then
 * refreshed, so a listener may be called twice for one request.
 */
public class CacheRequest extends Request<NetworkResponse> {
    private static final long FRESH_MS = 3 * 60 * 1000;
    private static final long KEPT_MS = 24 * 60 * 60 * 1000;

    private final Response.Listener<NetworkResponse> listener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        long now = System.currentTimeMillis();
        entry.softTtl = now + FRESH_MS;
        entry.ttl = now + KEPT_MS;
        return Response.success(response, entry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
