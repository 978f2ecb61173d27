/* Stand-in for lite-http's request methods (see LiteHttp). */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
