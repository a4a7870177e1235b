/*
 * Scrolls the owner's web view back to its top-left corner when run.
 */
package com.sun.mrfloat.compoments;

final class ScrollToTopRunnable implements Runnable {

    final CalculatorView owner;

    ScrollToTopRunnable(CalculatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.webView.scrollTo(0, 0);
    }
}
