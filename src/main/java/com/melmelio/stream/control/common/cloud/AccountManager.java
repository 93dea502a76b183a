/*
 * Keeps one instance per process around android.accounts.AccountManager, built on the first
 * getInstance call. getInstance is synchronized, so two first calls cannot build two instances.
 */
package com.melmelio.stream.control.common.cloud;

import android.accounts.Account;
import android.content.Context;

/**
 * The one wrapper of the process around the system account manager.
 */
public class AccountManager {

    private static AccountManager sInstance;

    private final android.accounts.AccountManager mAccountManager;

    /**
     * The application context keeps the static instance from holding an activity. The class shares
     * its simple name with the system class, so the full android.accounts name is needed.
     */
    private AccountManager(Context context) {
        mAccountManager = android.accounts.AccountManager.get(context.getApplicationContext());
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountManager(context);
        }
        return sInstance;
    }

    public Account[] getAccountsByType(String type) {
        return mAccountManager.getAccountsByType(type);
    }

    public android.accounts.AccountManager getAccountManager() {
        return mAccountManager;
    }
}
