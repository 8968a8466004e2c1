/*
 * Hosts the tabbed main screen and acts on links and referrers passed in as extras. onCreate
 * builds the tab bar, restores a tab, consumes any pending URL or referrer, starts presenter work
 * and replays pending app events. onNewIntent re-injects extras and repeats the pending-data and
 * presenter steps. Switching tabs hides every other tab's fragment, then adds or shows the chosen
 * one, each in its own immediately committed transaction. The language active at creation is
 * remembered so that a later intent can recreate the screen if it has changed.
 */
package com.bo.hooked.ui.activity;

import presenters.MainPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.Router;
import app.tab.MainTab;
import app.tracking.ActivityTracker;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.R;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.ui.biz.radio.HKTabRadioButton;
import com.bo.hooked.common.ui.biz.radio.HKTabRadioGroup;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.common.util.SoftKeyboardHelper;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.ui.activity.holder.MediaReferrerHolder;
import com.bo.hooked.ui.activity.holder.TabGuideHolder;
import com.bo.hooked.view.IMainView;

import component.AppComponent;
import events.PendingEvent;
import tabs.TabManager;

import java.util.List;

@Route(path = "/app/main")
public class MainActivity extends BaseActivity<MainPresenter> implements IMainView {

  private HKTabRadioGroup tabGroup;
  @Autowired
  int pendingTabPosition = -1;
  @Autowired(name = "group_code")
  String groupCode;
  @Autowired
  String referrer;
  @Autowired
  String pendingUrl;
  private long lastBackPressTime;
  private String language;

  @Override protected void setStatusBar() {
    super.setStatusBar();
  }

  /**
   * commitNowAllowingStateLoss runs the transaction synchronously, so a fragment added here is
   * found by findFragmentByTag in the next transaction, and it does not throw after state was
   * saved.
   */
  public void commitTransaction(FragmentTransaction transaction) {
    transaction.commitNowAllowingStateLoss();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    SoftKeyboardHelper.attach(this);
    initViews();
    handlePendingData();
    presenter.loadData();
    presenter.checkUpdate();
    // Snapshot that checkLanguageChange compares against.
    language = LanguageManager.getCurrentLanguage();

    ActivityTracker.getInstance().finishOtherActivities(this);

    AppComponent.getInstance().consumeEvents(this::dispatchEvent);

    // Routes a referrer deep link that was saved earlier because no main screen could take it.
    MediaReferrerHolder.create(this).checkPendingDeepLink();
    presenter.handleIntent(this);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Example: lastBackPressTime starts at 0, so the first press always shows the tip and is
      // consumed; a second press 1500 ms later is within 2000 ms and closes the view.
      if (System.currentTimeMillis() - lastBackPressTime > 2000) {
        lastBackPressTime = System.currentTimeMillis();
        getDialogProvider().showText(getResources().getString(R.string.system_share_login_back_tip));

        return true;
      }
      closeView();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The injector reads the activity's stored intent rather than the parameter, so the intent is
    // replaced first.
    setIntent(intent);
    injectExtras(intent);
    handlePendingData();
    checkLanguageChange();
    presenter.handleIntent(this);
  }

