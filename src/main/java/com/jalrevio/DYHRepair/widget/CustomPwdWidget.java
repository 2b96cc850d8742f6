/*
 * Limits input to at most six digits in password mode, hides the cursor and the default
 * background, and draws its own boxes and dots instead of the text.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;

/**
 * Six-digit pay password field: six boxes, a dot in each box that holds a digit.
 */
public class CustomPwdWidget extends EditText {

    private static final int LENGTH = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomPwdWidget(Context context) {
        this(context, null);
    }

    public CustomPwdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is one sixth of the width; for example, a 600 px wide field gives 100 px boxes.
        float cell = getWidth() / (float) LENGTH;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.line_color));
        for (int i = 0; i < LENGTH; i++) {
            // The bottom edge sits at height minus one so the stroke stays inside the view.
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight() - 1, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.font_color_333));
        // One dot per entered character, centred in its box, with a radius of one eighth of the
        // smaller of box width and height; the length filter keeps this at six or fewer.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, mPaint);
        }
    }
}
