package cn.torvivan.xdroidmvp.mvp;

/**
 * Keeps the attached view; getV returns null before attachV and after detachV.
 */
public class XPresent<V extends IView> implements IPresent<V> {
    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        v = null;
    }

    protected V getV() {
        return v;
    }
}
