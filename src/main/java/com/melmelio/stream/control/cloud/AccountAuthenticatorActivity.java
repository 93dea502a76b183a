package com.melmelio.stream.control.cloud;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.melmelio.stream.control.ToolbarActivity;

/**
 * An AppCompat activity that answers an AccountManager request, as
 * android.accounts.AccountAuthenticatorActivity does: the response comes in the intent extra
 * KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, and finish() hands it the bundle given to
 * setAccountAuthenticatorResult, or reports a cancel when none was given.
 */
public abstract class AccountAuthenticatorActivity extends ToolbarActivity {

    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private Bundle mResultBundle;

    public interface OnResetPasswordListener {
        void onResetPassword(String emailAddress);
    }

    public interface OnResendLinkListener {
        void onResendLink(String emailAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    @Override
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
