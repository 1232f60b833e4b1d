/*
 * Row click listener that keeps the view holder, not a position, so a recycled row opens the
 * activity id that getView last wrote into that holder.
 */
package com.jalritec.right.meet;

import android.view.View;

class MeetUserTogetherInfoAdapter$1 implements View.OnClickListener{
    final MeetUserTogetherInfoAdapter adapter;
    final MeetUserTogetherInfoAdapter$ViewHolder holder;

    MeetUserTogetherInfoAdapter$1(MeetUserTogetherInfoAdapter adapter, MeetUserTogetherInfoAdapter$ViewHolder holder){
        this.adapter=adapter;
        this.holder=holder;
    }

    @Override
    public void onClick(View view){
        this.adapter.openEventDetail(this.holder);
    }
}
