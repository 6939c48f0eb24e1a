/*
 * Callback interface whose single method, create, receives a SwipeMenu and returns nothing.
 */
package com.pelsano.parking.libraries.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
