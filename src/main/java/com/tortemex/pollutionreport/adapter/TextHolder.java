/*
 * Holds a row's TextView and the LinearLayout that contains it.
 */
package com.tortemex.pollutionreport.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class TextHolder
{
    TextView        text;
    LinearLayout    container;
}
