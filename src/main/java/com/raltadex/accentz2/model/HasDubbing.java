/*
 * Wraps an int result code and a list of DataBean entries, each with an actor id, actor name and
 * user name, all reached through getters and setters. The list is null until setData is called.
 * setData keeps the given list reference, so later changes to that list show through getData.
 */
package com.raltadex.accentz2.model;

import java.util.List;

public class HasDubbing {

    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being static nested, a DataBean can be created without a HasDubbing; toString wraps both
     * strings in single quotes.
     */
    public static class DataBean {

        private int actord_id;
        private String actorName;
        private String user_name;

        @Override
        public String toString() {
            return "DataBean{" +
                    "actord_id=" + actord_id +
                    ", actorName='" + actorName + '\'' +
                    ", user_name='" + user_name + '\'' +
                    '}';
        }

        public int getActord_id() {
            return actord_id;
        }

        public void setActord_id(int actord_id) {
            this.actord_id = actord_id;
        }

        public String getActorName() {
            return actorName;
        }

        public void setActorName(String actorName) {
            this.actorName = actorName;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
