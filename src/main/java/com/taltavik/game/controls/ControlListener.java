package com.taltavik.game.controls;

/**
 * The d-pad calls onLeft for its jump button and onRight for its shoot button.
 */
public interface ControlListener {

    void onLeft();

    void onRight();
}
