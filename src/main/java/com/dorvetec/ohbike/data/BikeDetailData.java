/*
 * Holds one public bike id, which stays 0 until a caller assigns it.
 */
package com.dorvetec.ohbike.data;

public class BikeDetailData {
    public int bikeId;
    public BikeDetailData()
    {

    }
}
