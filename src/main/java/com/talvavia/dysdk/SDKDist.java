/*
 * Enumerates SDK release regions, each pairing a short code, returned by getDist, with a display
 * name, returned by getName.
 */
package com.talvavia.dysdk;

/**
 * 版本区域
 */
public enum SDKDist {
    GLOBAL("global", "全球"),
    GAT("gat", "港澳台"),
    XMT("xmt", "新马泰");

    private String dist;
    private String name;

    SDKDist(String dist, String name) {
        this.dist = dist;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDist() {
        return dist;
    }
}
