package com.dallavan.solitaire.dialogs;

/**
 * An action a dialog runs when it is confirmed.
 */
public interface DialogAction {
    /**
     * Takes no arguments, so any state it needs must be captured by the implementation.
     */
    void execute();
}
