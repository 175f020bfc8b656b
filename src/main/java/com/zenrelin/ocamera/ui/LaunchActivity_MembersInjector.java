/*
 * Dagger members injector for LaunchActivity. It keeps the presenter provider and, in
 * injectMembers, sets the presenter field declared in BaseMVPActivity by asking the provider once.
 */
package com.zenrelin.ocamera.ui;

import com.zenrelin.ocamera.base.BaseMVPActivity_MembersInjector;
import com.zenrelin.ocamera.presenter.LaunchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the presenter into LaunchActivity through the base class injector.
 */
public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {

    private final Provider<LaunchPresenter> presenterProvider;

    public LaunchActivity_MembersInjector(Provider<LaunchPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LaunchActivity> create(Provider<LaunchPresenter> presenterProvider) {
        return new LaunchActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(LaunchActivity instance) {
        // A null instance is rejected before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection stores whatever the provider returns at that moment; whether that is a
        // fresh presenter depends on the provider.
        BaseMVPActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    }
}
