/*
 * Connects AlbumCreateFragment to its layout through the AndroidAnnotations view-change notifier.
 * onCreate registers this fragment on a private notifier, and onCreateView keeps the root view.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up the picker and name
 * field, attach a text watcher and finally run initViews. findViewById searches the kept root view
 * and returns null once onDestroyView has cleared it.
 */
package cn.miverix.master.fragment.gallery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.master.R;
import cn.miverix.master.widget.ClassPicker;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumCreateInjectedFragment extends AlbumCreateFragment implements HasViews, OnViewChangedListener
{

  private View rootView16;

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView16 = super.onCreateView(inflater, container, savedInstanceState);
    return rootView16;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both fields must be set before initViews at the end of this method, because it uses them at
    // once.
    classPicker = (ClassPicker) hasViews.findViewById(R.id.classPicker);
    nameEdit = (EditText) hasViews.findViewById(R.id.nameText);
    {
      View view = (TextView) hasViews.findViewById(R.id.nameText);
      if (view!=null){
        // Each change to the name text re-evaluates the submit button through updateSubmitState;
        // the other two watcher methods do nothing.
        TextWatcher textWathcer = new TextWatcher(){
          @Override
          public void afterTextChanged(Editable s) {
          }
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            AlbumCreateInjectedFragment.this.updateSubmitState((TextView) view, s);
          }
        };
        ((TextView) view).addTextChangedListener(textWathcer);
      }
    }
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The private notifier is current only while inject and super.onCreate run, so the
    // registration in inject lands on it; the previous notifier is then restored.
    final OnViewChangedNotifier vi2 = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(vi2);
  }

  @Override
  public View findViewById(int detail) {
    return rootView16 == null ? null : rootView16.findViewById(detail);
  }

  @Override
  public void onDestroyView() {
    rootView16 = null;
    super.onDestroyView();
  }
}
