/*
 * Dagger module that wraps one DialogFragment and supplies its host Activity under the
 * dialog-fragment scope; getActivity() returns null if the fragment is not yet attached.
 */
package com.zenrelin.ocamera.di.module;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.zenrelin.ocamera.di.scope.DialogFragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class DialogFragmentModule {

    private DialogFragment dialogFragment;

    public DialogFragmentModule(DialogFragment dialogFragment){
        this.dialogFragment = dialogFragment;
    }

    @DialogFragmentScope
    @Provides
    public Activity provideActivity(){
        return dialogFragment.getActivity();
    }
}
