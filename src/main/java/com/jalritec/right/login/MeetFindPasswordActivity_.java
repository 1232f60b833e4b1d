/*
 * Generated subclass that builds the find-password screen. During onCreate it swaps in its own
 * notifier so that it can register itself as the view listener. It then inflates the find_password
 * layout. Each setContentView call triggers onViewChanged, which binds the parent's fields, wires
 * three click handlers and then runs the parent's initViews. Any layout set later re-runs the
 * whole binding.
 */
package com.jalritec.right.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.jalritec.right.R;

public final class MeetFindPasswordActivity_ extends MeetFindPasswordActivity
    implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Receives this activity as a listener during onCreate. Each setContentView override fires it
     * after the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The static registration adds the listener to whichever notifier is current, so it must run
     * while onViewChangedNotifier_ is swapped in.
     */
    private void registerViewChangedListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Fields are looked up by id in the newly set content. An id missing from the layout
        // leaves its field null without an error.
        confirmInput = (EditText)hasviews.findViewById(R.id.phone_password_confirm);
        phoneInput = (EditText)hasviews.findViewById(R.id.phone_number);
        codeInput = (EditText)hasviews.findViewById(R.id.verify_code);
        titleView = (TextView)hasviews.findViewById(R.id.submit);
        passwordInput = (EditText)hasviews.findViewById(R.id.phone_password);
        toggleIcon = (ImageView)hasviews.findViewById(R.id.back);
        sendCodeView = (TextView)hasviews.findViewById(R.id.get_verify_code);
        // The local view is reused for each clickable id. The null checks skip wiring for any id
        // the layout lacks instead of throwing.
        View view = hasviews.findViewById(R.id.get_verify_code);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onSendCodeClicked();
                }
            });
        view = hasviews.findViewById(R.id.back);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onBackClicked();
                }
            });
        view = hasviews.findViewById(R.id.submit);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onSubmitClicked();
                }
            });
        // Runs last, so the parent's setup code can rely on every field above already being
        // assigned.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previous notifier, which is restored once super.onCreate
        // returns. Any listeners registered in between land in this instance's notifier only.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Runs after the notifier is restored, so the notification goes through
        // onViewChangedNotifier_ to this activity.
        setContentView(R.layout.find_password);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // back key handling for platforms without onBackPressed dispatch
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        // The key still goes to the default handling, even after onBackPressed has run for key
        // code 4.
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifies only after the platform has replaced the content, so every findViewById in
        // onViewChanged searches the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public MeetFindPasswordActivity_()
    {
    }

    /**
     * Has no members, so it cannot build or start anything.
     */
    public static class IntentBuilder_
    {

        public IntentBuilder_()
        {
        }
    }

}
