/*
 * Gives subclasses a protected CompositeDisposable; detach disposes every subscription added to
 * it, and the container can still take new ones afterwards.
 */
package com.fenvaza;

import io.reactivex.disposables.CompositeDisposable;

public class BaseLoginPresenter {
     protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void detach(){
        compositeDisposable.clear();
    }
}
