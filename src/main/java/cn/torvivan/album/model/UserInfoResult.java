/*
 * Response of the user info request: the common BaseModel fields plus one ResultBean with the
 * account's id, token, email and membership fields, all kept as strings.
 */
package cn.torvivan.album.model;

/**
 * 用户信息接口 user/userinfo 的返回
 */
public class UserInfoResult extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        /**
         * Like every field here it is read-only, since the class has no setters.
         */
        private String token;
        private String email;
        private String islong;//是否永久会员，"1" 为是
        private String uvip;//是否会员，"1" 为是
        /**
         * Kept as the string the server sends; nothing here parses it as a date.
         */
        private String totime;//会员到期时间
        private String zhifu;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getEmail() {
            return email;
        }

        public String getIslong() {
            return islong;
        }

        public String getUvip() {
            return uvip;
        }

        public String getTotime() {
            return totime;
        }

        public String getZhifu() {
            return zhifu;
        }
    }
}
