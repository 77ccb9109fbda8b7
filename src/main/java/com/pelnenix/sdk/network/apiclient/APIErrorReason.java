package com.pelnenix.sdk.network.apiclient;

/**
 * An enum representing the reason associated with the APIError
 */
public enum APIErrorReason {
    ParseError,
    ServerError,
    AuthenticationError,
    NetworkError,
    NoConnectionError,
    TimeoutError,
    GeneralError,
    APIErrorResponse,
    RequestCanceled,
    TOSDeclined,
    InvalidParameters,
    InProgress;

    /**
     * @return true if the exception represents a network problem, meaning no response received
     * (yet). This may ALSO mean we could not send the request to the server.
     */
    public boolean isNetworkError() {
        // Only these three reasons count as network failures. Every other reason returns false,
        // including RequestCanceled and InProgress.
        switch (this) {
            case NetworkError:
            case NoConnectionError:
            case TimeoutError:
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // These texts become APIError messages when no message is given, so editing them changes
        // getMessage() output.
        switch (this) {
            case NetworkError:
                return "network failure";
            case NoConnectionError:
                return "failed to connect to server";
            case TimeoutError:
                return "request timed out";
            case ParseError:
                return "failed to parse response";
            case ServerError:
                return "server error response";
            case AuthenticationError:
                return "request failed due to authentication error that was received from server";
            case GeneralError:
                return "general (unspecified) error";
            case APIErrorResponse:
                return "response content contains API errors";
            case RequestCanceled:
                return "request was canceled";
            case TOSDeclined:
                return "Terms of service declined";
            case InvalidParameters:
                return "One of the login values is missing or invalid";
            case InProgress:
                return "request is already in progress";
        }
        // Reached only if a constant is added without a matching case above.
        return "unknown error";
    }
}
