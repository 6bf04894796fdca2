/*
 * Value holder pairing an int start with two short coordinates x and y; toString prints all three
 * for logging.
 */
package com.raltadex.kouyu;

public class Line {
    @Override
    public String toString() {
        return "Line{" +
                "start=" + start +
                ", x=" + x +
                ", y=" + y +
                '}';
    }

    int start;
    short x,y;

    public int getStart() {
        return start;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    public Line(int start, short x, short y) {
        this.start = start;
        this.x = x;
        this.y = y;
    }
}
