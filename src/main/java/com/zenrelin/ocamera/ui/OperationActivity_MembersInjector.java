/*
 * Dagger members injector for OperationActivity. It keeps the presenter provider and, in
 * injectMembers, sets the presenter field declared in BaseMVPActivity by asking the provider once.
 */
package com.zenrelin.ocamera.ui;

import com.zenrelin.ocamera.base.BaseMVPActivity_MembersInjector;
import com.zenrelin.ocamera.presenter.OperationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the presenter into OperationActivity through the base class injector.
 */
public final class OperationActivity_MembersInjector implements MembersInjector<OperationActivity> {

    private final Provider<OperationPresenter> presenterProvider;

    public OperationActivity_MembersInjector(Provider<OperationPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<OperationActivity> create(Provider<OperationPresenter> presenterProvider) {
        return new OperationActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(OperationActivity instance) {
        if (instance == null) {
            // A null instance is rejected before the provider is asked for anything.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection stores whatever the provider returns at that moment; whether that is a
        // fresh presenter depends on the provider.
        BaseMVPActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    }
}
