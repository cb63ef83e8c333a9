/*
 * Five ordered bitrate levels, each wrapping a base standard bitrate that getCompressBitRate
 * offsets according to the level.
 */
package com.lanrato.riversdk.video.model

sealed class BitRateType{
    //超低水平
    class VeryLow(val standard:Int) : BitRateType()
    //低水平
    class Low(val standard:Int) : BitRateType()
    //中等水平
    class Normal(val standard:Int) : BitRateType()
    //高水平
    class High(val standard:Int) : BitRateType()
    //超高水平
    class VeryHigh(val standard:Int) : BitRateType()
}
