/*
 * Supplies CharacterFontTypefaceFragment's presenter for Dagger. create wraps a Provider, and
 * injectMembers hands the instance and that provider to
 * BaseMVPFragment_MembersInjector.injectPresenter.
 */
package com.zenrelin.ocamera.ui.fragment.operation.character;

import com.zenrelin.ocamera.base.BaseMVPFragment_MembersInjector;
import com.zenrelin.ocamera.presenter.CharacterFontTypefacePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CharacterFontTypefaceFragment_MembersInjector implements MembersInjector<CharacterFontTypefaceFragment> {
    /**
     * Kept as given and passed on unchanged on each injection.
     */
    private final Provider<CharacterFontTypefacePresenter> presenterProvider;

    public CharacterFontTypefaceFragment_MembersInjector(Provider<CharacterFontTypefacePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CharacterFontTypefaceFragment> create(Provider<CharacterFontTypefacePresenter> presenterProvider) {
        return new CharacterFontTypefaceFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CharacterFontTypefaceFragment instance) {
        // A null instance fails at once with a NullPointerException instead of reaching the base
        // injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            BaseMVPFragment_MembersInjector.injectPresenter(instance, this.presenterProvider);
        }
    }
}
