package cn.tormero.android.portable.view;

import android.view.View;

import org.androidannotations.api.view.HasViews;

/**
 * Lets a view's generated binder look its children up: a View can't implement HasViews itself,
 * since View.findViewById is final and generic on current Android.
 */
public class HasViewsAdapter {

	public static HasViews of(final View view) {
		return new HasViews() {
			@Override
			public View findViewById(int id) {
				// Searches the view and its descendants; null when no view has the id.
				return view.findViewById(id);
			}
		};
	}
}
