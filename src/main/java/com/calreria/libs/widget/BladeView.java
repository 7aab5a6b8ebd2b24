/*
 * Draws a vertical index bar of '#' and A to Z in equal-height rows and turns touches into letter
 * selections. dispatchTouchEvent maps the touch y to a row. On each change of row it calls the
 * listener, shows a centered popup with that letter, and redraws with the row highlighted. On
 * release the selection is cleared, and the popup is dismissed after 800 ms unless a new selection
 * cancels the dismiss. selectedIndex is the state shared between touch handling and onDraw.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevel.R;

public class BladeView extends View {
    /**
     * Row order matters: the popup text in showLetterPopup is derived from the index, so it
     * matches this array only in this order.
     */
    public String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no row is selected and nothing is highlighted.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    private LetterSelectListener listener;
    PopupWindow popup;
    private TextView popupText;
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Stays 0 until it is first read from resources in showLetterPopup.
     */
    private int popupSize = 0;

    /**
     * Posted on release and removed on a new selection, so the popup hides only when a release is
     * followed by 800 ms without a selection.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);
    }

    public BladeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540-pixel height gives 20-pixel rows, and any remainder is left
        // unused at the bottom.
        int singleHeight = height / letters.length;

        for (int ia = 0; ia < letters.length; ia++) {
            // Every paint property is set again on each pass because paint.reset below clears
            // them.
            paint.setColor(getContext().getResources().getColor(R.color.blade_click));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.contact_blade_text_size));

            if (ia == selectedIndex) {
                paint.setColor(Color.parseColor("#FF5500"));
            }

            // Centers the letter horizontally in the bar.
            float xPos = width / 2 - paint.measureText(letters[ia]) / 2;
            // The baseline sits at the bottom of row ia: with 20-pixel rows, '#' is drawn at y 20
            // and 'Z' at y 540.
            float yPos = singleHeight * ia + singleHeight;

            canvas.drawText(letters[ia], xPos, yPos, paint);
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        int oldSelected = selectedIndex;
        // Maps y to a row: y 100 in a 540-pixel view gives 100 / 540 * 27 = 5, which is 'E'. The
        // cast truncates toward zero, so y slightly above the top still gives 0, while y at or
        // below the bottom gives 27 or more and is rejected below.
        int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Acting only on a change of row makes the listener fire once per row crossed, not
                // on every event.
                if (oldSelected != index && index >= 0 && index < letters.length) {
                    showLetterPopup(index);
                    selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != index && index >= 0 && index < letters.length) {
                    showLetterPopup(index);
                    selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Clears the highlight at once, while the popup stays up for another 800 ms.
                selectedIndex = -1;
                handler.postDelayed(dismissRunnable, 800);
                invalidate();
                break;
        }
        // Consuming every event keeps the whole gesture, including MOVE and UP, coming to this
        // view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    public final void setOnLetterSelectListener(LetterSelectListener letterSelectListener) {
        listener = letterSelectListener;
    }

    private void showLetterPopup(int index) {
        // Without a listener nothing is reported and no popup is shown, though the caller still
        // updates the highlight.
        if (listener == null) return;
        listener.onLetterSelected(letters[index]);
        // A dismiss still pending from an earlier release would hide the popup during this touch.
        handler.removeCallbacks(dismissRunnable);
        // The popup and its TextView are built once and reused for later selections.
        if (popup == null) {
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(Color.parseColor("#dad9dc"));
            popupText.setTextColor(Color.parseColor("#FF5500"));
            popupText.setTextSize(50);
            popupText.setGravity(Gravity.CENTER);
            if (popupSize == 0) {
                popupSize = (int) getContext().getResources().getDimension(R.dimen.contact_pop_window_size);
            }
            popup = new PopupWindow(popupText, popupSize, popupSize);
        }
        // Index 1 maps to character code 65, 'A', and index 26 to 'Z', matching letters[index].
        String text = index == 0 ? "#" : Character.toString((char) (index + 65 - 1));
        popupText.setText(text);
        // A popup that is already visible is updated in place; otherwise it is shown centered over
        // the root view's window.
        if (popup.isShowing()) {
            popup.update();
        } else {
            popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

}
