/*
 * Carries the outcome of an operation: a success flag, a code string, a message and an optional
 * payload. The public constructor starts in a failure state with code "0_-1". Setters return this
 * for chaining, except setData. ResultBuilder instead fills fields straight from its own values.
 */
package com.talvavia.dysdk.entity;

/**
 * <pre>
 *     desc   : 通用返回结果类
 *              通过{@link #seccuss}确认是否调用成功
 * </pre>
 */
public class Result<T> {
    private boolean seccuss;
    private String code;
    private String msg;
    private T data;

    /**
     * Callers that set nothing still get a readable failure; resetCode restores this same code.
     */
    public Result() {
        seccuss = false;
        code = "0_-1";
        msg = "unknown error";
    }

    /**
     * Builder fields that were never set arrive as null or false, so a built Result without code()
     * has a null code, not "0_-1".
     */
    private Result(ResultBuilder<T> builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.seccuss = builder.success;
        this.data = builder.data;
    }

    /**
     * Produces a separate Result with the same values, but the data object itself is shared, not
     * duplicated.
     */
    public Result copy() {
        Result result = new Result();
        // setData goes last because it returns void and ends the chain.
        result.setCode(code).setMsg(msg).setSeccuss(seccuss).setData(data);

        return result;
    }

    public String getCode() {
        return code;
    }

    public Result setCode(String code) {
        this.code = code;
        return this;
    }

    public Result resetCode() {
        code = "0_-1";
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Result setMsgFromBuilder(StringBuilder builder) {
        // A null builder yields an empty message.
        msg = builder == null ? "" : builder.toString();
        return this;
    }

    public Result setMsgFromException(Exception exception) {
        // A null exception yields the text "Exception"; otherwise toString gives, for example,
        // "java.io.IOException: timeout".
        msg = exception == null ? "Exception" : exception.toString();
        return this;
    }

    public boolean isSeccuss() {
        return seccuss;
    }

    public Result markSuccess() {
        seccuss = true;
        return this;
    }

    public Result setSeccuss(boolean seccuss) {
        this.seccuss = seccuss;
        return this;
    }

    public Result markFailure() {
        seccuss = false;
        return this;
    }

    @Override
    public String toString() {
        // The payload is printed under the label obj.
        return "{" +
                "seccuss=" + seccuss +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", obj=" + data +
                '}';
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class ResultBuilder<T> {
        private boolean success;
        private String code;
        private String msg;
        private T data;

        public ResultBuilder markSuccess() {
            success = true;
            return this;
        }

        public ResultBuilder markFailure() {
            success = false;
            return this;
        }

        public ResultBuilder code(String code) {
            this.code = code;
            return this;
        }

        public ResultBuilder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public ResultBuilder msgFromException(Exception exception) {
            // Follows the same null rule as setMsgFromException.
            msg = exception == null ? "Exception" : exception.toString();
            return this;
        }

        public ResultBuilder data(T data) {
            this.data = data;
            return this;
        }

        /**
         * Each call creates a new Result from the builder's current values, so one builder can
         * produce several results.
         */
        public Result<T> build() {
            return new Result<>(this);
        }
    }
}
