/*
 * Detector states: Detecting until classified, and Invalid after three ambiguous steps.
 */
package com.prilevex.eventing;

public enum MoveDirection {
    Detecting, Left, Right, Up, Down, Invalid
}
