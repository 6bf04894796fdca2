/*
 * Mutable pair of doubles that GetDeviceCoord returns for each mapped point.
 */
package com.rallavio.lib.overlay;

public class DeviceCoords
{
  public double x;
  public double y;

  public DeviceCoords(double aX, double aY)
  {
    x = aX;
    y = aY;
  }

}
