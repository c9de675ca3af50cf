/*
 * Empty holder class that the interactive presenter keeps a reference to.
 */
package com.yixia.sdk.view.dialog.interactive;

    public class InterInfo {

    }
