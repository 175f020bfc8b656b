/*
 * Builds a new LaunchPresenter for each get() call by running its no-argument constructor and then
 * its members injector. The factory holds only that injector, so presenters are never shared
 * between callers.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LaunchPresenter_Factory implements Factory<LaunchPresenter> {
  private final MembersInjector<LaunchPresenter> launchPresenterMembersInjector;

  public LaunchPresenter_Factory(MembersInjector<LaunchPresenter> launchPresenterMembersInjector) {
    this.launchPresenterMembersInjector = launchPresenterMembersInjector;
  }

  @Override
  public LaunchPresenter get() {
    return MembersInjectors.injectMembers(launchPresenterMembersInjector, new LaunchPresenter());
  }

  public static Factory<LaunchPresenter> create(MembersInjector<LaunchPresenter> launchPresenterMembersInjector) {
    return new LaunchPresenter_Factory(launchPresenterMembersInjector);
  }
}
