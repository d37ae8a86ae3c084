/*
 * Extends BaseModel with one read-only result string.
 */
package cn.torvivan.album.function.email.model;

import cn.torvivan.album.model.BaseModel;

/**
 * 邮箱验证码接口的结果，result 为发到邮箱的验证码
 */
public class VerifyModel extends BaseModel {
    private String result;

    public String getResult() {
        return result;
    }
}
