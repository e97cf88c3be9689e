package com.talnerix.miduoduo.common.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One search term of the search history. The autoincrement key keeps the rows in insertion order.
 */
@Entity
public class HistoryBean {
    @Id(autoincrement = true)
    private Long id;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
