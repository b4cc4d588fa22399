/*
 * Stand-in for goodiebag's Pinview (com.goodiebag:pinview, served by no registry here): a row of
 * one-digit boxes, each an EditText child, for an OTP. Only what the app calls: the layout
 * constructor, getValue and setValue. Four boxes, the OTP length the app's SMS reader takes.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {
    /**
     * Always four boxes; the library's Pinview takes its box count from the pinLength layout
     * attribute, which is ignored here.
     */
    private static final int PIN_LENGTH = 4;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PIN_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The digits typed so far, box by box. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            value.append(((EditText) getChildAt(i)).getText());
        }
        return value.toString();
    }

    /** Puts one character of value in each box, from the first. */
    public void setValue(String value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((EditText) getChildAt(i)).setText(i < value.length() ? value.substring(i, i + 1) : "");
        }
    }
}
