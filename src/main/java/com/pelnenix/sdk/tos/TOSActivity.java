/*
 * Hosts the terms screen. It reads from the launching intent whether the accept and decline
 * buttons are wanted, places a TOSFragment in the layout, and handles back and up navigation. When
 * the buttons are shown, leaving goes through a confirmation dialog, and that dialog's OK result
 * makes the fragment decline the terms.
 */
package com.pelnenix.sdk.tos;

import android.os.Bundle;
import android.view.MenuItem;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.IOkCancelDlgResult;
import com.pelnenix.sdk.foundations.OkCancelDialog;

public class TOSActivity extends PelnenixActivity implements IOkCancelDlgResult {

    /**
     * Intent extra key; TOSPresenter sets it to true when it opens this screen.
     */
    public static final String SHOW_ACCEPT_DECLINE = "show_accept_decline";
    /**
     * Event id given to the decline dialog and checked in onDialogResult to recognise that
     * dialog's answer.
     */
    public static final int EVENT_USER_DECLINED_TOS = 1;
    private TOSFragment tosFragment;
    private boolean mShowButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PelnenixApplication.getSDKInjector().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tos_activity);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give false, which hides the buttons.
        mShowButtons = extras != null && extras.getBoolean(SHOW_ACCEPT_DECLINE, false);
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // instead of being added a second time.
        if (savedInstanceState == null) {
            tosFragment = TOSFragment.newInstance(mShowButtons);
            getFragmentManager().beginTransaction().add(R.id.tos_fragment, tosFragment).commit();
        } else {
            tosFragment = (TOSFragment) getFragmentManager().findFragmentById(R.id.tos_fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // With buttons shown the user must accept or decline, so back asks for confirmation
        // instead of leaving.
        if (mShowButtons) {
            displayUserNotAcceptedTOSDlg();
        } else {
            exit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the home (up) item is handled here; returning false leaves other items to default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            if (mShowButtons) {
                displayUserNotAcceptedTOSDlg();
            } else {
                exit();
            }
            result = true;

        } else {
            result = false;
        }
        return result;
    }

    private void displayUserNotAcceptedTOSDlg() {
        String title = getString(R.string.decline_dlg_title);
        String message = getString(R.string.decline_dlg_body);
        String logOutText = getString(R.string.decline_dlg_btn_logout);
        OkCancelDialog dlg = new OkCancelDialog(this, EVENT_USER_DECLINED_TOS, title, message, logOutText, null, this);
        dlg.build();
    }

    @Override
    public void onDialogResult(int eventId, int resultCode) {
        if (eventId == EVENT_USER_DECLINED_TOS) {
            // Only OK declines; any other result leaves the user on the screen with the terms
            // still pending.
            switch (resultCode) {
                case OkCancelDialog.RESULT_OK:
                    tosFragment.onUserDeclinedTOS();
                    break;
            }
        }
    }
}