  private void checkLanguageChange() {
    String lang = LanguageManager.getCurrentLanguage();
    if (!TextUtils.equals(lang, language)) {
      language = lang;
      // recreate rebuilds the activity so its views reload under the new language.
      recreate();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    presenter.onResume();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  private void handlePendingData() {
    // A URL takes precedence over a referrer, and a referrer stays set while a URL is handled.
    // Each is cleared once used, so a repeated call does not act twice.
    if (!TextUtils.isEmpty(pendingUrl)) {
      new Router(getViewContext()).openByPrefix(pendingUrl);
      pendingUrl = null;
    } else if (!TextUtils.isEmpty(referrer)) {
      presenter.handleReferrer(referrer, groupCode);
      referrer = null;
    }
  }

  private void showTabFragment(List<MainTab> tabs, int position) {
    if (tabs == null) {
      return;
    }

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    int tabSize = tabs.size();
    for (int i = 0; i < tabSize; i++) {
      MainTab tab = tabs.get(i);
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
      // Every existing tab fragment except the chosen one is hidden; tabs whose fragment was never
      // created are skipped.
      if (fragment != null && position != i) {
        fragmentTransaction.hide(fragment);
      }
    }

    commitTransaction(fragmentTransaction);
  }

  private void setupTabs() {
    if (!TabManager.getInstance().isTabEnabled()) {
      tabGroup.setVisibility(View.GONE);
      getViewFinder().setVisibility(2131362896, View.GONE);
    } else {
      tabGroup.setVisibility(View.VISIBLE);
      getViewFinder().setVisibility(2131362896, View.VISIBLE);
    }
    // Buttons are rebuilt one per tab in list order, so a child's index equals its tab's index.
    // Hidden tabs stay in the group as GONE so the two keep matching.
    tabGroup.removeAllViews();
    for (MainTab tabItem : TabManager.getInstance().getTabs()) {
      HKTabRadioButton tabRadioButton = new HKTabRadioButton(this);
      tabRadioButton.setText(tabItem.getTitle(this));
      tabRadioButton.setImageSize(ScreenUtils.dp2px(this, 45.0f), ScreenUtils.dp2px(this, 45.0f));
      tabRadioButton.setTextColor(
          ContextCompat.getColorStateList(getViewContext(),
              R.color.c_text_secondary_bg_selector));
      tabRadioButton.setImageDrawable(
          ContextCompat.getDrawable(getViewContext(), tabItem.getIconRes()));
      tabRadioButton.setTextSize(11.0f);
      tabRadioButton.setVisibility(tabItem.isVisible() ? View.VISIBLE : View.GONE);
      // Zero width with weight 1 gives each visible button an equal share of the bar.
      LinearLayout.LayoutParams layoutParams = new HKTabRadioGroup.LayoutParams(0, -2);
      layoutParams.weight = 1.0f;
      layoutParams.gravity = Gravity.TOP;
      tabGroup.addView(tabRadioButton, layoutParams);
    }
    if (TabManager.getInstance().isTabEnabled()) {
      // The initial tab from TabManager is shown without a guide; restoreTab runs right after
      // this.
      switchTab(TabManager.getInstance().getTabPosition(4), false);
    }
  }

  private void initViews() {
    tabGuideHolder = new TabGuideHolder(this);
    tabGroup = (HKTabRadioGroup) findViewById(R.id.hkTabRadioGroup);
    tabGroup.setOnCheckedChangeListener(new HKTabRadioGroup.OnCheckedChangeListener() {

      @Override public void onCheckedChanged(HKTabRadioGroup group, int checkedId) {
        View checkedRadioButton = group.findViewById(checkedId);
        int index = group.indexOfChild(checkedRadioButton);
        // indexOfChild returns -1 when the checked id is not a child of the group.
        if (index == -1) return;
        switchTab(index, true);
      }
    });

    setupTabs();
    restoreTab();
  }

  private void dispatchEvent(PendingEvent event) {
    event.dispatch(this);
  }

  private void selectTab(int p) {
    // Out-of-range positions fall back to the first tab; for example, -1 with three buttons
    // becomes 0.
    if (p < 0 || p >= tabGroup.getChildCount()) {
      p = 0;
    }

    HKTabRadioButton radioButton = (HKTabRadioButton) tabGroup.getChildAt(p);
    if (null != radioButton) {
      radioButton.setChecked(true);
    }
    switchTab(p, true);
  }

  private TabGuideHolder tabGuideHolder;

  private void switchTab(int position, boolean showGuide) {
    List<MainTab> tabs = TabManager.getInstance().getTabs();
    // An empty tab list leaves the content untouched; otherwise position must be a valid index
    // into the list.
    if (tabs.isEmpty()) {
      return;
    }
    showTabFragment(tabs, position);

    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    MainTab tab = tabs.get(position);
    String name = tab.getTag();
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
    // A fragment is created only when none exists under its tag, and is reused after that.
    if (fragment == null) {
      fragment = tab.createFragment(this);
    }
    if (!fragment.isAdded()) {
      fragmentTransaction.add(R.id.flContent, fragment, name);
    }
    fragmentTransaction.show(fragment);
    commitTransaction(fragmentTransaction);
    // The guide is skipped only for the initial display from setupTabs.
    if (showGuide) {
      tabGuideHolder.showGuide(TabManager.getInstance().getTabKey(position));
    }
  }

  private void restoreTab() {
    int position = this.pendingTabPosition;
    // Example: with 4 tabs, a pos extra of 2 selects tab 2 and is reset to -1 so it is not reused;
    // 5 or the default -1 falls back to TabManager's default position.
    if (position < 0 || position >= TabManager.getInstance().getTabCount()) {
      selectTab(TabManager.getInstance().getTabPosition(7));
    } else {
      selectTab(pendingTabPosition);
      pendingTabPosition = -1;
    }
  }

  @Nullable @Override
  public String getRoutePath() {
    return "/app/main";
  }
}
