/*
 * Receives the outcome of a social-platform sign-in as an AuthResult.
 */
package com.tortemex.thirdauth;

public interface AuthCallback {
    void onResult(AuthResult result);
}
