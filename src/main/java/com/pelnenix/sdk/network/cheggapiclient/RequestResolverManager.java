package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages request resolvers. Decides whether any resolver can take care of handling a specific request/error based
 * on the authentication requirements of each resolver.
 * It also handles enqueuing of multiple requests until handling is done (to avoid multiple concurrent handling of the same issue)
 */
@Singleton
public class RequestResolverManager implements RequestResolver.ResolverResultCallback {

    private static final String TAG = "PelnenixAuth";

    /**
     * Built lazily on first use and kept sorted by ascending block level.
     */
    private List<RequestResolver> resolvers;
    /**
     * A key present here means a resolve is running for that resolver. Callbacks added meanwhile
     * wait for that same result.
     */
    private final Map<RequestResolver, Queue<ResolveResultCallback>> resolver2RequestQueue = new HashMap<>();

    @Inject
    public RequestResolverManager() {
    }

    /**
     * Checks if any of the available resolvers can resolve the given request, and if so enqueues it for future submission
     *
     * @param request         request that might need to be resolved before submission
     * @param resolveCallback callback to be called when resolve is done - to continue request submission
     * @param <RESPONSE>      response data type
     * @return true if any of the resolvers can handle the request
     */
    public <RESPONSE> boolean resolveRequest(APIRequest<RESPONSE> request, ResolveResultCallback resolveCallback) {
        boolean canResolve = false;
        // Unauthenticated requests are never handed to a resolver.
        if (request.isAuthenticated()) {
            for (RequestResolver resolver : getResolvers()) {
                // At most one resolver is used: the lowest-level one whose block level exceeds the
                // request's and that accepts it. For example, a request at level 1 with resolvers
                // at 0, 2 and 3 skips 0 and tries 2 first.
                if (request.getBlockLevel() < resolver.getBlockLevel() && resolver.canResolveRequest(request)) {
                    Logger.dTag(TAG, "enqueued request for resolving: %s", request.getUrl());
                    canResolve = true;
                    // Only the caller that creates the queue starts the resolver. Later callers
                    // just wait in the queue.
                    boolean needsResolve = enqueueRequest(resolveCallback, resolver);
                    if (needsResolve) {
                        Logger.dTag(TAG, "started resolving request: %s", request.getUrl());
                        resolver.resolveRequest(request, this);
                    }
                    break;
                }
            }
        }
        return canResolve;
    }

    private synchronized List<RequestResolver> getResolvers() {
        if (resolvers == null) {
            // The resolver list comes from the SDK injector and is copied, so sorting does not
            // touch the source list.
            resolvers = new ArrayList<>(PelnenixApplication.getSDKInjector().getRequestResolvers());
            Collections.sort(resolvers, new Comparator<RequestResolver>() {
                @Override
                public int compare(RequestResolver lhs, RequestResolver rhs) {
                    // Sorting is ascending by block level, so lower levels are tried first.
                    return lhs.getBlockLevel() - rhs.getBlockLevel();
                }
            });
        }
        return resolvers;
    }

    /**
     * Returns true only when this call created the queue, meaning no resolve was running for this
     * resolver.
     */
    private synchronized boolean enqueueRequest(ResolveResultCallback resolveCallback, RequestResolver resolver) {
        boolean needsResolve = false;
        Queue<ResolveResultCallback> requests = resolver2RequestQueue.get(resolver);

        if (requests == null) {
            needsResolve = true;
            requests = new LinkedList<>();
            resolver2RequestQueue.put(resolver, requests);
        }
        requests.add(resolveCallback);
        return needsResolve;
    }

