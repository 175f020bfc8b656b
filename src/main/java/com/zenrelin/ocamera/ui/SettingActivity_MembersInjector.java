/*
 * Puts a SettingPresenter into a SettingActivity: it holds a provider for the presenter, and
 * injectMembers rejects a null activity with a NullPointerException before handing the activity
 * and provider to the base activity's presenter injector. create is a static shorthand for the
 * constructor.
 */
package com.zenrelin.ocamera.ui;

import com.zenrelin.ocamera.base.BaseMVPActivity_MembersInjector;
import com.zenrelin.ocamera.presenter.SettingPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<SettingPresenter> presenterProvider;

  public SettingActivity_MembersInjector(Provider<SettingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<SettingPresenter> presenterProvider) {
    return new SettingActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseMVPActivity_MembersInjector.injectPresenter(instance, presenterProvider);
  }
}
