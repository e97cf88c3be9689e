/*
 * Holds one piece of a split download as an immutable value: its index and an inclusive byte
 * range.
 */
package com.garrato.core.net.bean;

/**
 * 分段下载的一段：序号与字节范围（两端都包含）
 */
public class RangeInfoBean {

    private final int position;
    private final long start;
    private final long end;

    public RangeInfoBean(int position, long start, long end) {
        this.position = position;
        this.start = start;
        // Both ends are inclusive, so start 0 and end 99 cover 100 bytes (end - start + 1).
        this.end = end;
    }

    public int getPosition() {
        return position;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
