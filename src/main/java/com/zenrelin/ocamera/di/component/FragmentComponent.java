/*
 * Fragment-scoped graph contract exposing the Activity from FragmentModule and filling injected
 * members of three fragment classes.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.FragmentModule;
import com.zenrelin.ocamera.di.scope.FragmentScope;
import com.zenrelin.ocamera.ui.fragment.home.HomeGalleryFragment;
import com.zenrelin.ocamera.ui.fragment.home.HomeVideoFragment;
import com.zenrelin.ocamera.ui.fragment.operation.character.CharacterFontTypefaceFragment;

import dagger.Component;

@FragmentScope
@Component(modules = FragmentModule.class
)
public interface FragmentComponent {

    Activity getActivity();

    /**
     * A fragment's injected fields stay unset until its inject overload is called on it.
     */
    void inject(CharacterFontTypefaceFragment characterFontTypefaceFragment);

    void inject(HomeVideoFragment fragment);

    void inject(HomeGalleryFragment fragment);
}
