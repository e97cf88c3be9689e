/*
 * Event bus built on a PublishProcessor: post sends an object to all current subscribers, and each
 * subscriber keeps only one class. Subscribers that join later miss earlier events unless these
 * came through postSticky, which also saves the event in a map by tag. toFlowableSticky then
 * merges the saved event with live ones. Saved events stay until removeTag or clearSticky removes
 * them.
 */
package com.garrato.core.net.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RxBus {

    private static class SingletonHolder{
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private FlowableProcessor<Object> mBus;
    private final ConcurrentHashMap<Object,Object> mStickyMap;

    public RxBus() {
        // Serializing lets post be called from several threads at once without breaking the
        // processor's rule of one onNext at a time.
        mBus = PublishProcessor.create().toSerialized();
        mStickyMap = new ConcurrentHashMap<>();
    }

    /**
     * 事件的发布
     */
    public void post(Object obj){
        mBus.onNext(obj);
    }

    /**
     * 事件的接收，返回订阅事件
     */
    @SuppressWarnings("unchecked")
    public <T> Flowable<T> toFlowable(Class<T> tClass){
        return mBus.ofType(tClass);
    }

    //延迟接收事件
    @SuppressWarnings("unchecked")
    public <T> Flowable<T> toFlowableDelay(Class<T> tClass,long milliSeconds){
        // Each bus event reaches the subscriber on the main thread, milliSeconds after it was
        // posted; the type filter runs after the delay.
        return mBus.delay(milliSeconds,TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).ofType(tClass);
    }

    /**
     * 保存粘性事件
     */
    public void postSticky(Object tag,Object event){
        // The event is stored before posting, so a later toFlowableSticky subscriber
        // still receives it. A repeated tag replaces the earlier event.
        synchronized (mStickyMap){
            mStickyMap.put(tag,event);
        }
        post(event);
    }

    public void postSticky(HashSet<String> tag,Object event){
        synchronized (mStickyMap){
            for (String key:tag){
                // Every tag in the set maps to the same event; an empty set stores nothing but the
                // event is still posted.
                mStickyMap.put(key,event);
            }
        }
        post(event);
    }

    /**
     * 获取粘性保存对象的订阅事件
     */
    @SuppressWarnings("unchecked")
    public <T> Flowable<T> toFlowableSticky(Object tag, final Class<T> eventType){
        // The lock keeps the sticky lookup consistent with a concurrent postSticky.
        synchronized (mStickyMap){
            Flowable<T> flowable = mBus.ofType(eventType);
            final Object event = mStickyMap.get(tag);
            if (event != null){
                // The created Flowable emits the saved event once and never completes; cast throws
                // if the stored event is not of eventType.
                return flowable.mergeWith(Flowable.create(e -> e.onNext(eventType.cast(event)),BackpressureStrategy.BUFFER));
            }
            return flowable;
        }
    }

    public void clearSticky(){
        mStickyMap.clear();
    }

    public void removeTag(Object tag){
        // Removes only the stored event; subscribers that already received it keep it.
        mStickyMap.remove(tag);
    }
}
