/*
 * Stand-in for android-pdfview's page listener (see com.joanzapata.pdfview.PDFView): told the
 * page shown (from 1) and the page count.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
