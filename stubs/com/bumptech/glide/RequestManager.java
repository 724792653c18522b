// A plain stand-in for Glide's RequestManager, which can't be had here: starts a request for a URL or a resource.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(String url) {
        return new RequestBuilder(url, 0);
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(null, resourceId);
    }
}
