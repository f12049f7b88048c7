package cn.miverix.master.ui.notice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;

import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Binds layout fields into NoticeReadItem and builds its display options.
 */
public final class NoticeReadItemImpl extends NoticeReadItem implements a_2, b_2 {

    private boolean injected = false;
    private final c_2 injector = new c_2();

    public NoticeReadItemImpl(Context context) {
        super(context);
        inject();
    }

    public static NoticeReadItem create(Context context) {
        NoticeReadItemImpl view = new NoticeReadItemImpl(context);
        view.onFinishInflate();
        return view;
    }

    private void inject() {
        final c_2 old = c_2.a(injector);
        c_2.a((b_2) this);
        // The size is read and the options are built during construction, before any setUp(),
        // since setUp uses displayOptions.
        this.photoSize = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_photo_size);
        buildOptions();
        c_2.a(old);
    }

    @Override
    public void a(a_2 container) {
        this.iconImage = (ImageView) container.findViewById(R.id.iconImage);
        this.nameText = (TextView) container.findViewById(R.id.nameText);
        this.picImage = (ImageView) container.findViewById(R.id.picImage);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated twice.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.view_notice_read_detail_item, this);
            injector.a((a_2) this);
        }
        super.onFinishInflate();
    }

}
