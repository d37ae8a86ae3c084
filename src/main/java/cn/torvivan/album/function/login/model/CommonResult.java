/*
 * Holds a server reply's message and status strings, read-only; getMsg overrides the BaseModel
 * accessor.
 */
package cn.torvivan.album.function.login.model;

import cn.torvivan.album.model.BaseModel;

public class CommonResult extends BaseModel {

    private String msg;
    private String status;

    @Override
    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
