package com.dorvetec.ohbike.data.subdata;

/**
 * The process-wide data of the running app: the device and the signed-in user.
 */
public class GameData {

    public static DeviceData deviceData;
    public static UserData userData;

    public static void Init()
    {
        deviceData = new DeviceData();
        userData = new UserData();
    }
}
