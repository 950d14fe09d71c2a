// Stand-in for the Play billing helper: the outcome of a billing call.
package com.ixdalor.ixdalor3d.screens.vip.purchase;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
