/*
 * Holds at most one activity-result processor per class, created by reflection on registration,
 * and offers each incoming result to the processors until one claims it. It is Parcelable: the
 * processors are written as a list and rebuilt into the map keyed by each instance's runtime
 * class, so the holding activity can keep them across recreation.
 */
package com.jalnorix.tech.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data class must implement Parcelable if we want it to survive the restarts
 */
public class UnityPluginFacadeImpl implements Parcelable {
    public static final String PARCEL_ID = "com.jalnorix.tech.core.UnityPluginFacadeImpl";

    public static final Parcelable.Creator<UnityPluginFacadeImpl> CREATOR =
            new Parcelable.Creator<UnityPluginFacadeImpl>() {
                @Override
                public UnityPluginFacadeImpl createFromParcel(Parcel in) {
                    return new UnityPluginFacadeImpl(in);
                }

                @Override
                public UnityPluginFacadeImpl[] newArray(int size) {
                    return new UnityPluginFacadeImpl[size];
                }
            };

    /**
     * Keyed by the class passed to registration; since the instance comes from that class's
     * newInstance, its runtime class equals the key, which is what the parcel constructor relies
     * on.
     */
    private ConcurrentHashMap<Class<? extends PluginActivityResultProcessor>, PluginActivityResultProcessor>
            mInstances = new ConcurrentHashMap<
            Class<? extends PluginActivityResultProcessor>,
            PluginActivityResultProcessor>();

    public UnityPluginFacadeImpl() {}

    private UnityPluginFacadeImpl(Parcel in) {
        ArrayList array = new ArrayList();
        // The context class loader is handed to readList so processor classes from the app can be
        // resolved while unparcelling.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        in.readList(array, loader);
        for (PluginActivityResultProcessor instance : (ArrayList<PluginActivityResultProcessor>) array) {
            mInstances.put(instance.getClass(), instance);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean processActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The map's iteration order is unspecified, so when two processors could claim the same
        // request code, which one wins is not fixed.
        for (PluginActivityResultProcessor processor : mInstances.values()) {
            if (processor.processResult(activity, requestCode, resultCode, intent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Register an activity result processor in {@link com.jalnorix.tech.core.UnityPluginFacadeImpl}.
     *
     * @param activityResultProcessor To be registered in {@link com.jalnorix.tech.core.UnityPluginFacadeImpl}
     * @param <T> Activity's result processor type
     * @return Reference to registered {@link com.jalnorix.tech.core.PluginActivityResultProcessor}
     * instance of the same type as the {@code activityResultProcessor}. Also see
     * {@code ConcurrentMap.putIfAbsent}.
     */
    public <T extends PluginActivityResultProcessor>
    T registerActivityResultProcessor(Class<T> activityResultProcessor) {
        if (activityResultProcessor == null) {
            throw new NullPointerException("processorClass shouldn't be empty");
        }

        // The get-then-putIfAbsent pair lets two threads race on creation: the loser's new
        // instance is dropped and both callers receive the instance stored first.
        PluginActivityResultProcessor instance = mInstances.get(activityResultProcessor);
        if (instance == null) {
            try {
                // Returns null if the class can't be instantiated
                instance = activityResultProcessor.newInstance();
            } catch (InstantiationException e) {
                return (T) instance;
            } catch (IllegalAccessException e) {
                return (T) instance;
            }

            PluginActivityResultProcessor previous = mInstances.putIfAbsent(activityResultProcessor, instance);
            if (previous != null) {
                instance = previous;
            }
        }
        return (T) instance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each processor must be a value Parcel.writeList can write, such as a Parcelable or
        // Serializable, for the facade to be saved.
        dest.writeList(new ArrayList(mInstances.values()));
    }
}
