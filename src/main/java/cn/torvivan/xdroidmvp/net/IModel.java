package cn.torvivan.xdroidmvp.net;

/**
 * What the network base reads of every server answer.
 */
public interface IModel {
    boolean isNull();

    boolean isAuthError();

    boolean isBizError();

    String getErrorMsg();
}
