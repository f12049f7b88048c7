/*
 * Builds the contacts home screen from the signed-in user's profile. It has a group section and a
 * class section, each a header plus a LinearLayout filled with one ContactGroupItemView per entry
 * of profile.groupDetails or profile.classDetails. populateContacts needs the five view fields
 * bound first; ContactsHomeFragmentInjected binds them and then calls it. Every row sends clicks
 * to onClick, which opens ContactsFragmentInjected with that row's JsonNode, and ContactsFragment
 * reads that node as dataIn. With no profile, both sections are hidden and the empty container is
 * shown instead.
 */
package cn.miverix.master.fragment.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.overtake.base.JsonNode;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.base.MasterApplication;
import cn.miverix.master.biz.FragmentLauncher;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.UserProfile;
import cn.miverix.master.ui.contacts.ContactGroupItemView;
import cn.miverix.master.ui.contacts.ContactGroupItemViewInflated;
import cn.miverix.master.ui.contacts.ContactsHeaderView;

/**
 * contact 的home界面，显示用户所在的班级，群等等
 * 
 */
public class ContactsHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound by id in ContactsHomeFragmentInjected.onViewChanged and null until then, like the
     * fields below.
     */
    LinearLayout groupContainer;

    LinearLayout classContainer;

    View emptyContainer;

    ContactsHeaderView classHeader;
    ContactsHeaderView groupHeader;

    @Override
    public Context getAppContext() {
        // Always returns the application context from MasterApplication, not the hosting activity.
        return MasterApplication.instance.getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_contacts_;
    }

    /**
     * Fills both sections from the current profile. A null or empty list hides that section's
     * header and container.
     */
    void populateContacts() {
        setTitleResource(R.string.chat_contact_title);
        setupLeftBackButton();
        groupHeader.setUp(cn.miverix.master.R.string.contact_header_group);
        classHeader.setUp(cn.miverix.master.R.string.contact_header_class);
        UserProfile profile = SessionManager.getInstance().getUser();
        if (profile != null) {
            JsonNode user = profile.groupDetails;
            JsonNode cls = profile.classDetails;
            // A null list and a zero-length list are handled the same way.
            if (user == null || user.length() <= 0) {
                groupHeader.setVisibility(View.GONE);
                groupContainer.setVisibility(View.GONE);
            } else {
                groupHeader.setVisibility(View.VISIBLE);
                // Old rows are removed first, so running this again does not duplicate entries.
                groupContainer.removeAllViews();
                groupContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < user.length(); i++) {

                    JsonNode group_member = user.get(i);
                    ContactGroupItemView groupItemView = ContactGroupItemViewInflated
                            .create(getBaseActivity());

                    // The second argument is false only for the entry whose user_id matches the
                    // signed-in user's, and true for every other group entry.
                    if (group_member.getInt("user_id") == profile.userDetail.getInt("user_id")) {
                        groupItemView.setUp(group_member, false);
                    } else {
                        groupItemView.setUp(group_member, true);
                    }

                    groupItemView.setOnClickListener(this);

                    // The last row's bottom line spans the full width; the others are indented by
                    // global_margin_less_large. With 3 entries, rows 0 and 1 are indented and row
                    // 2 is not. The cast assumes the bottom line's parent is a LinearLayout.
                    if (i == user.length() - 1) {
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) groupItemView
                                .getBottomLine().getLayoutParams();
                        lparams.leftMargin = 0;
                        groupItemView.getBottomLine().setLayoutParams(lparams);

                    } else {
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) groupItemView
                                .getBottomLine().getLayoutParams();
                        lparams.leftMargin = getResources().getDimensionPixelSize(
                                cn.miverix.master.R.dimen.global_margin_less_large);
                        groupItemView.getBottomLine().setLayoutParams(lparams);
                    }
                    groupContainer.addView(groupItemView);
                }
            }
            if (cls == null || cls.length() <= 0) {
                classHeader.setVisibility(View.GONE);
                classContainer.setVisibility(View.GONE);
            } else {
                classHeader.setVisibility(View.VISIBLE);
                classContainer.removeAllViews();
                classContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < cls.length(); i++) {
                    JsonNode class_member = cls.get(i);
                    ContactGroupItemView groupItemView = ContactGroupItemViewInflated
                            .create(getBaseActivity());
                    // Class rows always pass false, with no user_id check.
                    groupItemView.setUp(class_member, false);

                    groupItemView.setOnClickListener(this);

                    if (i == cls.length() - 1) {
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) groupItemView
                                .getBottomLine().getLayoutParams();
                        lparams.leftMargin = 0;
                        groupItemView.getBottomLine().setLayoutParams(lparams);

                    } else {
                        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) groupItemView
                                .getBottomLine().getLayoutParams();
                        lparams.leftMargin = getResources().getDimensionPixelSize(
                                cn.miverix.master.R.dimen.global_margin_less_large);
                        groupItemView.getBottomLine().setLayoutParams(lparams);
                    }
                    classContainer.addView(groupItemView);
                }
            }
        } else {
            // Without a profile nothing is filled in, and only the empty message is shown.
            groupHeader.setVisibility(View.GONE);
            groupContainer.setVisibility(View.GONE);
            classHeader.setVisibility(View.GONE);
            classContainer.setVisibility(View.GONE);

            showEmptyView2(cn.miverix.master.R.string.contact_group_empty);
        }
    }

    /**
     * Brings the empty container to the front and shows resId in its emptyText child, which must
     * exist inside emptyContainer.
     */
    public void showEmptyView2(int resId) {
        emptyContainer.bringToFront();
        emptyContainer.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) emptyContainer
                .findViewById(cn.miverix.master.R.id.emptyText);
        emptyText.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only ContactGroupItemView rows register this fragment as their
        // click listener.
        ContactGroupItemView groupItemView = (ContactGroupItemView) v;

        // Opens the member list with request code 100, passing the tapped row's JsonNode.
        FragmentLauncher.startForResult(getBaseActivity(), 100, ContactsFragmentInjected.class,
                groupItemView.getJson(), 100, false);
    }
}
