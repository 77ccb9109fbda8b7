package com.pelnenix.sdk.network.cheggapiclient;

/**
 * Envelope of every Pelnenix API response:
 * {"result": RESULT, "nextPage": string or null, "errors": [{"code", "message", "entity"}]}.
 */
public class PelnenixApiResponse<RESULT> {

    private RESULT result;
    private String nextPage;
    private ResponseError[] errors;

    public RESULT getResult() {
        return result;
    }

    public String getNextPage() {
        return nextPage;
    }

    public ResponseError[] getErrors() {
        return errors;
    }

    /**
     * One error reported by the server. The code is a string ("17"), entity names the field or
     * object the error is about, if any.
     */
    public static class ResponseError {
        private String code;
        private String message;
        private String entity;

        public ResponseError(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getEntity() {
            return entity;
        }
    }
}
