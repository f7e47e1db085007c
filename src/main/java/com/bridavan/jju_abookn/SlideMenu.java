/*
 * A horizontal layout that acts as a left slide-in menu: a white list takes four fifths of the
 * width and a dimmed strip takes the rest, and tapping that strip hides the menu. Items are added
 * one by one through addMenuItem after init, and a tap on a list row passes that item's id to the
 * listener given to init. show slides the list in from the left over the configured duration,
 * while hide removes the menu at once without animation.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

// 왼쪽 슬라이드 메뉴: 목록(ListView) + 나머지 영역(누르면 닫힘). show() 전까지 GONE
public class SlideMenu extends LinearLayout {

    /**
     * One menu row; rows with a negative id are drawn as bold gray section headers, and only id,
     * label and icon are read when drawing.
     */
    public static class SlideMenuItem {
        public int id;
        public Drawable icon;
        public String label;
        public String gubun;
        public String imageyn;
        public String pushlist;
        public String viewo;
    }

    private ArrayList<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
    private SlideMenuInterface.OnSlideMenuItemClickListener callback;
    /**
     * Slide-in time in milliseconds set by init; it stays 0 until then, which makes show appear
     * without sliding.
     */
    private int animationDuration = 0;
    private ListView listView;
    private BaseAdapter adapter;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        addView(listView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4));

        View outside = new View(context);
        // Partly transparent black dims whatever lies behind the menu.
        outside.setBackgroundColor(0x88000000);
        outside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        addView(outside, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return menuItemList.size();
            }

            @Override
            public Object getItem(int position) {
                return menuItemList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return menuItemList.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SlideMenuItem item = menuItemList.get(position);
                // A new TextView is built for every row without reusing convertView, so header and
                // icon styling never carries over between rows.
                TextView tv = new TextView(getContext());
                tv.setText(item.label);
                tv.setPadding(24, 20, 24, 20);
                tv.setTextColor(Color.BLACK);
                if (item.id < 0) {
                    // 구분 제목
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setBackgroundColor(Color.LTGRAY);
                } else if (item.icon != null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
                }
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // Header rows are clickable too and pass their negative id to the listener as
                    // well.
                    callback.onSlideMenuItemClick(menuItemList.get(position).id);
                }
            }
        });

        setVisibility(View.GONE);
    }

    /**
     * Clears any existing items, so menu items must be added after this call.
     */
    public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
        callback = cb;
        animationDuration = slideDuration;
        menuItemList.clear();
        adapter.notifyDataSetChanged();
    }

    public void addMenuItem(SlideMenuItem item) {
        menuItemList.add(item);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The list starts one full width left of its place and moves to its resting spot; only the
        // list animates, and the dimmed strip appears at once.
        TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(animationDuration);
        listView.startAnimation(slide);
    }

    public void hide() {
        festhide();
    }

    public void festhide() {
        // Clearing the animation first stops a slide that is still running when the menu is
        // hidden.
        listView.clearAnimation();
        setVisibility(View.GONE);
    }
}
