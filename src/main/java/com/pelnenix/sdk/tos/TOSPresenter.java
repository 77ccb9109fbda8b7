/*
 * Opens TOSActivity with the accept and decline buttons, starting it from the injected Context.
 * The new-task flag is needed because that Context need not be an activity.
 */
package com.pelnenix.sdk.tos;

import android.content.Context;
import android.content.Intent;

import com.pelnenix.sdk.log.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class TOSPresenter {

    private final Context context;

    @Inject
    public TOSPresenter(Context context) {
        this.context = context;
    }

    public void presentTOSToUser(LatestTOS latestTOS) {
        Logger.d("presenting TOS to user");
        Intent intent = new Intent(context, TOSActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(TOSActivity.SHOW_ACCEPT_DECLINE, true);
        context.startActivity(intent);
    }
}
