/*
 * Mirrors a changing font size onto the owner's size bar and web view, then posts a relayout of
 * the bar. A change of less than 1 from either of the last two accepted sizes is dropped, which
 * keeps small back-and-forth jitter from causing updates.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.OnValueChangedListener;

final class FontSizeScaleListener implements OnValueChangedListener {

    final CalculatorView owner;
    final int minSize;

    float currentSize;
    float previousSize;

    FontSizeScaleListener(CalculatorView owner, int minSize) {
        this.owner = owner;
        this.minSize = minSize;
    }

    @Override
    public final void onValueChanged(float fontSize) {
        try {
            if (Math.abs(fontSize - currentSize) < 1 || Math.abs(fontSize - previousSize) < 1) {
                return;
            }
            previousSize = currentSize;
            currentSize = fontSize;

            // Both values have a floor set by minSize: with fontSize 30 and minSize 12, the bar
            // gets max(18, 12) = 18 and the web view max(12, 8) = 12.
            this.owner.fontSizeBar.setProgress(Math.max((int) (fontSize * 0.6), this.minSize));
            this.owner.webView.getSettings().setDefaultFontSize(Math.max((int) (fontSize * 0.4),
                    this.minSize * 4 / 6));
            this.owner.post(new InvalidateLayoutRunnable(this));
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
