/*
 * Callback contract SlideMenu uses to report the id of a tapped row.
 */
package com.bridavan.jju_abookn;

public interface SlideMenuInterface {

    public interface OnSlideMenuItemClickListener {
        public void onSlideMenuItemClick(int itemId);
    }
}
