package cn.tormero.android.portable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view made of its own layout: getLayoutID() is inflated into it when it is created, and
 * setupViews runs once inflation has finished, after the generated subclass bound its fields.
 */
public abstract class AttachedViewBase extends FrameLayout {

	public AttachedViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs inside the constructor, before the subclass's fields are set. getLayoutID must
		// therefore return a constant and not read instance fields.
		LayoutInflater.from(context).inflate(getLayoutID(), this, true);
	}

	protected abstract int getLayoutID();

	protected void setupViews(ViewGroup root) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupViews(this);
	}
}
