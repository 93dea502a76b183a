/*
 * Screen that hosts TbupSettingsFragment and titles itself with the target speaker's name. It
 * passes only the speaker UDN to the fragment, under the key "udn", which is the same string as
 * DfeSettingsFragment.EXTRA_UDN. The title is set in onCreate if the service is already bound, and
 * otherwise when onServiceConnected runs. That callback also closes the screen when the UDN
 * matches no speaker.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;

import java.util.Observable;

@SuppressWarnings("unused")
public class TbupSettingsActivity extends ControlPointActivity
{
	private static final String TAG = TbupSettingsActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationIcon(R.drawable.ic_close);
		mToolbar.setNavigationOnClickListener(v -> finish());

		// On recreation the fragment manager restores the existing fragment, so a new one is only
		// created on a fresh start.
		if (state == null)
		{
			Bundle args = new Bundle();
			String udn = getIntent().getStringExtra("udn");
			args.putString("udn", udn);

			Fragment fragment = Fragment.instantiate(this, TbupSettingsFragment.class.getName());
			fragment.setArguments(args);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment)
					.commitAllowingStateLoss();

			if (mService != null)
			{
				setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
			}
		}
	}

	@Override
	public void update(Observable observable, Object data)
	{

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		super.onServiceConnected(name, service);

		String udn = getIntent().getStringExtra("udn");
		Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
		// Without a matching speaker there is nothing to configure, so the screen closes.
		if (speaker == null)
		{
			finish();
		}
		else
		{
			setTitle(speaker.getSpeakerInternal().getName());
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_tbup_settings);
	}
}
