/*
 * Dagger factory that constructs a HomePresenter on each get call and runs the members injector on
 * it; create wraps a given injector in a new factory. No instance is cached, so every call yields
 * a distinct presenter.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> homePresenterMembersInjector;

  public HomePresenter_Factory(MembersInjector<HomePresenter> homePresenterMembersInjector) {  
    this.homePresenterMembersInjector = homePresenterMembersInjector;
  }

  @Override
  public HomePresenter get() {  
    return MembersInjectors.injectMembers(homePresenterMembersInjector, new HomePresenter());
  }

  public static Factory<HomePresenter> create(MembersInjector<HomePresenter> homePresenterMembersInjector) {    
    return new HomePresenter_Factory(homePresenterMembersInjector);
  }
}
