/*
 * Supplies HomeVideoPresenter instances for dependency injection. Each get() call builds a new
 * presenter with its no-argument constructor and passes it through the stored members injector,
 * which fills its injected fields before it is returned; nothing is cached, so callers never share
 * an instance.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HomeVideoPresenter_Factory implements Factory<HomeVideoPresenter> {
  private final MembersInjector<HomeVideoPresenter> homeVideoPresenterMembersInjector;

  public HomeVideoPresenter_Factory(MembersInjector<HomeVideoPresenter> homeVideoPresenterMembersInjector) {
    this.homeVideoPresenterMembersInjector = homeVideoPresenterMembersInjector;
  }

  @Override
  public HomeVideoPresenter get() {
    return MembersInjectors.injectMembers(homeVideoPresenterMembersInjector, new HomeVideoPresenter());
  }

  public static Factory<HomeVideoPresenter> create(MembersInjector<HomeVideoPresenter> homeVideoPresenterMembersInjector) {
    return new HomeVideoPresenter_Factory(homeVideoPresenterMembersInjector);
  }
}
