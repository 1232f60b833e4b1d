/*
 * Toggles the menu on click: an expanded menu is marked collapsed and collapsed, and a collapsed
 * one is marked expanded and then shown with its mask and animation.
 */
package com.jalritec.right.meet.feed;

import android.view.View;

class MeetFeedFragment$13 implements View.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$13(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // In both branches z ends up as the negation of menuExpanded, so each tap flips the flag
        // before the matching UI calls run.
        boolean z = true;
        if (this.fragment.isFragmentActive()) {
            MeetFeedFragment meetFeedFragment;
            if (this.fragment.menuExpanded) {
                meetFeedFragment = this.fragment;
                if (meetFeedFragment.menuExpanded) {
                    z = false;
                }
                meetFeedFragment.menuExpanded = z;
                this.fragment.collapseMenu();
                return;
            }
            meetFeedFragment = this.fragment;
            if (meetFeedFragment.menuExpanded) {
                z = false;
            }
            meetFeedFragment.menuExpanded = z;
            this.fragment.showMenuItems();
            this.fragment.showMenuMask();
            this.fragment.animateMenuIn();
        }
    }
}
