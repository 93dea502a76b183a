/*
 * Signs out the current ParseUser when an "authtoken" broadcast arrives and the device has no
 * matching account. It looks for an account whose name is the user's email and whose type is the
 * app's account type, and logs out in the background when none is found.
 */
package com.melmelio.stream.control.cloud;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmelio.stream.control.common.cloud.AccountManager;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

public class AccountsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("authtoken".equals(intent.getAction())) {
            ParseUser parseUser = ParseUser.getCurrentUser();
            if (parseUser != null) {
                Account[] accounts = AccountManager.getInstance(context).getAccountsByType("com.melmelio.stream.control");
                Account account = new Account(parseUser.getEmail(), "com.melmelio.stream.control");
                List<Account> list = Arrays.asList(accounts);
                // Account equality compares name and type, so contains matches only the user's
                // email under this exact account type.
                if (!list.contains(account)) {
                    ParseUser.logOutInBackground();
                }
            }
        }
    }
}
