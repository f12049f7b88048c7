/*
 * Shows the profile object passed in dataIn as read-only rows and lists the session student's
 * classes below them. initViews depends on accountContainer, personalContainer and classContainer
 * being set first; the bound subclass does this in onViewChanged and then calls initViews. Avatar,
 * account and mobile rows go into the account group, and name, gender and birthday into the
 * personal group. addClassItems runs last and takes its class list from the session, not from
 * dataIn. Only level-one roles get the add-class button, and a class row opens the class home only
 * for a level-two-or-higher role or a confirmed class.
 */
package cn.miverix.master.fragment.account2;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseFragment;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.fragment.account.BindClassFragmentBound;
import cn.miverix.master.ui.portal.PortalArrowItem;
import cn.miverix.master.ui.portal.PortalClassItemBase;
import cn.miverix.master.ui.portal.PortalClassItemView;
import cn.miverix.master.ui.portal.PortalProfileItemView;

import com.overtake.base.JsonNode;
import com.overtake.base.NavigationBar;

/**
 * Read-only profile of the user passed in dataIn, along with the student's classes from the
 * session.
 */
public class UserProfileFragment extends BaseFragment {

    /**
     * Assigned from the layout before initViews; every row is added to one of these three.
     */
    LinearLayout accountContainer;
    LinearLayout personalContainer;
    LinearLayout classContainer;

    /**
     * Holds dataIn cast to JsonNode; a non-JsonNode dataIn fails at the cast in initViews.
     */
    JsonNode userInfo;
    private JsonNode rawInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    void initViews(){

        // dataIn has to be a JsonNode holding name, logo_url, account, telnum, gender and
        // birthday.
        userInfo = (JsonNode)dataIn;

        setTitleText(userInfo.getString("name"));
        setupLeftBackButton();

        // Level-one roles get a right navigation button that opens the class-binding screen.
        if (SessionManager.getInstance().isRoleLevelOne()) {
            setNavigationButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushFragment(BindClassFragmentBound.class, null);
                }
            }, 0, NavigationBar.NavigationBarButtonType.NavigationBarButtonTypeRight, R.string.class_add_title);
        }

        //头像
        PortalArrowItem avatarItem = PortalProfileItemView.create(getBaseActivity());
        // Each row uses the large font and hides its arrow, and none gets a click listener, so the
        // whole profile is display-only.
        avatarItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        avatarItem.getBottomLine().setVisibility(View.VISIBLE);
        avatarItem.setArrowVisibility(View.GONE);
        avatarItem.setContent(userInfo.getString("logo_url"), getString(R.string.profile_avatar), null);
        accountContainer.addView(avatarItem);


        //账户
        PortalArrowItem accountItem = PortalProfileItemView.create(getBaseActivity());
        accountItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        accountItem.getBottomLine().setVisibility(View.VISIBLE);
        accountItem.setArrowVisibility(View.GONE);
        accountItem.setContent(null, getString(R.string.profile_account), userInfo.getString("account"));
        accountContainer.addView(accountItem);

        //手机
        PortalArrowItem mobileItem = PortalProfileItemView.create(getBaseActivity());
        mobileItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        // The mobile row ends the account group, so it has no bottom line.
        mobileItem.getBottomLine().setVisibility(View.GONE);
        mobileItem.setArrowVisibility(View.GONE);
        mobileItem.setContent(null, getString(R.string.profile_mobile), userInfo.getString("telnum"));
        accountContainer.addView(mobileItem);


        //姓名
        PortalArrowItem nameItem = PortalProfileItemView.create(getBaseActivity());
        nameItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        nameItem.getBottomLine().setVisibility(View.VISIBLE);
        nameItem.setArrowVisibility(View.GONE);
        nameItem.setContent(null, getString(R.string.profile_name), userInfo.getString("name"));
        personalContainer.addView(nameItem);

        //性别
        PortalArrowItem genderItem = PortalProfileItemView.create(getBaseActivity());
        genderItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        genderItem.getBottomLine().setVisibility(View.VISIBLE);
        genderItem.setArrowVisibility(View.GONE);
        // Values above 1 are clamped to index 1 of the gender array, for example gender 2 shows
        // the same text as 1; values 0 and 1 index it directly.
        int gender_index = userInfo.getInt("gender");
        if (gender_index>1){
            gender_index = 1;
        }
        genderItem.setContent(null, getString(R.string.profile_gender), getResources().getStringArray(R.array.gender)[gender_index]);
        personalContainer.addView(genderItem);

        //生日
        PortalArrowItem birthItem = PortalProfileItemView.create(getBaseActivity());
        birthItem.getLeftText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_font_large));
        // The birthday row ends the personal group and keeps the row's default bottom line.
        birthItem.setArrowVisibility(View.GONE);
        birthItem.setContent(null, getString(R.string.profile_birth), userInfo.getString("birthday"));
        personalContainer.addView(birthItem);


        rawInfo = (JsonNode)dataIn;

        addClassItems();

    }

    /**
     * Entries that are null-free but empty (size 0) are skipped; a missing class_details adds
     * nothing.
     */
    void addClassItems(){
        JsonNode classDetails = SessionManager.getInstance().getStudent().get("class_details");

        if (classDetails!=null){

            for (int i=0;i<classDetails.size();i++){
                final JsonNode classItem = classDetails.get(i);
                if (classItem.size()>0){
                    PortalClassItemBase item = PortalClassItemView.create(getBaseActivity());
                    item.setUp(classItem);
                    // A class row is clickable for roles at level two or higher, or when the class
                    // is confirmed; the click opens the class home with that class's node.
                    if (SessionManager.getInstance().isRoleLevelAtLeastTwo() || classItem.getBoolean("confirmed")==true) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pushFragment(PortalHomeFragment.class, classItem, true);
                            }
                        });
                    }
                    // First and last are judged by index in the full array, empty entries
                    // included, so if the last entry is empty no row shows the visible bottom
                    // line.
                    if (i==0){
                        item.getTopLine().setVisibility(View.INVISIBLE);
                    }
                    if (i==classDetails.size()-1){
                        item.getBottomLine().setVisibility(View.VISIBLE);
                    }
                    classContainer.addView(item);

                }
            }
        }
    }
}
