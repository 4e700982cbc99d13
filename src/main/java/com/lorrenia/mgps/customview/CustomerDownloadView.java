/*
 * A TextView whose setProgress replaces its text with the percentage, so a progress of 42 shows
 * "42%".
 */
package com.lorrenia.mgps.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomerDownloadView extends TextView {
    public CustomerDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setText(progress + "%");
    }
}
