/*
 * Handler answers: DirectionDispatcher drops Discard and ranks Sieze 9000 points above Accept.
 */
package com.prilevex.eventing;

public enum DispatchDecision {
    Discard, Accept, Sieze
}
