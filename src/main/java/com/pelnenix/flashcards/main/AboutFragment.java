/*
 * Shows the About screen: the build's version name, tinted when the configuration flags test mode,
 * and a link that opens an email chooser pre-filled with device and app details for feedback. The
 * configuration field is filled by the app injector in onCreate and read later in onCreateView.
 */
package com.pelnenix.flashcards.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenix.flashcards.BuildConfig;
import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.foundations.PelnenixFragment;

import javax.inject.Inject;

public class AboutFragment extends PelnenixFragment implements View.OnClickListener {

    @Inject PelnenixConfiguration<ConfigData> configData;


    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come before super.onCreate and before onCreateView, which dereferences
        // configData; without it the field stays null.
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);

        TextView version = (TextView) rootView.findViewById(R.id.about_version);
        String versionText = BuildConfig.VERSION_NAME;
        version.setText(versionText);
        // The opaque ARGB colour is applied only when the config's test flag is on, so
        // test-configured builds can be told apart at a glance.
        if (configData.data().getConfigTestEnabled()){
            version.setTextColor(0xff1434dd);
        }
        TextView sendFeedback = (TextView) rootView.findViewById(R.id.about_send_feedback);
        sendFeedback.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_send_feedback:
                sendFeedback();
                break;
        }
    }

    private void sendFeedback() {

        String appVersion = BuildConfig.VERSION_NAME;
        // The format arguments fill the feedback string in this order: device model, product name,
        // OS release, app version.
        String message = getString(R.string.about_feedback_message, Build.MODEL, Build.PRODUCT, Build.VERSION.RELEASE, appVersion);

        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to email-capable apps; with none installed
        // startActivity throws ActivityNotFoundException, which the catch turns into a toast.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                getString(R.string.email_address)
        });
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        i.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(Intent.createChooser(i, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.error_no_email_clients, Toast.LENGTH_SHORT).show();
        }
    }
}
