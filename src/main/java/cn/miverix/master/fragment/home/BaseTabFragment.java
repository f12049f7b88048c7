/*
 * Base for home-screen tab fragments. It keeps one root view across view recreations, detaching it
 * from any old parent before returning it. It also runs the subclass's setupViews only once.
 * Subclasses react to tab visibility through onShow and onHide and receive a page index.
 */
package cn.miverix.master.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miverix.master.base.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment {

	protected boolean viewCreated;
	int pageIndex;

	public abstract void onShow();

	public abstract void onHide();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// reuse the existing root view, detaching it from its old parent
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			view = rootView;
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	protected void bindViews(ViewGroup v) {
		// If bindViews is called again for the reused root view, this flag keeps setupViews from
		// running a second time and adding its views twice.
		if (!viewCreated) {
			setupViews(v);
			viewCreated = true;
		}

	}

	protected abstract void setupViews(ViewGroup v);

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
