/*
 * A standalone reply that does not extend CommonRes, with an int status and a list of ResultBean
 * entries that each hold one realPath string.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class YixiaVideoRes {
    private int status;
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String realPath;

        public String getRealPath() {
            return realPath;
        }
    }
}
