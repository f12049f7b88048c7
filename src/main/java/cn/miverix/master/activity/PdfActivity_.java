/*
 * Subclass of PdfActivity that binds its views and starts loading. onCreate temporarily installs
 * its own OnViewChangedNotifier and registers this activity with it, and each setContentView call
 * then triggers onViewChanged. onViewChanged binds pdfView from the layout and only then calls
 * loadPdfFromIntent, so the download starts with the view ready.
 */
package cn.miverix.master.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;

import com.joanzapata.pdfview.PDFView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PdfActivity_ extends PdfActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // The static register call attaches this activity to whichever notifier is current, which
        // onCreate has just set to viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.pdfView = ((PDFView) hasViews.findViewById(R.id.pdfView));
        loadPdfFromIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of the base onCreate and keeps the
        // previous one so it can be restored.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);

// before injection
        injectDependencies(savedInstanceState);

// real onCreate
        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousInjector);


        // Setting the layout here leads, through the override below, to onViewChanged and
        // therefore to the PDF load.
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5 a first, non-repeated back press is routed to onBackPressed, and
        // the key still goes to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged((HasViews) this);
    }

}
