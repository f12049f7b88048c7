/*
 * Subclass of PhotoCreateFragment that finds its views and sets up the screen once the view
 * exists. onCreate makes this instance's helper the current notifier while inject registers the
 * listener, then restores the previous notifier. onCreateView keeps the root view, which
 * findViewById uses for lookups. onViewCreated then tells helper the views have changed, so
 * onViewChanged fills the parent's view fields, attaches the album picker click handler and calls
 * setupViews.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import cn.miverix.master.R;
import cn.miverix.master.ui.gallery.GalleryAlbumPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoCreateBinderFragment extends PhotoCreateFragment implements HasViews, OnViewChangedListener
{

  /**
   * Root of the inflated layout and the only source for findViewById; it is null before
   * onCreateView and again after onDestroyView.
   */
  private View rootView19;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState)  {
    // Registers on whichever notifier is current, and onCreate makes that the helper just before
    // this call.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView19 = super.onCreateView(inflater, container, savedInstanceState);
    return this.rootView19;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged, which needs rootView19 to be set already so its lookups succeed.
    this.helper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)  {

    this.introText = (EditText) hasViews.findViewById(R.id.introText);this.albumPicker = (GalleryAlbumPicker) hasViews.findViewById(R.id.albumPicker);this.photoGrid = (GridView) hasViews.findViewById(R.id.photoContainer);


    if (albumPicker != null)
    {
      albumPicker.setOnClickListener(new View.OnClickListener()  {

      @Override
      public void onClick(View view) {
      PhotoCreateBinderFragment.this.openAlbumPicker();

    }
    });
    }

    // Called last because setupViews uses photoGrid and albumPicker, which are assigned just
    // above.
    setupViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Order matters: swap in helper, register through inject, run the parent's onCreate, then
    // restore the earlier notifier.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.helper);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }

  @Override
  public View findViewById(int id)
  {
    return this.rootView19 == null ? null : this.rootView19.findViewById(id);
  }

  @Override
  public void onDestroyView()
  {
    this.rootView19 = null;
    super.onDestroyView();
  }

}
