/*
 * Interface with no members, declared in the ui.base package.
 */
package com.jalritec.right.ui.base;

public abstract interface BaseActivity$LifeState {
}
