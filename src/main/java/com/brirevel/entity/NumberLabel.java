/*
 * Holds a number, a text label and an int state; the two-argument constructor sets state to 0.
 */
package com.brirevel.entity;

public final class NumberLabel {
    public int number;
    public String label;
    public int state;

    public NumberLabel() {
    }

    public NumberLabel(int number, String label) {
        this.number = number;
        this.label = label;
        this.state = 0;
    }
}
