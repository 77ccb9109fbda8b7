/*
 * Hosts the home screen: a toolbar, a navigation drawer and one fragment container that switches
 * among Home, About and the terms screen, and it also reacts to deep links asking for the
 * test-prep deck. onCreate injects dependencies, handles a first-launch deep link, restores the
 * saved selection and then builds the UI; onNewIntent repeats the deep-link check for an already
 * running activity. The selected enum value and the checked drawer id are kept in step and saved
 * across recreation, and switchContentFragment keeps the back stack to the Home entry plus at most
 * one screen on top.
 */
package com.pelnenix.flashcards.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.analytics.DrawerAnalytics;
import com.pelnenix.flashcards.analytics.MainAnalytics;
import com.pelnenix.flashcards.app.FlashcardsActivity;
import com.pelnenix.flashcards.app.FlashcardsApp;
import com.pelnenix.flashcards.data.FlashcardsDAO;
import com.pelnenix.flashcards.data.FlashcardsQueries;
import com.pelnenix.flashcards.data.PreloadedDecksManager;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.tos.TOSFragment;

import javax.inject.Inject;

public class FlashcardsMainActivity extends FlashcardsActivity
        implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener {

    public static final int DECKS_LOADER = 1;
    private static final String KEY_SELECTED_FRAGMENT = "FlashcardsMainActivity.SelectedFragment";
    private static final String KEY_SELECTED_DRAWER_ID = "FlashcardsMainActivity.SelectedDrawerId";

    private DrawerLayout drawerLayout;
    private Toolbar mainToolbar;
    private HomeFragments selectedFragment = HomeFragments.Home;
    @Inject FlashcardsDAO dao;
    @Inject PreloadedDecksManager preloadedDecksManager;
    @Inject DrawerAnalytics drawerAnalytics;
    @Inject MainAnalytics mainAnalytics;
    private int currentMenuItemId = R.id.main_drawer_home;
    private NavigationView navigationView;
    public static final String TEST_PREP_PATH = "test_prep";
    private AlertDialog testPrepPromoDialog;
    private static final String EXT_ACTIVATION_HOST = "flashcards";

    /**
     * The order of these values serves both as the saved ordinal and as the drawer menu index, so
     * menu item i must match ordinal i; reordering either breaks restore and highlighting.
     */
    private enum HomeFragments {Home, About, TOC}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_FRAGMENT, selectedFragment.ordinal());
        outState.putInt(KEY_SELECTED_DRAWER_ID, currentMenuItemId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields must be injected before super.onCreate, and state restored before buildUI, since
        // setupDrawer checks the menu item for selectedFragment.
        FlashcardsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start rather than recreation, so the deep link is handled
        // once and not again after a rotation.
        if (savedInstanceState == null){
            if(externalActivationParams != null && externalActivationParams.uri != null) {
                handleExternalActivation();
            }
        }
        restoreState(savedInstanceState);
        buildUI();
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent before the activation parameters are
        // read again.
        setIntent(intent);
        readActivationParams(new Bundle());
        if (externalActivationParams != null && externalActivationParams.uri != null){
            handleExternalActivation();
        }
    }

    private void handleExternalActivation() {
        handleTestPrepIfNeeded();
    }

    private void handleTestPrepIfNeeded() {
        // Acts only when the host matches EXT_ACTIVATION_HOST and the parameter equals
        // TEST_PREP_PATH; the analytics event is sent even when the test-prep deck already exists,
        // in which case nothing else happens.
        if (EXT_ACTIVATION_HOST.equals(externalActivationParams.host)) {
            if (externalActivationParams.param != null) {
                if (TEST_PREP_PATH.equals(externalActivationParams.param)) {
                    mainAnalytics.trackTestPrepDeepLink();
                    if (!testPrepDeckExist()) {
                        // The promo dialog is shown and the deck load is queued in the same call;
                        // the load does not wait for the dialog's OK button, which only dismisses
                        // it.
                        goToHomeFragment();
                        showTestPrepAlertDialogIfNeeded();
                        onTestPrepDialogConfirmed();
                    }
                }
            }
        }
    }

    private void goToHomeFragment() {
        // On a fresh start selectedFragment is already Home, so this branch, which touches
        // navigationView, is skipped even before buildUI has run.
        if (selectedFragment != HomeFragments.Home){
            selectedFragment = HomeFragments.Home;
            getFragmentManager().popBackStack();
            // Relies on menu index equalling enum ordinal: Home is ordinal 0, so item 0 is checked
            // and its id becomes current.
            final MenuItem menuItem = navigationView.getMenu().getItem(selectedFragment.ordinal());
            currentMenuItemId = menuItem.getItemId();
            menuItem.setChecked(true);
        }
    }

    private void showTestPrepAlertDialogIfNeeded() {
        View promo = getLayoutInflater().inflate(R.layout.test_prep_promo, null);
        promo.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testPrepPromoDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promo);
        testPrepPromoDialog = builder.create();
        testPrepPromoDialog.show();
    }

    private boolean testPrepDeckExist() {
        return FlashcardsQueries.deckExist(getString(R.string.test_prep_local_deck_id));
    }

    private void onTestPrepDialogConfirmed() {
        // The load is handed to dao.execute as a Runnable instead of running inline here.
        dao.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("install test prep");
                preloadedDecksManager.loadDecks(getString(R.string.test_prep_folder), false);
            }
        });

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The default 0 maps to Home; a saved ordinal outside the enum would throw
            // ArrayIndexOutOfBoundsException.
            selectedFragment = HomeFragments.values()[savedInstanceState.getInt(KEY_SELECTED_FRAGMENT, 0)];
            currentMenuItemId = savedInstanceState.getInt(KEY_SELECTED_DRAWER_ID, R.id.main_drawer_home);
        }
    }

    private void buildUI() {
        setContentView(R.layout.activity_main);
        setupActionBar();
        setupDrawer();
        setupFragments();
    }

    private void setupActionBar() {
        mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);
        mainToolbar.setTitle(R.string.app_name);
    }

    private void setupDrawer() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                mainToolbar,
                R.string.openDrawer,
                R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerAnalytics.trackDrawerOpened();
                super.onDrawerOpened(drawerView);
            }
        };


        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
        // mark the current item on load
        navigationView.getMenu().getItem(selectedFragment.ordinal()).setChecked(true);
    }

    private void setupFragments() {
        Logger.d("Selected Fragment = [%s], Fragment Count [%d]", selectedFragment.name(), getFragmentManager().getBackStackEntryCount());
        // After recreation the FragmentManager restores its back stack, so the count is non-zero
        // and Home is not added a second time.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            switchContentFragment(HomeFragment.newInstance(), HomeFragment.class.getSimpleName());
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            setDrawerState(false);
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            goToHomeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return onNavigationItemClicked(menuItem.getItemId());
    }

    private boolean onNavigationItemClicked(int menuItemId) {

        boolean respondToItem = true;

        // Re-selecting the current item only closes the drawer and still reports it handled; for
        // other items the drawer is closed by onBackStackChanged once the transaction runs.
        if (menuItemId == currentMenuItemId) {
            setDrawerState(false);
        } else {
            currentMenuItemId = menuItemId;
            switch (menuItemId) {

                case R.id.main_drawer_home:
                    drawerAnalytics.trackDrawerHome();
                    selectedFragment = HomeFragments.Home;
                    // Popping the single top entry reveals Home, since the stack never holds more
                    // than Home plus one screen.
                    getFragmentManager().popBackStack();
                    break;

                case R.id.main_drawer_terms:
                    drawerAnalytics.trackDrawerTOS();
                    selectedFragment = HomeFragments.TOC;
                    switchContentFragment(TOSFragment.newInstance(false), TOSFragment.class.getSimpleName());
                    break;

                case R.id.main_drawer_about:
                    drawerAnalytics.trackDrawerAbout();
                    switchContentFragment(AboutFragment.newInstance(), AboutFragment.class.getSimpleName());
                    selectedFragment = HomeFragments.About;
                    break;

                default:
                    respondToItem = false;
                    break;
            }
        }
        return respondToItem;
    }

    private void switchContentFragment(Fragment fragment, String name) {
        // Example: Home plus About gives a count of 2, so About is popped before Terms is added
        // and the count stays 2; from Home alone (count 1) nothing is popped. The pop is queued
        // ahead of the commit, so it executes first.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        fragmentTransaction.replace(R.id.fragment_container, fragment, name);
        // Adding to the back stack is what lets goToHomeFragment and onBackPressed return to Home
        // by popping.
        fragmentTransaction.addToBackStack(name);
        fragmentTransaction.commit();
    }

    private boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    private void setDrawerState(boolean open) {
        if (open) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Every back-stack change closes an open drawer and rebuilds the options menu, so the
        // toolbar matches the newly shown fragment.
        if (isDrawerOpen()) {
            setDrawerState(false);
        }
        invalidateOptionsMenu();
    }
}
