/*
 * Stand-in: a small replacement of the material range bar library, which no reachable registry
 * serves. A one-pin seek bar over ticks from tickStart to tickEnd, tickInterval apart; when the
 * user moves the pin, the listener gets the pin's tick index and its value as whole-number text.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RangeBar extends SeekBar {
    private float tickStart;
    private float tickEnd;
    private float tickInterval = 1;
    private OnRangeBarChangeListener listener;

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    String value = String.valueOf(Math.round(tickStart + progress * tickInterval));
                    listener.onRangeChangeListener(RangeBar.this, progress, progress, value, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        updateTicks();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        updateTicks();
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        updateTicks();
    }

    /** One step of the bar, and one key press, is one tick. */
    private void updateTicks() {
        setMax(Math.round((tickEnd - tickStart) / tickInterval));
        setKeyProgressIncrement(1);
    }

    public void setSeekPinByValue(float value) {
        setProgress(Math.round((value - tickStart) / tickInterval));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** This bar draws no pin label, so there is none to show only while the pin moves. */
    public void setTemporaryPins(boolean temporaryPins) {
    }
}
