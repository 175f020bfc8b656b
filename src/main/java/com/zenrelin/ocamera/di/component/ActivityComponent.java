/*
 * Activity-scoped graph contract: it exposes the Activity from ActivityModule and fills the
 * injected members of six activity classes; DaggerActivityComponent implements it.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.ActivityModule;
import com.zenrelin.ocamera.di.scope.ActivityScope;
import com.zenrelin.ocamera.ui.FeedbackActivity;
import com.zenrelin.ocamera.ui.HomeActivity;
import com.zenrelin.ocamera.ui.LaunchActivity;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.SettingActivity;
import com.zenrelin.ocamera.ui.VideoShareActivity;

import dagger.Component;

@ActivityScope
@Component(modules = ActivityModule.class
)
public interface ActivityComponent {

    Activity getActivity();

    /**
     * An activity's injected fields stay unset until its inject overload is called on it, so each
     * must be injected before it uses them.
     */
    void inject(LaunchActivity launchActivity);

    void inject(HomeActivity homeActivity);

    void inject(SettingActivity settingActivity);

    void inject(FeedbackActivity feedbackActivity);

    void inject(OperationActivity operationActivity);

    void inject(VideoShareActivity videoShareActivity);
}
