/*
 * Node of a province, city and county tree read from JSON. getChildren never returns null, and
 * toString returns the name so a picker can show the object directly.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * 省市县
 */
public class Area {
    private String id;
    private String name;
    private ArrayList<Area> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Area> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    @Override
    public String toString() {
        return name;
    }
}
