/*
 * Stand-in for android-pdfview's load listener (see com.joanzapata.pdfview.PDFView): told the
 * page count once a file is open.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
