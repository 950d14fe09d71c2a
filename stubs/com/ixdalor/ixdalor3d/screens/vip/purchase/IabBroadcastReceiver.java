// Stand-in for the Play billing helper: tells its listener when the store reports changed purchases.
package com.ixdalor.ixdalor3d.screens.vip.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.receivedBroadcast();
    }

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
