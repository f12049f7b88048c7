/*
 * Wires views into TrainingDetailFragment using the AndroidAnnotations view-change pattern.
 * onCreate briefly installs this class's own notifier so that registering the fragment lands on
 * it, then restores the previous one. Once the view exists, onViewCreated fires that notifier,
 * which calls onViewChanged. There the right bar and input box are looked up in the inflated
 * content view, and initViews builds the rest of the screen.
 */
package cn.miverix.master.fragment.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miverix.master.R;
import cn.tormero.android.portable.reply.InputBoxFull;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedTrainingDetailFragment
				extends TrainingDetailFragment
				implements HasViews, OnViewChangedListener
{

	private View contentView;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void injectMembers(Bundle savedInstanceState)
	{
				OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState)
	{
				contentView = super.onCreateView(inflater, container, savedInstanceState);

				return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
				super.onViewCreated(view, savedInstanceState);
				injector.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
				rightBar = (RelativeLayout) hasViews.findViewById(R.id.bar_right);
				inputBox =
								(InputBoxFull) hasViews
												.findViewById(R.id.inputBoxFull);
				initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
				// replaceNotifier returns the notifier that was active, so it can be put back once
				// super.onCreate has run.
				OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
				injectMembers(savedInstanceState);
				super.onCreate(savedInstanceState);
				OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	@Override
	public View findViewById(int id)
	{
				// Lookups go against the view returned from onCreateView, so before it exists or
				// after onDestroyView they yield null.
				return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public void onDestroyView()
	{
				contentView = null;
				super.onDestroyView();
	}
}
