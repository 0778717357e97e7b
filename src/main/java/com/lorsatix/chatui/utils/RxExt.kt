/*
 * Scheduler shortcuts for RxJava chains. The Flowable and Observable versions subscribe on the io
 * pool and deliver on the Android main thread, while the Completable version takes its subscribe
 * scheduler as an argument. plusAssign lets a CompositeDisposable collect subscriptions with +=.
 */
package com.lorsatix.chatui.utils

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Subscribes on the io scheduler and delivers on the main thread.
 */
fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes on the io scheduler and delivers on the main thread.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes on the given scheduler and delivers completion on the main thread.
 */
fun Completable.applySchedulers(scheduler: Scheduler): Completable =
    subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())

/**
 * Lets callers write disposables += subscription; add returns a result, which is ignored here.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
