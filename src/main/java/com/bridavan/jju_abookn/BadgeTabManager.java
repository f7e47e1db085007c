/*
 * Keeps one shared manager bound to the most recently given tab widget and puts a small red count
 * label inside a tab view, hiding it when the count is zero or less. init must run before
 * getInstance is used, or getInstance returns null.
 */
package com.bridavan.jju_abookn;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// 탭 표시(indicator) 뷰에 숫자 배지를 붙이고, 0이면 숨깁니다.
public class BadgeTabManager {

	static BadgeTabManager instance;
	BadgeTabWidget tabWidget;

	public static void init(BadgeTabWidget widget) {
		// A second init reuses the existing instance and only swaps the widget.
		if (instance == null) instance = new BadgeTabManager();
		instance.tabWidget = widget;
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	public void setBadgeAtIndex(int count, int tabIndex) {
		View tab = tabWidget.getChildTabViewAt(tabIndex);
		// Tab views that are not containers cannot hold a badge and are skipped.
		if (!(tab instanceof ViewGroup)) return;

		// The badge is found by its tag, so repeated calls reuse one label per tab instead of
		// adding another.
		TextView badge = (TextView) tab.findViewWithTag("badge");
		if (badge == null) {
			badge = new TextView(tab.getContext());
			badge.setTag("badge");
			badge.setTextSize(10);
			badge.setTextColor(Color.WHITE);
			badge.setBackgroundColor(Color.RED);
			badge.setPadding(8, 0, 8, 0);
			((ViewGroup) tab).addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (count > 0) {
			badge.setText(Integer.toString(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
