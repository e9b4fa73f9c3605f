// Stand-in for Glide 4 (com.bumptech.glide.request.RequestOptions), not the library: options built apart from a load.
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public RequestOptions() {
    }
}
