/*
 * Immutable pair of a display name and an integer plate id, both set once in the constructor and
 * read through getters.
 */
package com.quavotia.epark.entity;

/**
 * 车牌展示信息
 */

public class PlateMessage {

    private String name;
    private int plateId;

    public PlateMessage(String name, int plateId) {
        this.name = name;
        this.plateId = plateId;
    }

    public String getName() {
        return name;
    }

    public int getPlateId() {
        return plateId;
    }
}
