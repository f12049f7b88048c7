/*
 * Stand-in for android-pdfview's PDFView, a PDF renderer no registry serves. It renders nothing:
 * a plain view that opens the given file, counts its pages (Android's PdfRenderer where it works,
 * else the file's page objects), shows "page / count" as its text and content description, and
 * tells the load and page-change listeners.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Forgets the open file. */
    public void recycle() {
        setContentDescription(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    private static int countPages(File file) throws IOException {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            try {
                return renderer.getPageCount();
            } finally {
                renderer.close();
            }
        } catch (RuntimeException | LinkageError | IOException e) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF-")) {
                throw new IOException("not a PDF: " + file);
            }
            int pages = 0;
            for (Matcher m = PAGE_OBJECT.matcher(text); m.find(); ) {
                pages++;
            }
            return pages;
        }
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Paging by swipe: this view shows no pages, so there is nothing to swipe. */
        public Configurator enableSwipe(boolean enabled) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** Opens the file; an unreadable file or one that is no PDF throws. */
        public void load() throws IOException {
            int pages = countPages(file);
            int page = Math.max(1, Math.min(defaultPage, pages));
            setContentDescription(page + " / " + pages);
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(pages);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(page, pages);
            }
        }
    }
}
