package com.selravo.stackgame.scores;

public enum Mode {
    ARCADE("arcade"),
    INFINITE("infinite");

    /** The mode's name as the scores server knows it. */
    public final String lbl;

    Mode(String lbl) {
        this.lbl = lbl;
    }
}
