/*
 * Callback giving a success flag, or the status, body and error on failure.
 */
package com.tortemex.pollutionreport.callback;

public interface BooleanCallback {
    public void onResult(boolean success);

    public void onFailure(int statusCode, byte[] responseBody, Throwable throwable);
}
