/*
 * Scope used by DialogFragmentModule, so its Activity binding is resolved once per component.
 */
package com.zenrelin.ocamera.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DialogFragmentScope {
}
