/*
 * Dagger factory that creates a CharacterFontTypefacePresenter with its no-argument constructor
 * and then passes it to the members injector, so each get call returns a new presenter.
 */
package com.zenrelin.ocamera.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class CharacterFontTypefacePresenter_Factory implements Factory<CharacterFontTypefacePresenter> {
  private final MembersInjector<CharacterFontTypefacePresenter> characterFontTypefacePresenterMembersInjector;

  public CharacterFontTypefacePresenter_Factory(MembersInjector<CharacterFontTypefacePresenter> characterFontTypefacePresenterMembersInjector) {  
    this.characterFontTypefacePresenterMembersInjector = characterFontTypefacePresenterMembersInjector;
  }

  @Override
  public CharacterFontTypefacePresenter get() {  
    // The constructor runs before member injection, so injected fields are not yet set while the
    // constructor executes.
    return MembersInjectors.injectMembers(characterFontTypefacePresenterMembersInjector, new CharacterFontTypefacePresenter());
  }

  public static Factory<CharacterFontTypefacePresenter> create(MembersInjector<CharacterFontTypefacePresenter> characterFontTypefacePresenterMembersInjector) {    
    return new CharacterFontTypefacePresenter_Factory(characterFontTypefacePresenterMembersInjector);
  }
}
