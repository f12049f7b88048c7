package com.overtake.base;

/**
 * The title bar's two button places; OTFragment implements it, so screens name the type as is.
 */
public interface NavigationBar {

    /**
     * Which of the two title bar places a button call is about: left or right.
     */
    enum NavigationBarButtonType {
        NavigationBarButtonTypeLeft, NavigationBarButtonTypeRight
    }
}
