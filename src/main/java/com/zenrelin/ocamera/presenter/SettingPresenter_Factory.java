/*
 * Returns a new SettingPresenter from each get() call, built with its no-argument constructor and
 * then passed through the members injector. Only that injector is held, so no presenter is cached
 * or shared.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
  private final MembersInjector<SettingPresenter> settingPresenterMembersInjector;

  public SettingPresenter_Factory(MembersInjector<SettingPresenter> settingPresenterMembersInjector) {
    this.settingPresenterMembersInjector = settingPresenterMembersInjector;
  }

  @Override
  public SettingPresenter get() {
    return MembersInjectors.injectMembers(settingPresenterMembersInjector, new SettingPresenter());
  }

  public static Factory<SettingPresenter> create(MembersInjector<SettingPresenter> settingPresenterMembersInjector) {
    return new SettingPresenter_Factory(settingPresenterMembersInjector);
  }
}
