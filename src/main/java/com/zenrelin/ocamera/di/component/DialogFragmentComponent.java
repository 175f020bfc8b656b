/*
 * Dialog-fragment-scoped contract that only exposes the Activity from DialogFragmentModule; it
 * declares no inject methods.
 */
package com.zenrelin.ocamera.di.component;

import android.app.Activity;

import com.zenrelin.ocamera.di.module.DialogFragmentModule;
import com.zenrelin.ocamera.di.scope.DialogFragmentScope;

import dagger.Component;

@DialogFragmentScope
@Component(modules = DialogFragmentModule.class
)
public interface DialogFragmentComponent {

    Activity getActivity();

}
