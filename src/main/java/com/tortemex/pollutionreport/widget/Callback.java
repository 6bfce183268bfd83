/*
 * Defines a single no-argument hook that implementers supply through call().
 */
package com.tortemex.pollutionreport.widget;

public interface  Callback {
    public void call();
}
