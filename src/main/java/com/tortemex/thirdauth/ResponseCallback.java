/*
 * Receives the account service's answer, called on the AuthThread rather than on the caller's
 * thread.
 */
package com.tortemex.thirdauth;

public interface ResponseCallback {
     void onResponse(AuthResponse response);

}
