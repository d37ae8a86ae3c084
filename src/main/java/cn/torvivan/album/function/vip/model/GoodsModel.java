/*
 * Response model for the Google Play goods list: a BaseModel whose result is a list of ResultBean
 * entries.
 */
package cn.torvivan.album.function.vip.model;

import java.util.List;

import cn.torvivan.album.model.BaseModel;

/**
 * Google Play 会员商品列表 iospay/xgoodlist 的返回
 */
public class GoodsModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
    }
}
