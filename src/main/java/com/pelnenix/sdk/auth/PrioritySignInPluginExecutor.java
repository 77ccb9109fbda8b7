/*
 * Runs sign-in plugins in priority order: it sorts them from highest to lowest priority, splits
 * them into groups of equal priority, and runs each group through a SigninPluginExecutor, stopping
 * at the first group that does not return Ok. The asynchronous entry point reports the result
 * through an AuthenticateCallback; the blocking one throws an APIError instead.
 */
package com.pelnenix.sdk.auth;

import android.os.Process;

import com.pelnenix.sdk.network.apiclient.APIError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

class PrioritySignInPluginExecutor {

    @Inject
    public PrioritySignInPluginExecutor() {
    }

    /**
     * An empty list reports Ok at once on the caller's thread; otherwise the callback runs on a
     * new background thread, not on the main thread.
     */
    public void executePlugins(final List<SignInPlugin> plugins, final AuthenticateCallback callback) {
        if (plugins.isEmpty()) {
            if (callback != null) {
                callback.onAuthenticateCompleted(ErrorManager.SdkError.Ok);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    ErrorManager.SdkError error = executePlugins(plugins);

                    if (callback != null) {
                        callback.onAuthenticateCompleted(error);
                    }
                }
            }).start();
        }
    }

    /**
     * Blocks the calling thread until every group finishes or one fails.
     */
    public void executePluginsWithException(List<SignInPlugin> plugins) throws APIError {
        ErrorManager.SdkError error = executePlugins(plugins);
        if (error != ErrorManager.SdkError.Ok) {
            throw new APIError(error.getDescription());
        }
    }

    private ErrorManager.SdkError executePlugins(final List<SignInPlugin> plugins) {
        ErrorManager.SdkError response = ErrorManager.SdkError.Ok;
        if (!plugins.isEmpty()) {
            // Sorts the caller's list in place; rhs minus lhs puts the highest priority first.
            Collections.sort(plugins, new Comparator<SignInPlugin>() {
                @Override
                public int compare(SignInPlugin lhs, SignInPlugin rhs) {
                    return rhs.getPriority() - lhs.getPriority();
                }
            });

            // Group plugins of equal priority; groups run one after another, highest priority first
            int currentExecutionList = 0;
            int currentPriority = plugins.get(0).getPriority();
            List<List<SignInPlugin>> executionLists = new ArrayList<>();
            executionLists.add(new ArrayList<SignInPlugin>());

            // For priorities 5, 5, 3 this builds the groups [5, 5] and [3]; the sort guarantees
            // that equal priorities are adjacent, so one group per priority is created.
            for (SignInPlugin plugin : plugins) {
                if (plugin.getPriority() == currentPriority) {
                    executionLists.get(currentExecutionList).add(plugin);
                } else {
                    currentPriority = plugin.getPriority();
                    currentExecutionList++;
                    ArrayList<SignInPlugin> newList = new ArrayList<>();
                    newList.add(plugin);
                    executionLists.add(newList);
                }
            }

            // One executor is reused for all groups; its executePlugins resets its state at the
            // start of each call.
            SigninPluginExecutor pluginExecutor = new SigninPluginExecutor();
            for (List<SignInPlugin> executionList : executionLists) {
                response = pluginExecutor.executePlugins(executionList);
                // On a failing group, later groups never run and response keeps that group's
                // error.
                if (response != ErrorManager.SdkError.Ok) {
                    break;
                }
            }
        }

        return response;
    }
}
