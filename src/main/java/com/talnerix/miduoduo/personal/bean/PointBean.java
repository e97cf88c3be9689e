package com.talnerix.miduoduo.personal.bean;

import java.util.ArrayList;

/**
 * One page of the member's point history from api/member/pointList.jhtml.
 */
public class PointBean {
    private ArrayList<PointListBean> list;

    public ArrayList<PointListBean> getList() {
        return list;
    }

    /**
     * One change of the balance: points gained (credit) or spent (debit).
     */
    public static class PointListBean {
        private int credit;
        private int debit;
        private String create_date;
        private String memo;

        public int getCredit() {
            return credit;
        }

        public int getDebit() {
            return debit;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getMemo() {
            return memo;
        }
    }
}
