/*
 * Base activity for screens with a toolbar. Subclasses supply their layout through
 * setContentView(), which onCreate calls before looking up the view with id toolbar and making it
 * the support action bar. Debug builds add a context menu for resetting logs and emailing them.
 * While a support action mode is active, the status bar takes the action-mode color and the saved
 * color is restored when the mode ends. Static helpers open URLs and show toasts in the app's
 * colors.
 */
package com.melmelio.stream.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.DlnaApplication;

public abstract class ToolbarActivity extends AppCompatActivity {

    /**
     * Must set the layout, since onCreate looks up the toolbar right after this call.
     */
    protected abstract void setContentView();

    protected Toolbar mToolbar;
    /**
     * Status bar color saved when an action mode starts; 0 when none is active.
     */
    protected int mStatusBarColor;
    protected ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) setSupportActionBar(mToolbar);

        if (BuildConfig.DEBUG_MOBILE)
        {
            // The first child of the content frame is the root of the layout set by
            // setContentView().
            registerForContextMenu(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (BuildConfig.DEBUG_MOBILE) {
            getMenuInflater().inflate(R.menu.debug_menu, menu);
            menu.setHeaderTitle("Select The Action");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (BuildConfig.DEBUG_MOBILE)
        {
            if(item.getItemId() == R.id.reset){
                Toast.makeText(getApplicationContext(),"reset logs",Toast.LENGTH_LONG).show();
                DlnaApplication.resetLogs(ToolbarActivity.this);
            }
            else if (item.getItemId() == R.id.send_email) {
                Toast.makeText(getApplicationContext(), "sending email", Toast.LENGTH_LONG).show();
                DlnaApplication.sendFileToEmail(ToolbarActivity.this);
            }
            else
                return false;
        }
        return true;
    }

    public void browseUri(String url, OnActivityNotFoundListener listener) {
        // No extra intent flags.
        browseUri(url, listener, 0);
    }

    public void browseUri(String url, OnActivityNotFoundListener listener, int flags) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse(url));
        newIntent.addFlags(flags);
        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException anf) {
            Log.e(getClass().getName(), "No activity found to browse internet");
            if (listener != null)
                listener.OnActivityNotFound(url, anf.toString());
            else {
                new AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setMessage(getString(R.string.no_internet_browser_found))
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // Only the first mode is recorded, so a mode started while another is active cannot
        // overwrite the saved color.
        if(mActionMode == null) {
            mActionMode = mode;
            Window window = getWindow();
            mStatusBarColor = WindowCompat.getStatusBarColor(window);
            WindowCompat.setStatusBarColor(window, ResourcesCompat.getColor(getResources(), R.color.action_mode_dark, null));
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        // Restores the color saved at start and clears the saved value.
        if(mActionMode != null) {
            mActionMode = null;
            WindowCompat.setStatusBarColor(getWindow(), mStatusBarColor);
            mStatusBarColor = 0;
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    /* Toasts styled with the app colors */
    public static Toast makeCustomToast(Context context, int resId, int duration) {
        return makeCustomToast(context, context.getString(resId), duration);
    }

    public static Toast makeCustomToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);

        // Adjust Toast background to the AppTheme
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            View toastView = toast.getView();
            TextView textView = (TextView)toastView.findViewById(android.R.id.message);
            textView.setTextColor(ContextCompat.getColor(context, R.color.primary_dark));
            toastView.setBackgroundResource(R.drawable.toast_background);
        }
        return toast;
    }

    public static void showCustomToast(Context context, int resId, int duration) {
        showCustomToast(context, context.getString(resId), duration);
    }

    public static void showCustomToast(Context context, String text, int duration) {
        makeCustomToast(context, text, duration).show();
    }

    /**
     * Receives the URL and the exception text when no activity can show the URL.
     */
    public interface OnActivityNotFoundListener { public void OnActivityNotFound(String url, String ex); };
}
