package com.talnerix.miduoduo.common.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A recently chosen venue, by venue id. The autoincrement key keeps the rows in insertion order,
 * so the first row is the oldest.
 */
@Entity
public class VenuesCommonlyBean {
    @Id(autoincrement = true)
    private Long key;
    private int id;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
