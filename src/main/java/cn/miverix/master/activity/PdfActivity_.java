package cn.miverix.master.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.R;

import com.joanzapata.pdfview.PDFView;

import org.a.a.a.b_2;
import org.a.a.a.c_2;

public final class PdfActivity_ extends PdfActivity
    implements org.a.a.a.a_2, b_2
{

    private final c_2 viewInjector = new c_2();

    private void injectDependencies(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void a(org.a.a.a.a_2 hasViews) {
        this.pdfView = ((PDFView) hasViews.findViewById(R.id.pdfView));
        loadPdfFromIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector of this instance is installed for the span of super.onCreate and the
        // previous one restored afterwards, so nested creation does not mix up injectors.
        c_2 previousInjector = c_2.a(viewInjector);

// before injection
        injectDependencies(savedInstanceState);

// real onCreate
        super.onCreate(savedInstanceState);

        c_2.a(previousInjector);


        // setContentView is overridden below, so inflating the layout triggers view binding, which
        // assigns pdfView and starts loading.
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed only when that level check is below 5 and the
        // key is not a repeat.
        if ((org.a.a.b_2.a() < 5)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds views right after the content changes.
        viewInjector.a((org.a.a.a.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a((org.a.a.a.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a((org.a.a.a.a_2) this);
    }

}
