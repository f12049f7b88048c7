package cn.miverix.master.ui.notice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Binds layout fields into NoticeItem. Its logo field maps to the view with id iconImage.
 */
public final class NoticeItemImpl extends NoticeItem implements a_2, b_2 {

    private boolean injected = false;
    private final c_2 injector = new c_2();

    public NoticeItemImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeItem create(Context context) {
        NoticeItemImpl view = new NoticeItemImpl(context);
        // Called by hand, because a view built in code is not inflated by the framework.
        view.onFinishInflate();
        return view;
    }

    private void inject() {
        // Registers this view under its own injector, then restores the previous one.
        final c_2 old = c_2.a(injector);
        c_2.a((b_2) this);
        c_2.a(old);
    }

    @Override
    public void a(a_2 container) {
        this.timeText = (TextView) container.findViewById(R.id.timeText);
        this.logoImage = (ImageView) container.findViewById(R.id.iconImage);
        this.newFlagImage = (ImageView) container.findViewById(R.id.newFlagImage);
        this.titleText = (TextView) container.findViewById(R.id.titleText);
        this.contentText = (TextView) container.findViewById(R.id.contentText);
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, whichever of create() or the framework gets here first.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_item, this);
            injector.a((a_2) this);
        }
        super.onFinishInflate();
    }

}
