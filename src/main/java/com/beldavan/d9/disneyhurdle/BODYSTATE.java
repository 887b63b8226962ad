/*
 * Integer ids for the hurdler's animation states, which M_body's setState and bodyUpdate switch
 * on.
 */
package com.beldavan.d9.disneyhurdle;

interface BODYSTATE {
    int WARM = 0;
    int READY = 1;
    int STAND_SHORT = 2;
    int RUN = 3;
    int RUNFAST = 4;
    int JUMP_UP = 5;
    int JUMP_PEAK = 6;
    int JUMP_DOWN = 7;
    int TRIP_RUN_FALL = 8;
    int TRIP_RUN_BREAK = 9;
    int TRIP_RUN_HANG = 10;
    int FINISH = 11;
}
