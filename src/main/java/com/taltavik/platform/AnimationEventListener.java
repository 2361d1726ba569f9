package com.taltavik.platform;

/**
 * Receives the events and completions of a skeleton's animations (Spine or Spriter).
 */
public interface AnimationEventListener {

    /**
     * Called for each event key the playing animation passes, with the event's int, float and
     * string values.
     */
    void animationEvent(int intValue, float floatValue, String stringValue);

    /**
     * Called when the animation with this id has played to its end.
     */
    void animationStateComplete(int animationId);
}
