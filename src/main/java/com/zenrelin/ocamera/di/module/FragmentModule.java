package com.zenrelin.ocamera.di.module;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenrelin.ocamera.di.scope.FragmentScope;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the host Activity of one Fragment to components built with this module.
 */
@Module
public class FragmentModule {

    /**
     * The fragment is kept rather than its activity, so the module can be built before attach as
     * long as nothing is provided until then.
     */
    private Fragment fragment;

    public FragmentModule(Fragment fragment){
        this.fragment = fragment;
    }

    /**
     * One Activity per component, taken from the fragment at the first provision.
     */
    @FragmentScope
    @Provides
    public Activity provideActivity(){
        // Read at provision time, so the fragment must be attached by then.
        return fragment.getActivity();
    }
}
