/*
 * Holds exactly two constants, so a switch over it has only ARRAY and OBJECT to cover.
 */
package com.garrato.core.net;

/**
 * json第一个节点类型
 */

public enum  ParseType {
    ARRAY,
    OBJECT
}
