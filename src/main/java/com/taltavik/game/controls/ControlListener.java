package com.taltavik.game.controls;

/**
 * The d-pad calls onJump for its jump button and onAttack for its shoot button.
 */
public interface ControlListener {

    void onJump();

    void onAttack();
}
