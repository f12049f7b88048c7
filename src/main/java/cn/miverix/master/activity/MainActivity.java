/*
 * Hosts the main screen: a FragmentTabHost with five tabs, where each tab's fragment is tagged
 * with its title string and later found again through the fragment manager by that tag. Tab
 * switches, back-stack changes, notification counts, session changes and Otto bus events
 * (PageNumber, ErrorCode, Level) are all routed to the matching tab fragment or its tab badge.
 * Login, logout and registration results drive the StartupFlow state machine, and onAppStarted
 * refreshes the tabs once the flow is running. onCreate must build the tabs before starting the
 * startup flow and registering the NotifyData and SessionManager callbacks, because those
 * callbacks read tabItems.
 */
package cn.miverix.master.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.miverix.master.R;
import cn.miverix.master.base.BaseActivity;
import cn.miverix.master.biz.AppBootstrap;
import cn.miverix.master.biz.BusHolder;
import cn.miverix.master.biz.SessionManager;
import cn.miverix.master.biz.StartupFlow;
import cn.miverix.master.datamodel.NotifyData;
import cn.miverix.master.event.CourseInfo;
import cn.miverix.master.event.ErrorCode;
import cn.miverix.master.event.Level;
import cn.miverix.master.event.PageNumber;
import cn.miverix.master.event.Subject;
import cn.miverix.master.fragment.home.BaseTabFragment;
import cn.miverix.master.fragment.home.ChatListFragmentInjector;
import cn.miverix.master.fragment.home.DesktopFragment;
import cn.miverix.master.fragment.home.DesktopFragmentInjector;
import cn.miverix.master.fragment.home.InjectedCalendarScheduleFragment;
import cn.miverix.master.fragment.home.NoticeViewFragment;
import cn.miverix.master.fragment.home.ProfileFragment;
import cn.miverix.master.widget.InflatingMainTabItemView;
import cn.miverix.master.widget.InflatingTodayTabItemView;
import cn.miverix.master.widget.MainTabItemView;
import cn.tormero.android.portable.gallery.CameraCapture;
import cn.tormero.android.portable.gallery.ImagesChosenCallback;

