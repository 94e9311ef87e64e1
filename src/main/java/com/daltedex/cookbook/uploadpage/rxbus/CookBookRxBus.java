/*
 * Process-wide event bus with one lazily made instance, a serialized publish subject that any
 * thread may post to, and a map keeping the latest sticky event for each event class. Plain posts
 * reach only current subscribers. Sticky posts are also stored, so a subscriber made later through
 * toObservableSticky gets the stored event first. Stored entries stay until they are removed.
 */
package com.daltedex.cookbook.uploadpage.rxbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class CookBookRxBus {

    /**
     * Volatile so that the double-checked lock in getIns publishes one fully built instance.
     */
    private static volatile CookBookRxBus ins ;
    /**
     * Serialized so that onNext calls from several threads never overlap; the PublishSubject
     * replays nothing to late subscribers.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    /**
     * Keyed by the event's exact class, so a subclass event is stored under its own class and is
     * not found by a lookup for its parent type.
     */
    private final Map<Class<?>, Object> mStickyEventMap = new ConcurrentHashMap<>();

    public static CookBookRxBus getIns() {
        if (ins == null) {
            synchronized (CookBookRxBus.class) {
                if (ins == null) {
                    ins = new CookBookRxBus();
                }
            }
        }
        return ins;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postStickyEvent(Object event) {
        synchronized (mStickyEventMap) {
            mStickyEventMap.put(event.getClass(), event);
        }
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> toObservableSticky(final Class<T> eventType) {
        synchronized (mStickyEventMap) {
            Observable<T> observable = bus.ofType(eventType);
            // The stored event is read now, not at subscribe time, so this observable replays
            // whatever was stored when it was built.
            final Object event = mStickyEventMap.get(eventType);

            if (event != null) {
                // The replay source emits the stored event when subscribed and never completes, so
                // the merged stream ends only if the bus does.
                return observable.mergeWith(Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        if (subscriber != null) {
                            subscriber.onNext(eventType.cast(event));
                        }
                    }
                }));
            } else {
                return observable;
            }
        }
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        synchronized (mStickyEventMap) {
            return eventType.cast(mStickyEventMap.get(eventType));
        }
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        synchronized (mStickyEventMap) {
            return eventType.cast(mStickyEventMap.remove(eventType));
        }
    }

    public void removeAllStickyEvents() {
        synchronized (mStickyEventMap) {
            mStickyEventMap.clear();
        }
    }
}
