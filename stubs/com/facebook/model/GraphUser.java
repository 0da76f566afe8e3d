// Stand-in for the Facebook SDK: a signed-in user.
package com.facebook.model;

public interface GraphUser {
    String getId();
}
