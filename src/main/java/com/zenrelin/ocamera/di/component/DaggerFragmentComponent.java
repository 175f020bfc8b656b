/*
 * Implements FragmentComponent: a Builder requires a FragmentModule, and initialize wires a cached
 * Activity provider plus one presenter provider and one members injector for each of three
 * fragment classes. Each inject call delegates to its injector, and getActivity reads the cached
 * provider; nothing else is stored.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.FragmentModule;
import com.zenrelin.ocamera.di.module.FragmentModule_ProvideActivityFactory;
import com.zenrelin.ocamera.presenter.CharacterFontTypefacePresenter;
import com.zenrelin.ocamera.presenter.CharacterFontTypefacePresenter_Factory;
import com.zenrelin.ocamera.presenter.HomeGalleryPresenter;
import com.zenrelin.ocamera.presenter.HomeGalleryPresenter_Factory;
import com.zenrelin.ocamera.presenter.HomeVideoPresenter;
import com.zenrelin.ocamera.presenter.HomeVideoPresenter_Factory;
import com.zenrelin.ocamera.ui.fragment.home.HomeGalleryFragment;
import com.zenrelin.ocamera.ui.fragment.home.HomeGalleryFragment_MembersInjector;
import com.zenrelin.ocamera.ui.fragment.home.HomeVideoFragment;
import com.zenrelin.ocamera.ui.fragment.home.HomeVideoFragment_MembersInjector;
import com.zenrelin.ocamera.ui.fragment.operation.character.CharacterFontTypefaceFragment;
import com.zenrelin.ocamera.ui.fragment.operation.character.CharacterFontTypefaceFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * DoubleCheck caches the Activity from FragmentModule, so every getActivity call on one
   * component yields the same object.
   */
  private Provider<Activity> provideActivityProvider;

  /**
   * Presenter providers stay uncached; only the Activity provider is memoized.
   */
  private Provider<CharacterFontTypefacePresenter> characterFontTypefacePresenterProvider;

  private MembersInjector<CharacterFontTypefaceFragment> characterFontTypefaceFragmentMembersInjector;

  private Provider<HomeVideoPresenter> homeVideoPresenterProvider;

  private MembersInjector<HomeVideoFragment> homeVideoFragmentMembersInjector;

  private Provider<HomeGalleryPresenter> homeGalleryPresenterProvider;

  private MembersInjector<HomeGalleryFragment> homeGalleryFragmentMembersInjector;

  private DaggerFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // builder.fragmentModule is non-null here because build throws before constructing otherwise.
    this.provideActivityProvider =
        DoubleCheck.provider(FragmentModule_ProvideActivityFactory.create(builder.fragmentModule));

    // noOp skips member injection on the presenter after its factory constructs it.
    this.characterFontTypefacePresenterProvider =
        CharacterFontTypefacePresenter_Factory.create(
            MembersInjectors.<CharacterFontTypefacePresenter>noOp());

    // Each injector is built after its presenter provider is assigned, since create receives the
    // provider field's current value.
    this.characterFontTypefaceFragmentMembersInjector =
        CharacterFontTypefaceFragment_MembersInjector.create(characterFontTypefacePresenterProvider);

    this.homeVideoPresenterProvider =
        HomeVideoPresenter_Factory.create(MembersInjectors.<HomeVideoPresenter>noOp());

    this.homeVideoFragmentMembersInjector =
        HomeVideoFragment_MembersInjector.create(homeVideoPresenterProvider);

    this.homeGalleryPresenterProvider =
        HomeGalleryPresenter_Factory.create(MembersInjectors.<HomeGalleryPresenter>noOp());

    this.homeGalleryFragmentMembersInjector =
        HomeGalleryFragment_MembersInjector.create(homeGalleryPresenterProvider);
  }

  @Override
  public Activity getActivity() {
    return provideActivityProvider.get();
  }

  @Override
  public void inject(CharacterFontTypefaceFragment characterFontTypefaceFragment) {
    // Delegates to the matching injector; all three inject overloads follow this pattern with
    // their own presenter provider.
    characterFontTypefaceFragmentMembersInjector.injectMembers(characterFontTypefaceFragment);
  }

  @Override
  public void inject(HomeVideoFragment homeVideoFragment) {
    homeVideoFragmentMembersInjector.injectMembers(homeVideoFragment);
  }

  @Override
  public void inject(HomeGalleryFragment homeGalleryFragment) {
    homeGalleryFragmentMembersInjector.injectMembers(homeGalleryFragment);
  }

  /**
   * Each build call yields a separate component with its own cached Activity provider.
   */
  public static final class Builder {
    private FragmentModule fragmentModule;

    private Builder() {}

    public FragmentComponent build() {
      // An unset module fails here with an IllegalStateException naming the module class.
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      // Null is rejected at once by checkNotNull, so build's check only catches a module never
      // set.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }
  }
}
