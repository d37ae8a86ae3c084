/*
 * Read-only holder for help-center entries, each a question and its answer text, in the order the
 * response lists them.
 */
package cn.torvivan.album.function.album.ui.event;

import java.util.List;

/**
 * 帮助中心的问题列表
 */
public class ProblemBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
