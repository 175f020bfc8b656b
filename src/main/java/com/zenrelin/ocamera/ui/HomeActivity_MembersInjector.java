/*
 * Fills the presenter of a HomeActivity by passing the instance and the stored presenter provider
 * to BaseMVPActivity_MembersInjector.injectPresenter, with create as a static factory. A null
 * instance is refused with a NullPointerException before any injection happens.
 */
package com.zenrelin.ocamera.ui;

import com.zenrelin.ocamera.base.BaseMVPActivity_MembersInjector;
import com.zenrelin.ocamera.presenter.HomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {

    private final Provider<HomePresenter> presenterProvider;

    public HomeActivity_MembersInjector(Provider<HomePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<HomeActivity> create(Provider<HomePresenter> presenterProvider) {
        return new HomeActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseMVPActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    }
}
