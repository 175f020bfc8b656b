/*
 * Creates a fresh OperationPresenter on every get() call: the no-argument constructor runs first,
 * then the stored members injector fills the injected fields. No instance is kept, so each caller
 * gets its own presenter.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class OperationPresenter_Factory implements Factory<OperationPresenter> {
  private final MembersInjector<OperationPresenter> operationPresenterMembersInjector;

  public OperationPresenter_Factory(MembersInjector<OperationPresenter> operationPresenterMembersInjector) {
    this.operationPresenterMembersInjector = operationPresenterMembersInjector;
  }

  @Override
  public OperationPresenter get() {
    return MembersInjectors.injectMembers(operationPresenterMembersInjector, new OperationPresenter());
  }

  public static Factory<OperationPresenter> create(MembersInjector<OperationPresenter> operationPresenterMembersInjector) {
    return new OperationPresenter_Factory(operationPresenterMembersInjector);
  }
}
