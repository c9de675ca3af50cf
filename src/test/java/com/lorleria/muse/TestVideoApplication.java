package com.lorleria.muse;

import com.facebook.soloader.SoLoader;

/**
 * VideoApplication as Robolectric hosts it (robolectric.properties): the JVM has no native
 * library folder, so SoLoader (Fresco) is put in its test mode first.
 */
public class TestVideoApplication extends VideoApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
