/*
 * Read-only holder for the membership product list; each ResultBean carries a product id and two
 * prices, all kept as strings, so callers must parse any number themselves.
 */
package cn.torvivan.album.function.album.ui.event;

import java.util.List;

/**
 * 会员商品列表：id "1" 包月、"2" 包年、"3" 永久；product 原价，rulprice 折后价
 */
public class GoodlistBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String product;
        private String rulprice;

        public String getId() {
            return id;
        }

        public String getProduct() {
            return product;
        }

        public String getRulprice() {
            return rulprice;
        }
    }
}
