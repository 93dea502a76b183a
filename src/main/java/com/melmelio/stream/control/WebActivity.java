package com.melmelio.stream.control;

import android.os.Bundle;

/**
 * Shows the page of the "url" extra in a WebFragment, titled with the "title" extra. The close
 * icon finishes the activity.
 */
public class WebActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());
        setTitle(getIntent().getStringExtra("title"));

        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, WebFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
    }
}
