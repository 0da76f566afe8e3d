// Stand-in for the Facebook SDK: the answer to a request.
package com.facebook;

public class Response {
    final String mError;

    Response(String error) {
        mError = error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + mError + "}";
    }
}
