/*
 * Mutable static tuning values for the game: speed limits, deceleration, track distances, trip
 * penalty multipliers, and indices for menu items and sounds. SpeedDown, MinHurdlePass and
 * MaxUpSpeed have no initializer, so they read 0 until assigned. M_body reads SpeedDown and
 * MinHurdlePass every frame, while the Level-prefixed fields hold per-level values.
 */
package com.beldavan.d9.disneyhurdle;

public class GameConstant {

    public static float SpeedDown;
    public static int MinHurdlePass;
    public static float MaxUpSpeed;

    public static float Level1_SpeedDown = 0.08f;
    public static int Level1_MinHurdlePass = 6;
    public static float Level1_MaxUpSpeed = 20;

    public static float Level2_SpeedDown = 0.02f;
    public static int Level2_SensorBreak = 1;
    public static int Level2_MinHurdlePass = 2;
    public static float Level2_MaxUpSpeed = 25;

    public static float LevelPhone_SpeedDown = 0.01f;
    public static int LevelPhone_MinHurdlePass = 7;
    public static float LevelPhone_MaxUpSpeed = 20;

    public static float SpeedUp = 0.5f;
    public static float MaxSpeed = 25;
    /**
     * Speed the game view is set to when a power-up ends; it is below MaxSpeed, so the power-up
     * does not start again straight away.
     */
    public static float MiddleSpeed = 20;
    public static float MaxDistance = 20000;
    public static float HurdleDistance = 18000;
    /**
     * Distance M_body must cover in RUNFAST, adding speed each frame, before the power-up ends; at
     * MaxSpeed 25 that takes 40 frames.
     */
    public static float MaxSpeedDistance = 1000;
    /**
     * Multipliers applied to the game view's speed in M_body.setState: from speed 20, a fall
     * leaves 15, a break 10 and a hang 5.
     */
    public static float SpeedTripFall = 0.75f;
    public static float SpeedTripBreak = 0.5f;
    public static float SpeedTripHung = 0.25f;

    public static float FinishSpeed = 1;
    public static float JumpSpeed = 0.3f;

    public static final int MENU_CONTINUE = 0;
    public static final int MENU_HOME = 1;
    public static final int MENU_HELP = 2;

    /**
     * Sound ids passed to U_voiceManager.playSound.
     */
    public static int SOUND_Aww = 0;
    public static int SOUND_Cheer = 1;
    public static int SOUND_Countdown = 2;
    public static int SOUND_GunShot = 3;
    public static int SOUND_PowerUp = 4;
    public static int SOUND_Trip_Break = 5;
    public static int SOUND_Trip_Fall = 6;
    public static int SOUND_Trip_Hung = 7;

    public static int MENU_INDEX = 0;
}
