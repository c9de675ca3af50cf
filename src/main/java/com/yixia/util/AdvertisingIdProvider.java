/*
 * Supplies the device's advertising ID and its limit-ad-tracking flag through a lazily created
 * singleton. The first initialize call loads both values from SettingsStore, then starts a
 * background query to the Google Play services advertising ID service. That query binds to the
 * service and waits for its binder on a one-slot queue. It reads both values through raw binder
 * transactions, saves a non-empty result to SettingsStore and then replaces the in-memory fields
 * on the main thread. Until that finishes, the getters return the cached values.
 */
package com.yixia.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.prefs.SettingsStore;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AdvertisingIdProvider {

    /**
     * Get the singleton instance
     *
     * @return the provider instance
     */
    public static AdvertisingIdProvider getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating a provider.
        if (instance == null) {
            synchronized (AdvertisingIdProvider.class) {
                if (instance == null) {
                    instance = new DefaultAdvertisingIdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Calls initialize every time, but only the first call does any work, so the contexts passed
     * in later calls are ignored.
     */
    public static AdvertisingIdProvider getInstance(Context context) {
        return getInstance().initialize(context);
    }

    public abstract AdvertisingIdProvider initialize(Context context);

    public abstract String getAdvertisingId();

    public abstract boolean isLimitAdTrackingEnabled();

    private static AdvertisingIdProvider instance;

    /**
     * Passes the binder from onServiceConnected to the background thread that waits for it in
     * takeBinder.
     */
    private static final class AdvertisingConnection implements ServiceConnection {

        private final LinkedBlockingQueue<IBinder> binderQueue;
        boolean connected = false;

        private AdvertisingConnection() {
            // Capacity 1 holds exactly one binder, and take blocks until a binder has been put.
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        /**
         * 连接成功后，binder队列将得到一个值，后续的所有调用都将停止
         * for safety: never call me more than once
         *
         * @return binder
         * @throws InterruptedException
         */
        private IBinder takeBinder() throws InterruptedException {
            // One-shot: a second call throws IllegalStateException instead of blocking on a queue
            // that will not be refilled.
            if (connected)
                throw new IllegalStateException();

            connected = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the thread is interrupted while put waits, the binder is only logged and
                // dropped.
                binderQueue.put(service);
            } catch (InterruptedException e) {
                Logger.logError("AdvertisingConnection.onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // purposefully left blank
        }
    }

    /**
     * Builds each call to the advertising ID service by hand on the raw binder, writing the
     * interface token and then reading the reply parcel.
     */
    private static final class AdvertisingServiceProxy implements IInterface {

        private IBinder binder;

        AdvertisingServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * 获取Google AdvertisingId
         */
        String fetchAdvertisingId() throws RemoteException {
            // Both parcels come from the shared pool and are recycled in the finally block, even
            // when transact or a read throws.
            Parcel serviceDescriptor = Parcel.obtain();
            Parcel adinfo = Parcel.obtain();
            try {
                serviceDescriptor.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, serviceDescriptor, adinfo, 0);
                // Rethrows any exception the remote side wrote into the reply, so the string is
                // read only after a successful call.
                adinfo.readException();

                return adinfo.readString();
            } finally {
                adinfo.recycle();
                serviceDescriptor.recycle();
            }
        }

        /**
         * 是否禁止Google广告跟踪功能
         */
        boolean checkLimitAdTracking(boolean cls) throws RemoteException {
            Parcel serviceDescriptor = Parcel.obtain();
            Parcel adinfo = Parcel.obtain();
            try {
                serviceDescriptor.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as int 1 or 0, and the reply int is read back as nonzero
                // meaning true.
                serviceDescriptor.writeInt(cls ? 1 : 0);
                binder.transact(2, serviceDescriptor, adinfo, 0);
                adinfo.readException();
                return 0 != adinfo.readInt();
            } finally {
                adinfo.recycle();
                serviceDescriptor.recycle();
            }
        }
    }


    private static class DefaultAdvertisingIdProvider extends AdvertisingIdProvider {

        /**
         * Keys under which the last successful query result is stored in SettingsStore.
         */
        private final String advertisingIdKey;
        private final String limitAdTrackingKey;
        // 广告标示符
        private String advertisingId;
        private boolean limitAdTracking;
        /**
         * Lets the load and query run on the first initialize call only.
         */
        private boolean initialized;
        private String fallbackId;

        private DefaultAdvertisingIdProvider() {
            this.advertisingIdKey = "advertising_id";
            this.limitAdTrackingKey = "advertising_is_limit_ad_tracking_enabled";
            this.initialized = false;
        }


        /**
         * 从缓存中获取AdvertisingId
         */
        private void loadCachedIds(Context context) {

            // With nothing cached, for example on first launch, the ID stays "" and the limit flag
            // is forced to false. fallbackId takes the IMEI, or the Android ID when the IMEI is
            // empty.
            SettingsStore store = SettingsStore.getInstance();
            store.init(context);

            advertisingId = store.getString(advertisingIdKey, "");
            limitAdTracking = store.getBoolean(limitAdTrackingKey, false);

            if (TextUtils.isEmpty(advertisingId)) {
                limitAdTracking = false;
                fallbackId = Device.DeviceIds.getImei(context);

                if (TextUtils.isEmpty(fallbackId)) {
                    fallbackId = Device.DeviceIds.getAndroidId(context);
                }
            }
        }

        /**
         * 查询AdvertisingId
         */
        private void queryAdvertisingId(Context context) {
            // doInBackground runs the blocking query on a worker thread, and onPostExecute applies
            // the result on the main thread.
            new AsyncTask<Context, Void, Pair<String, Boolean>>() {

                private Pair<String, Boolean> queryAdvertisingInfo(Context context) throws PackageManager.NameNotFoundException, RemoteException, IOException, InterruptedException {
                    // ServiceConnection callbacks arrive on the main thread, so blocking there in
                    // takeBinder would wait for a callback that could never run.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalStateException("Cannot be called from the main thread");
                    } else {
                        PackageManager.NameNotFoundException nameNotFoundException = null;
                        try {
                            // Fails early when the Play Store package is not installed. The
                            // exception reaches doInBackground, which returns null.
                            context.getPackageManager().getPackageInfo("com.android.vending", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            nameNotFoundException = e;
                        }

                        if (null != nameNotFoundException) {
                            throw nameNotFoundException;
                        }

                        AdvertisingConnection connection = new AdvertisingConnection();
                        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                        intent.setPackage("com.google.android.gms");

                        // Flag 1 is Context.BIND_AUTO_CREATE. A false return throws IOException,
                        // so takeBinder is never reached without a pending connection.
                        boolean bind = context.bindService(intent, connection, 1);
                        if (bind) {
                            Pair<String, Boolean> info;
                            try {
                                AdvertisingServiceProxy serviceProxy = new AdvertisingServiceProxy(connection.takeBinder());
                                info = Pair.create(serviceProxy.fetchAdvertisingId(), serviceProxy.checkLimitAdTracking(true));

                                // Only a non-empty ID is saved, so an empty reply never overwrites
                                // a good cached value.
                                if (null != info && !TextUtils.isEmpty(info.first)) {

                                    SettingsStore store = SettingsStore.getInstance();
                                    store.init(context);

                                    store.putString(advertisingIdKey, info.first);
                                    store.putBoolean(limitAdTrackingKey, info.second);
                                }
                            } finally {
                                // Unbinds in every case, including when a transaction throws.
                                context.unbindService(connection);
                            }

                            return info;
                        } else {
                            throw new IOException("Google Play connection failed");
                        }
                    }
                }


                @Override
                protected Pair<String, Boolean> doInBackground(Context... params) {
                    Pair<String, Boolean> result = null;
                    try {
                        // Any failure, or a missing context, leaves the result null, and the
                        // current values are then kept.
                        if (!ArrayUtils.isEmpty(params) && params[0] != null) {
                            result = queryAdvertisingInfo(params[0]);
                        }
                    } catch (Exception ex) {
                        // intentionally ignored
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Pair<String, Boolean> result) {
                    super.onPostExecute(result);

                    // Replaces the fields only with a non-empty ID. A null or empty result leaves
                    // the cached values in place.
                    if (result != null && !TextUtils.isEmpty(result.first)) {
                        advertisingId = result.first;
                        limitAdTracking = result.second;
                    }
                }
            }.execute(context);
        }

        @Override
        public AdvertisingIdProvider initialize(Context context) {
            if (!initialized) {
                // The flag is set before the work starts, so a second call returns at once even
                // while the first query is still running. The application context is used so that
                // no caller's context is held.
                initialized = true;

                loadCachedIds(context.getApplicationContext());
                queryAdvertisingId(context.getApplicationContext());
            }
            return this;
        }

        @Override
        public String getAdvertisingId() {
            return advertisingId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            // An empty ID always gives false. For example, a cached flag of true with ID ""
            // returns false.
            return !TextUtils.isEmpty(advertisingId) && limitAdTracking;
        }
    }
}
