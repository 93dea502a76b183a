/*
 * Displays one block of informational text, sets the title when one is supplied, and uses the
 * toolbar navigation icon as a close button that finishes the activity. The intent carries the
 * text either as a string resource id or as a plain string, and the resource id takes precedence
 * when present.
 */
package com.melmelio.stream.control.speakers;

import android.os.Bundle;
import android.widget.TextView;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.Observable;

public class InfoActivity extends ControlPointActivity {

    private static final String TAG = InfoActivity.class.getName();
    public static final String EXTRA_TEXT_ID = "text_id";
    public static final String EXTRA_TEXT_STR = "text_string";
    public static final String EXTRA_TITLE_ID = "title_id";

    private int mTextID;
    private int mTitleID;
    private String mTextStr;

    private TextView mInfoText;

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks an id extra that was not supplied, both here and for the title.
        mTextID = getIntent().getIntExtra(EXTRA_TEXT_ID, -1);
        mTextStr = getIntent().getStringExtra(EXTRA_TEXT_STR);
        mTitleID = getIntent().getIntExtra(EXTRA_TITLE_ID, -1);

        mInfoText = findViewById(R.id.info_text);
        if (mTextID != -1) {
            mInfoText.setText(mTextID);
        } else {
            // Reached only when no resource id was given, so the plain string extra is shown, even
            // if it is null.
            mInfoText.setText(mTextStr);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());

        if (mTitleID != -1) {
            setTitle(mTitleID);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.info_activity);
    }

}
