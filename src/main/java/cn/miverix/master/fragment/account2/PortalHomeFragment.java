/*
 * Final AndroidAnnotations subclass of PortalClassDetailFragment that binds its tab, header, pager
 * and text views. onCreate installs this instance's notifier, registers itself, and computes the
 * logo size and image options before super.onCreate runs. After the view is created, onViewChanged
 * looks up the views by id and wires the three tab containers to their select methods. It then
 * calls initData. findViewById uses the root view kept from onCreateView and cleared in
 * onDestroyView.
 */
package cn.miverix.master.fragment.account2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.ui.portal.PortalAttendanceHeaderView;
import cn.miverix.master.widget.PercentView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalHomeFragment extends PortalClassDetailFragment implements HasViews, OnViewChangedListener {
  
  private View rootView;

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  /**
   * Besides registering the listener, this sets imageSize and the image options, so both are ready
   * before the superclass onCreate runs.
   */
  private void injectAndSetup(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    imageSize = getActivity().getResources().getDimensionPixelSize(R.dimen.check_in_logo_size);
    initImageOptions();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies after super.onViewCreated, once rootView can resolve ids.
    injector.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(final HasViews hasViews) {
    attendanceTabIcon = (ImageView)hasViews.findViewById(R.id.thirdLine);
    galleryTabText = (TextView)hasViews.findViewById(R.id.galleryButton);
    percentText = (TextView)hasViews.findViewById(R.id.percentText);
    classTabLayout = (RelativeLayout)hasViews.findViewById(R.id.classContainer);
    className = (TextView)hasViews.findViewById(R.id.classTitle);
    classTabIcon = (ImageView)hasViews.findViewById(R.id.classLine);
    placeholderView = hasViews.findViewById(R.id.bar_right);
    pager = (ViewPager)hasViews.findViewById(R.id.viewPager);
    galleryTabLayout = (RelativeLayout)hasViews.findViewById(R.id.galleryContainer);
    processText = (TextView)hasViews.findViewById(R.id.classContent);
    attendanceHeader = (PortalAttendanceHeaderView)hasViews.findViewById(R.id.attendanceHeaderView);
    classTabText = (TextView)hasViews.findViewById(R.id.classButton);
    attendanceTabLayout = (RelativeLayout)hasViews.findViewById(R.id.thirdContainer);
    percentView = (PercentView)hasViews.findViewById(R.id.percentView);
    attendanceTabText = (TextView)hasViews.findViewById(R.id.thirdButton);
    galleryTabIcon = (ImageView)hasViews.findViewById(R.id.galleryLine);
    parentCodeButton = (Button)hasViews.findViewById(R.id.codeButton);
    // Each tab container gets its click handler only if the layout contains it.
    if (galleryTabLayout!= null) {
      galleryTabLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          selectGalleryTab();
        }

      }
      );
    }
    if (classTabLayout!= null) {
      classTabLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          selectClassTab();
        }

      }
      );
    }
    if (attendanceTabLayout!= null) {
      attendanceTabLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          selectAttendanceTab();
        }

      }
      );
    }
    // Runs after every view is bound and every tab listener attached.
    initData();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The previous notifier is saved here and restored once super.onCreate returns, so
    // registration stays on this instance's notifier.
    final OnViewChangedNotifier previousinjector = OnViewChangedNotifier.replaceNotifier(injector);
    injectAndSetup(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousinjector);
  }

  @Override
  public View findViewById(final int id) {
    // Returns null before onCreateView and after onDestroyView.
    return ((rootView == null)?null:rootView .findViewById(id));
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

}
