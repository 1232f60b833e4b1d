/*
 * Generated subclass that builds the phone-login screen. onCreate swaps in its own notifier while
 * registering this activity as the view listener, then inflates the phone_login layout. Each
 * setContentView call triggers onViewChanged, which binds the parent's view fields, wires three
 * click handlers and then runs initViews. This is the path that makes the parent's @AfterViews
 * code run after every field is set.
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

public final class MeetPhoneLoginActivity_ extends MeetPhoneLoginActivity
    implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Collects this activity as a listener during onCreate. Each setContentView override notifies
     * it after the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void registerViewChangedListener(Bundle bundle)
    {
        // The static call registers into the current notifier, so it only works while
        // onViewChangedNotifier_ is swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        loginButton = (TextView)hasviews.findViewById(R.id.login);
        // agreementText takes the goto_register view. initViews makes part of its text clickable.
        agreementText = (TextView)hasviews.findViewById(R.id.goto_register);
        backButton = (ImageView)hasviews.findViewById(R.id.back);
        phoneInput = (EditText)hasviews.findViewById(R.id.phone_number);
        passwordInput = (EditText)hasviews.findViewById(R.id.phone_password);
        View view = hasviews.findViewById(R.id.back);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onBackClick();
                }
            });
        // forget_password has no field. It is looked up only to attach the click handler.
        view = hasviews.findViewById(R.id.forget_password);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onForgotPasswordClick();
                }
            });
        view = hasviews.findViewById(R.id.login);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onLoginClick();
                }
            });
        // Runs after the bindings above, so initViews can use phoneInput and agreementText safely.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is returned and restored after super.onCreate, so the swap affects
        // only registrations made during the parent's onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Runs after the parent's onCreate has created loginManager and the loading dialog, so
        // those exist before onViewChanged calls initViews.
        setContentView(R.layout.phone_login);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // back key handling for platforms without onBackPressed dispatch
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        // The key event still reaches the default handling whether or not onBackPressed ran.
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifies only after the content is replaced, so the lookups in onViewChanged search the
        // new view hierarchy.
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

    public MeetPhoneLoginActivity_()
    {
    }

    /**
     * Has no members, so it offers no way to start this screen.
     */
    public static class IntentBuilder_
    {

        public IntentBuilder_()
        {
        }
    }

}
