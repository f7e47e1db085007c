package com.bridavan.jju_abookn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

// 배지(안 읽은 개수)를 표시하는 탭 위젯 (hnoticemain의 @android:id/tabs)
public class BadgeTabWidget extends TabWidget {

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
