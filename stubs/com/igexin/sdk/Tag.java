package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's Tag: one tag's name.
 */
public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
