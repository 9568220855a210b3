/*
 * The outer class holds no fields; ListBeanX carries one label group, a name and its labels, and
 * each ListBean pairs a label name with a selection flag.
 */
package com.pack.peopleglutton.entity;

import java.util.List;

/**
 * 热门标签 (/api/label/hot): the response's data is one ListBeanX, a named group of labels.
 */
public class FliterEntity {

    public static class ListBeanX {

        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A label row; its isSelect is a public field with no accessors, so callers read and write
         * it directly, and it starts at 0.
         */
        public static class ListBean {

            private String label_name;
            /**
             * Client-side selection flag.
             */
            public int isSelect;

            public String getLabel_name() {
                return label_name;
            }

            public void setLabel_name(String label_name) {
                this.label_name = label_name;
            }
        }
    }
}
