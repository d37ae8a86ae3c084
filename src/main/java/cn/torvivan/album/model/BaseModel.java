/*
 * Base network response model that stores a code, a message and an error flag, and answers the
 * IModel checks from them.
 */
package cn.torvivan.album.model;

import cn.torvivan.xdroidmvp.net.IModel;

public class BaseModel implements IModel {
    protected int code;
    protected String msg;
    protected boolean error;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }


    /**
     * Mirrors the error flag, so setError(true) makes this response count as a business error.
     */
    @Override
    public boolean isBizError() {
        return error;
    }

    /**
     * Base replies are fixed: no error message, never null and never an auth error.
     */
    @Override
    public String getErrorMsg() {
        return null;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isAuthError() {
        return false;
    }

}
