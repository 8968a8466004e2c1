/*
 * Shows a one-time full-screen guide overlay for a tab. Layouts exist only for keys 0, 1, 2 and 4.
 * The overlay is added to the window's decor view, and tapping it removes it and stores a per-key
 * flag so it never shows again. The in-memory guideShown flag blocks a second overlay while one is
 * on screen.
 */
package com.bo.hooked.ui.activity.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bo.hooked.R;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.common.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import prefs.PrefsHelper;
import tabs.TabManager;

public class TabGuideHolder {
  private boolean guideShown = false;
  private Map<Integer, Integer> guideLayouts = new HashMap<>();
  private Activity activity;

  public TabGuideHolder(Activity activity) {
    this.activity = activity;
    initGuideLayouts();
  }

  private void adjustGuideMargin(final View guide) {
    View content = guide.findViewById(R.id.guide_content_home);
    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams) content.getLayoutParams();
    if (params == null) {
      return;
    }
    // Key 4's content sits 470dp from the top, or 360dp on small screens.
    int topHome = ScreenUtils.dp2px(activity, 470);
    int topHome2;
    if (ViewUtils.isSmallScreen(activity)) {
      topHome2 = ScreenUtils.dp2px(activity, 360);
    } else {
      topHome2 = topHome;
    }
    params.topMargin = topHome2;
    content.setLayoutParams(params);
  }

  private void adjustGuideForTab(int position, View guide) {
    switch (position) {
      case 4:
        adjustGuideMargin(guide);
        break;
    }
  }

  private boolean addGuideView(final View guideView) {
    if (guideView == null) return false;
    ViewGroup contentRoot = getContentRoot();
    if (contentRoot == null) return false;
    contentRoot.addView(guideView);
    // make sure guide view occupy full screen
    ViewGroup.LayoutParams lp = guideView.getLayoutParams();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    guideView.setLayoutParams(lp);
    guideShown = true;
    return true;
  }

  private ViewGroup getContentRoot() {
    if (activity == null || activity.getWindow() == null) return null;
    return (ViewGroup) activity.getWindow().getDecorView();
  }

  private String getGuideKey(int position) {
    return "show_tab_guide_" + position;
  }

  private void initGuideLayouts() {
    guideLayouts.put(0, R.layout.layout_tab_guide_game);
    guideLayouts.put(1, R.layout.layout_tab_guide_exchange);
    guideLayouts.put(4, R.layout.layout_tab_guide_profile);
    guideLayouts.put(2, R.layout.layout_tab_guide_match);
  }

  /**
   * True while any guide is on screen, or once this key's guide has been dismissed.
   */
  private boolean isGuideShown(int position) {
    return guideShown
        || PrefsHelper.getInstance().getBoolean(getGuideKey(position), false);
  }

  /**
   * The value passed in is used both as the layout key and in the preference name; MainActivity
   * passes a tab key.
   */
  public void showGuide(final int position) {

    if (!TabManager.getInstance().isTabEnabled()) {
      return;
    }

    if (isGuideShown(position)) {
      return;
    }
    if (position < 0) {
      return;
    }

    Integer raw = guideLayouts.get(position);
    // Keys without a layout show nothing.
    if (raw == null || raw == 0) {
      return;
    }

    final View guide = View.inflate(activity, raw, null);
    final boolean added = addGuideView(guide);

    guide.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ViewUtils.removeFromParent(guide);
        // The flag is stored only for an overlay that was actually added, so a failed add lets the
        // guide be tried again.
        if (added) {
          PrefsHelper.getInstance().putBoolean(getGuideKey(position), true);
        }
        guideShown = false;
      }
    });
    if (added) {
      adjustGuideForTab(position, guide);
    }
  }
}
