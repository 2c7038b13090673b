/*
 * Plain mutable holder for one battery reading; widgets read volume as a percentage.
 */
package com.renrifen.watchface.component;

public class BatteryStatus {
    public float volume;
    public int temperature;
    public int status;
    public int charging;
    public int plugged;
    public int voltage;
}
