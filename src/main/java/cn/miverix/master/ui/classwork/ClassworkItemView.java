package cn.miverix.master.ui.classwork;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.master.R;
import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

/**
 * Inflates the item layout into itself and fills the icon, texts and divider fields.
 */
public final class ClassworkItemView extends ClassworkItemBase implements a_2, b_2 {
	private boolean inflated = false;
	private final c_2 viewRegistry = new c_2();

	public ClassworkItemView(Context context) {
		super(context);
		initAnnotations();
	}
	/**
	 * Runs the inflate callback by hand so that bindData can be called right after creation.
	 */
	public static ClassworkItemBase create(final Context context){
		ClassworkItemView view = new ClassworkItemView(context);
		view.onFinishInflate();
		return view;
	}

	// Registers this view with its own notifier, then restores the previous one
	private void initAnnotations() {
		c_2 previous = c_2.a(viewRegistry);
		c_2.a((b_2) this);
		c_2.a(previous);
	}

	@Override
	public void a(a_2 hasViews) {
		indexText = (TextView) hasViews.findViewById(R.id.indexText);
		bottomLine = (ImageView) hasViews.findViewById(R.id.bottomLine);
		contentText = (TextView) hasViews.findViewById(R.id.contentText);
		icon = (ImageView) hasViews.findViewById(R.id.itemIcon);
	}

	@Override
	public void onFinishInflate() {
		// The flag stops a second callback from adding the layout again, while the parent callback
		// still runs every time.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_classwork_item, this);
			viewRegistry.a((a_2) this);
		}
		super.onFinishInflate();
	}
}
