/*
 * Holds one worker's profile as read-only fields, plus a client-set selected flag and a list of
 * attribute values. It is Serializable together with its AllAttribute entries, so an instance can
 * be serialized whole.
 */
package com.talnerix.miduoduo.service.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A worker of a sub-service's team. A new instance (workerId -1) is the "no worker chosen" row.
 */
public class TeamBean implements Serializable {
    /**
     * Set by the field initializer, so every instance made through the default constructor starts
     * at -1 rather than 0.
     */
    private int workerId = -1;
    /**
     * Kept as a string, so any star count needs parsing first.
     */
    private String star_level;
    private String nickName;
    private int age;
    private String avatar;
    private int working;
    private String cert;
    // tags separated by '|'
    private String label;
    private String origin;
    private String skill;
    private String mobile;
    private String self_desc;
    /**
     * nice and serviceFreq are plain ints, 0 when not set.
     */
    private int nice;
    private int serviceFreq;
    /**
     * The only field with a setter; starts false.
     */
    private boolean selected;
    /**
     * Each entry carries one attribute text in value.
     */
    private ArrayList<AllAttribute> allAttribute;

    public int getWorkerId() {
        return workerId;
    }

    public String getStar_level() {
        return star_level;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getWorking() {
        return working;
    }

    public String getCert() {
        return cert;
    }

    public String getLabel() {
        return label;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSkill() {
        return skill;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSelf_desc() {
        return self_desc;
    }

    public int getNice() {
        return nice;
    }

    public int getServiceFreq() {
        return serviceFreq;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<AllAttribute> getAllAttribute() {
        return allAttribute;
    }

    public static class AllAttribute implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