    /**
     * Checks if any of the available resolvers can resolve the given response error, and if so enqueues it
     * resubmission after it's resolved
     *
     * @param request         original request
     * @param error           error received from the attempt to execute the request
     * @param resolveCallback callback to be called when resolve is done - to continue request submission
     * @param <RESPONSE>      response data type
     * @return true if any of the resolvers can handle the request
     */
    public <RESPONSE> boolean resolveResponse(APIRequest<RESPONSE> request, APIError error, ResolveResultCallback resolveCallback) {
        boolean canResolve = false;
        if (request.isAuthenticated()) {
            for (RequestResolver resolver : getResolvers()) {
                // This follows the same rules as resolveRequest, but the resolver is matched
                // against the error rather than the request.
                if (request.getBlockLevel() < resolver.getBlockLevel() && resolver.canResolveResponse(error)) {
                    Logger.dTag(TAG, "can resolve response for request: %s", request.getUrl());
                    canResolve = true;
                    boolean needsResolve = enqueueRequest(resolveCallback, resolver);
                    if (needsResolve) {
                        Logger.dTag(TAG, "started resolving response for request: %s", request.getUrl());
                        resolver.resolveResponse(error, this);
                    }
                    break;
                }
            }
        }
        return canResolve;
    }

    /**
     * Get a request resolve success from a single resolver, calls all the stored resolve callbacks for that resolver with
     * success so they can continue / restart request submission
     * @param resolver resolver that succeeded resolving
     */
    @Override
    public void onResolveSuccess(RequestResolver resolver) {
        dequeueResolvedRequests(resolver, new CallResolveResultCallback() {
            @Override
            public void call(ResolveResultCallback callback) {
                callback.onResolveSuccess();
            }
        });
    }

    @Override
    public void onResolveFailure(RequestResolver resolver, final PelnenixAPIError error) {
        dequeueResolvedRequests(resolver, new CallResolveResultCallback() {
            @Override
            public void call(ResolveResultCallback callback) {
                callback.onResolveFailure(error);
            }
        });
    }

    /**
     * Callbacks are told of the cancellation while the lock is held. Emptied queues are removed so
     * that the next request starts a fresh resolve, and a resolver that finishes later finds no
     * queue and notifies nobody.
     */
    public synchronized void cancelRequest(String tag) {
        Iterator<Map.Entry<RequestResolver, Queue<ResolveResultCallback>>> mapIterator = resolver2RequestQueue.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<RequestResolver, Queue<ResolveResultCallback>> entry = mapIterator.next();
            Queue<ResolveResultCallback> queue = entry.getValue();
            Iterator<ResolveResultCallback> requestIterator = queue.iterator();
            while (requestIterator.hasNext()) {
                ResolveResultCallback callback = requestIterator.next();
                if (tag.equals(callback.getRequestTag())) {
                    callback.onRequestCanceled();
                    requestIterator.remove();
                }
            }
            if (queue.isEmpty()) {
                mapIterator.remove();
            }
        }
    }

    /**
     * Every waiting callback is cancelled, and the map is cleared so that any running resolve
     * later completes with no one to notify.
     */
    public synchronized void cancelAllRequests() {
        for (Queue<ResolveResultCallback> queue : resolver2RequestQueue.values()) {
            for (ResolveResultCallback callback : queue) {
                callback.onRequestCanceled();
            }
        }
        resolver2RequestQueue.clear();
    }

    /**
     * Gets all the the saved resolve callbacks (in order of insertion), and calls them after the request from the resolver
     * has finished. Reports it based on the success/failure state
     *
     * @param resolver     resolver that finished handling
     * @param resultAction action to be performed on each callback in the queue
     */
    private synchronized void dequeueResolvedRequests(RequestResolver resolver, CallResolveResultCallback resultAction) {
        // The queue is removed before the callbacks run. A success callback that resubmits
        // re-enters this object on the same thread, which the reentrant lock allows, and creates a
        // fresh queue instead of joining the finished one.
        Queue<ResolveResultCallback> requests = resolver2RequestQueue.remove(resolver);
        if (requests != null) {
            while (!requests.isEmpty()) {
                ResolveResultCallback callback = requests.remove();
                resultAction.call(callback);
            }
        }
    }

    /**
     * The request tag is what cancelRequest matches against.
     */
    public static abstract class ResolveResultCallback {

        private final String requestTag;

        public ResolveResultCallback(String requestTag) {
            this.requestTag = requestTag;
        }

        public String getRequestTag() {
            return requestTag;
        }

        public abstract void onResolveSuccess();
        public abstract void onResolveFailure(APIError error);
        public abstract void onRequestCanceled();
    }

    /**
     * Lets success and failure share one dequeue loop.
     */
    private interface CallResolveResultCallback {
        void call(ResolveResultCallback callback);
    }
}