import com.squareup.otto.Subscribe;
import com.overtake.base.JsonNode;
import com.overtake.base.OTFragmentActivity;
import com.overtake.util.Logger;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements NotifyData.NotifyDataChangeHandler, Observer {
    /**
     * Holds the most recently created activity; it is assigned in onCreate.
     */
    public static MainActivity instance;
    /**
     * Push placeholder view; its background is cleared in onAppStarted.
     */
    RelativeLayout pushSpace;

    LayoutInflater inflater;
    /**
     * tabFragments, tabIcons and tabTitles are parallel arrays indexed by tab position, so all
     * three must keep the same length and order; tab 0 is the desktop, 2 the today view and 3 the
     * chat list.
     */
    Class[] tabFragments = { DesktopFragmentInjector.class, NoticeViewFragment.class,
            InjectedCalendarScheduleFragment.class, ChatListFragmentInjector.class,
            ProfileFragment.class };
    int[] tabIcons = new int[] { R.drawable.tabbar_item_desktop, R.drawable.tabbar_item_notice,
            R.drawable.tabbar_item_course, R.drawable.tabbar_item_contact,
            R.drawable.tabbar_item_portal };
    int[] tabTitles = new int[] { R.string.tab_bar_item_home, R.string.tab_bar_item_notice,
            R.string.tab_bar_item_today, R.string.tab_bar_item_chat, R.string.tab_bar_item_me };
    /**
     * Badge-capable tab views indexed by tab position, filled by createTabItem and later updated
     * with counts.
     */
    MainTabItemView[] tabItems;

    private FragmentTabHost tabHost;

    /**
     * Keeps a second expired-token dialog from appearing; it is set when the dialog is shown and
     * cleared only in onAppStarted.
     */
    private boolean logoutShowing = false;

    /**
     * Builds the indicator view for one tab and stores it in tabItems so badge counts can be set
     * later; only index 2 uses the today item variant.
     */
    private View createTabItem(int index) {
        MainTabItemView view;
        if (index == 2)
            view = InflatingTodayTabItemView.create(this);
        else
            view = InflatingMainTabItemView.create(this);

        view.setIconAndLabel(tabIcons[index], tabTitles[index]);
        tabItems[index] = view;

        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void initTabs() {
        inflater = LayoutInflater.from(this);

        // The tab host comes from the content view, so this must run after setContentView.
        tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // On each switch, the tab tag is mapped back to an index and onShow is called on that
        // tab's fragment if it has already been created.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tagName) {
                int index = indexOfTab(tagName);
                if (index >= 0) {
                    BaseTabFragment fragment = getTabFragment(index);
                    if (fragment != null) {
                        Logger.log(this, "onTabAppear:" + fragment);
                        fragment.onShow();
                    }
                }
            }
        });

        int count = tabFragments.length;
        // Allocated before the loop because createTabItem writes into it.
        tabItems = new MainTabItemView[count];
        for (int i = 0; i < count; i++) {
            // The tab tag is the localized title, which is also the fragment tag used by
            // getTabFragment and indexOfTab.
            TabHost.TabSpec spec = tabHost.newTabSpec(getString(tabTitles[i]));
            spec.setIndicator(createTabItem(i));
            tabHost.addTab(spec, tabFragments[i], null);
        }
    }

    /**
     * Switches to the tab index carried by a PageNumber event; executePendingTransactions applies
     * the fragment change immediately rather than on a later pass.
     */
    @Subscribe
    public void MainTanSwitchEvent(PageNumber page) {
        tabHost.setCurrentTab(page.pageIndex);
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Only i == index matches, so the result is the fragment tagged with tabTitles[index] for an
     * index from 0 to 4, and null for any other index (for example 7) or for a tab whose fragment
     * has not been created yet.
     */
    BaseTabFragment getTabFragment(int index) {
        for (int i = 0; i < tabTitles.length; i++) {
            if (index == i) {
                BaseTabFragment fragment = (BaseTabFragment)getSupportFragmentManager().findFragmentByTag(getString(tabTitles[index]));
                if (fragment != null)
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Linear search over the title strings; returns -1 when no tab has that tag.
     */
    int indexOfTab(String tagName) {
        for (int i = 0; i < tabTitles.length; i++) {
            if (getString(tabTitles[i]).equals(tagName))
                return i;
        }
        return -1;
    }

    /**
     * Forwards the empty-stack notice, with its callback, to the fragment of the currently
     * selected tab.
     */
    @Override
    public void onStackEmpty(OTFragmentActivity.FragmentIntent callback) {
        int index = tabHost.getCurrentTab();
        BaseTabFragment fragment = getTabFragment(index);
        Logger.log(this, fragment + "onStackEmpty:" + index);
        if (fragment != null) {
            fragment.onStackEmpty(callback);
        }
    }

    /**
     * Same routing as onStackEmpty, but the callback is not passed on.
     */
    @Override
    public void onStackFilled(OTFragmentActivity.FragmentIntent callback) {
        int index = tabHost.getCurrentTab();
        BaseTabFragment fragment = getTabFragment(index);
        Logger.log(this, fragment + "onStackFilled:" + index);
        if (fragment != null) {
            fragment.onStackFilled();
        }
    }

    @Override
    protected boolean isExitConfirmEnabled() {
        return true;
    }

    /**
     * Calls onShow on every tab fragment that exists, then relabels tab 0: the desk label with the
     * desktop icon when the role level is at least two, otherwise the home icon with the default
     * title.
     */
    void reloadFragments() {
        FragmentManager fm = getSupportFragmentManager();
        for (int tableTitle : tabTitles) {
            String title = getString(tableTitle);
            BaseTabFragment fragment = (BaseTabFragment)fm.findFragmentByTag(title);
            Logger.log(this, title + "reload fragment " + fragment);
            if (fragment != null) {
                fragment.onShow();
            }
        }

        MainTabItemView view = tabItems[0];
        if (view != null) {
            if (SessionManager.getInstance().isRoleLevelAtLeastTwo()) {
                view.setIconAndLabel(tabIcons[0], R.string.tab_bar_item_desk);
            } else {
                view.setIconAndLabel(R.drawable.tabbar_item_home, tabTitles[0]);
            }
        }
    }

    /**
     * Fires the reset event on the startup state machine.
     */
    public void logout() {
        StartupFlow.getInstance().getStateMachine().fire(StartupFlow.StartupEvent.reset);
    }

    public void onExpiredLogout() {
        logout();
    }

    public void showAccessTokenExpiredDialog() {
        Logger.log(this, "showLogout expired:" + logoutShowing
                + " state:" + StartupFlow.getInstance().getStateMachine().getState());
        StartupFlow.StartupState startupState =
                (StartupFlow.StartupState) StartupFlow.getInstance().getStateMachine().getState();
        // The dialog appears only while the startup state is RUNNING and no expired-token dialog
        // is already showing.
        if (startupState.equals(StartupFlow.StartupState.RUNNING) && !logoutShowing) {
            logoutShowing = true;
            // The dialog cannot be cancelled, so confirming is the only way out, and confirming
            // logs out.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.access_token_expired_title);
            builder.setMessage(R.string.access_token_expired_content)
                    .setPositiveButton(R.string.global_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onExpiredLogout();
                                }
                            })
            .show();
        }
    }

    /**
     * Called once the startup flow reaches its running stage: it clears logoutShowing so a later
     * expiry can show the dialog again, notifies subscribers with a Subject event and refreshes
     * all tabs.
     */
    public void onAppStarted() {
        pushSpace.setBackgroundResource(0);
        showStatusBar();
        Logger.log(this, "onRun");
        logoutShowing = false;
        BusHolder.bus.post(new Subject());
        reloadFragments();
    }

    @Subscribe
    public void onAccessTokenExpiredEvent(ErrorCode result) {
        showAccessTokenExpiredDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // camera capture
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // On cancel or failure the camera callback is cleared instead of delivered, so a
                // stale callback is not invoked later.
                CameraCapture.getInstance().deliverResult();
            } else {
                CameraCapture.getInstance().setCallback((ImagesChosenCallback)null);
            }
        // login
        } else if (requestCode == 800) {
            if (resultCode == 800) {

                // Selects the first tab before advancing the state machine with login_succeed.
                tabHost.setCurrentTab(0);
                StartupFlow.getInstance().getStateMachine()
                        .fire(StartupFlow.StartupEvent.login_succeed);
            } else if (resultCode == 900) {
                // Result 900 finishes the activity for both the login and registration requests;
                // result codes not listed here are ignored.
                finish();
            }
        // completing the registration
        } else if (requestCode == 700) {
            if (resultCode == 700) {
                StartupFlow.getInstance().getStateMachine()
                        .fire(StartupFlow.StartupEvent.complete_succeed);
            } else if (resultCode == 900) {
                finish();
            } else if (resultCode == 701) {
                StartupFlow.getInstance().getStateMachine()
                        .fire(StartupFlow.StartupEvent.complete_cancel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar stays hidden until onAppStarted shows it again.
        hideStatusBar();
        setContentView(R.layout.activity_main);
        pushSpace = (RelativeLayout) findViewById(R.id.main_push_space);
        // Registered before the startup flow begins, so bus events raised during startup reach
        // this activity.
        BusHolder.bus.register(this);
        instance = this;
        initTabs();

        getWindow().setBackgroundDrawableResource(R.drawable.global_drawable_background_window);
        AppBootstrap.getInstance().init(this);
        // Started after initTabs because onAppStarted and reloadFragments read pushSpace and
        // tabItems.
        StartupFlow.getInstance().init(this).start();

        NotifyData.getInstance().clearHandler();
        NotifyData.getInstance().registerHandler(this);
        NotifyData.getInstance().start();

        // All earlier SessionManager observers are removed before this activity is added.
        SessionManager.getInstance().deleteObservers();
        SessionManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusHolder.bus.unregister(this);
        // After unregistering, posts a CourseInfo event to the other subscribers.
        BusHolder.bus.post(new CourseInfo());
    }

    @Override
    public void onNotifyDataChange(JsonNode oldData, JsonNode newData) {
        Logger.log(this, "onNotifyDataChange");
        if (oldData != null) {
            for (int i = 0; i < oldData.size(); i++) {
                // Tab 3's badge is set from Level events in onResponseNotifyUpdateEvent instead.
                if (i == 3) { // skip the chat item
                    Logger.log(this, "onNotifyDataChange skip chat");
                    continue;
                }
                // Counts are taken from oldData. Entries past the last tab are ignored: with six
                // entries, indices 0, 1, 2 and 4 set badges, 3 is skipped and 5 is dropped.
                int count = oldData.getCount(i);
                if (i < tabItems.length) {
                    tabItems[i].setNum(count);

                    if (count > 0) {
                        BaseTabFragment fragment = getTabFragment(i);
                        if (fragment != null) {
                            // Only a positive count is passed on to the tab fragment.
                            fragment.setPageIndex(count);
                        }
                    }
                }
            }
        }

        // A non-empty map payload in newData goes to tab 0, whose fragment is cast to
        // DesktopFragment.
        if ((newData != null) && (newData.size() > 0) && (newData.value != null)) {
            if (newData.value instanceof HashMap<?, ?>) {
                BaseTabFragment fragment = getTabFragment(0);
                if (fragment != null) {
                    DesktopFragment desktop = (DesktopFragment)fragment;
                    desktop.setUserData(newData);
                }
            }
        }
    }

    @Subscribe
    public void onResponseNotifyUpdateEvent(Level level) {
        tabItems[3].setNum(level.level);
        BaseTabFragment fragment = getTabFragment(3);
        if (fragment != null) {
            fragment.setPageIndex(level.level);
            fragment.onShow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads bootstrap data every time the activity returns to the foreground.
        AppBootstrap.getInstance().loadData();
    }

    @Override
    public void update(Observable observable, Object data) {
        Logger.log(this, "update");
        reloadFragments();
    }
}
