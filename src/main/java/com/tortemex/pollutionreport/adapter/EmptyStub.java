/*
 * Declares a package-private class with no fields or methods.
 */
package com.tortemex.pollutionreport.adapter;

class EmptyStub
{
}
