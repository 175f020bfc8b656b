/*
 * Dagger module that hands the Activity given at construction to the components built with it,
 * under the activity scope.
 */
package com.zenrelin.ocamera.di.module;

import android.app.Activity;

import com.zenrelin.ocamera.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the Activity a component is built for.
 */
@Module
public class ActivityModule {

    private Activity activity;

    public ActivityModule(Activity activity){
        this.activity = activity;
    }

    @ActivityScope
    @Provides
    public Activity provideActivity(){
        return activity;
    }
}
