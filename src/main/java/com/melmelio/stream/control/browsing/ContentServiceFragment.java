/*
 * Browses a content service and gates its items behind sign-in. onItemClick gives itemClicked the
 * first chance at each tap. While the fragment is not connected, tapping anything but the connect,
 * login and logout entries raises a prompt whose button calls loginOrConnect. That method opens a
 * web connect dialog when the listing contains the connect entry, and the login dialog otherwise.
 */
package com.melmelio.stream.control.browsing;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.Server;

import java.util.Locale;

public class ContentServiceFragment extends AbsContentServiceFragment {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!itemClicked(mAdapter.getItem(position))) {
            super.onItemClick(parent, view, position, id);
        }
    }

    protected boolean usingConnectFeature() {
        boolean result = false;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final Media media = mAdapter.getItem(i);
            // One item whose id equals getConnectItemId is enough to choose the web connect flow.
            if (media.cdsInfo.getItemId().equals(getConnectItemId())) {
                result = true;
                break;
            }
        }
        return result;
    }


    @Override
    protected void loginOrConnect(Media item){

        getServiceName(item);
        if(usingConnectFeature()) {
            Server server = getService().getServerModule().getServer(item.serverUdn);
            if (server != null) {
                String url = String.format(Locale.US,
                        "http://%s:54321/csp/%s/connect",
                        server.getHostAddress(),
                        getServiceName(item));

                FragmentActivity activity = getActivity();
                // Dialogs are shown only while an activity is attached and active; the cast
                // requires the host to be a StreamControlActivity.
                if (activity != null && !((StreamControlActivity) activity).isNotActive()) {
                    ConnectDialogFragment.instantiate(url).show(getChildFragmentManager(), null);
                }
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && !((StreamControlActivity) activity).isNotActive()) {
                LoginDialogFragment.instantiate(item, mSignUp, getServiceName(item)).show(getChildFragmentManager(), null, this);
            }
        }

    }

   public boolean itemClicked(Media item) {
        boolean result = false;
        String itemID = item.cdsInfo.getItemId();
        if (!isConnected() && !itemID.equals(getConnectItemId()) && !itemID.equals(getLoginItemId()) && !itemID.equals(getLogoutItemId())) {
            new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                    .setMessage(getString(R.string.log_in_message))
                    .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The prompt acts on mMedia rather than on the tapped item.
                            loginOrConnect( mMedia);
                        }
                    })
                    .show();
            // Returning true consumes the tap so the default item handling is skipped.
            result = true;
        }
        return result;
    }
}
