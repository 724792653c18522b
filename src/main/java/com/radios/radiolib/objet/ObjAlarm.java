package com.radios.radiolib.objet;

/**
 * The alarm: its time (heure -1 when none is set), whether it is on, and the radio it plays.
 */
public class ObjAlarm {

    public int heure = -1;
    public int minute = 0;
    public boolean hasAlarm = false;
    /**
     * A blank radio (ID -1) until one is chosen for the alarm.
     */
    public UneRadio radio = new UneRadio();

    public int getHeure() {
        return heure;
    }

    public int getMinute() {
        return minute;
    }
}
