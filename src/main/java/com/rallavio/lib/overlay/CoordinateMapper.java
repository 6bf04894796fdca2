/*
 * Maps pen coordinates to screen coordinates with a perspective transform. The constructor solves
 * its eight coefficients from four matching corner pairs, one pair per corner. GetDeviceCoord then
 * applies the stored coefficients to each point.
 */
package com.rallavio.lib.overlay;

import android.util.Log;

public class CoordinateMapper
{
  /**
   * Holds a row-major 3x3 transform whose last entry is fixed at 1.0.
   */
  private double matrix[];

  public CoordinateMapper(OverlayCalibrationSet anotoCoords, OverlayCalibrationSet deviceCoords)
  {
    matrix = new double[9];
    computeHomography(anotoCoords, deviceCoords);
  }

  private void computeHomography(OverlayCalibrationSet anotoCoord, OverlayCalibrationSet screenCoord)
  {
    double x1 = anotoCoord.UpperLeft().x;
    double y1 = anotoCoord.UpperLeft().y;
    double x2 = anotoCoord.UpperRight().x;
    double y2 = anotoCoord.UpperRight().y;
    double x3 = anotoCoord.LowerLeft().x;
    double y3 = anotoCoord.LowerLeft().y;
    double x4 = anotoCoord.LowerRight().x;
    double y4 = anotoCoord.LowerRight().y;

    double u1 = screenCoord.UpperLeft().x;
    double v1 = screenCoord.UpperLeft().y;
    double u2 = screenCoord.UpperRight().x;
    double v2 = screenCoord.UpperRight().y;
    double u3 = screenCoord.LowerLeft().x;
    double v3 = screenCoord.LowerLeft().y;
    double u4 = screenCoord.LowerRight().x;
    double v4 = screenCoord.LowerRight().y;

    Log.d("TEST", "[601_CAL] Anoto1 " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + x3 + " " + y3 + " " + x4 + " "
        + y4);
    Log.d("TEST", "[601_CAL] View1  " + u1 + " " + v1 + " " + u2 + " " + v2 + " " + u3 + " " + v3 + " " + u4 + " "
        + v4);

    double A = x1 * y2 - y1 * x2;
    double B = x1 - x2;
    double C = x1 * u1 * x2 - x1 * x2 * u2;
    double D = y1 * u1 * x2 - x1 * y2 * u2;
    double E = x1 * u2 - u1 * x2;
    double F = x1 * v1 * x2 - x1 * x2 * v2;
    double G = y1 * v1 * x2 - x1 * y2 * v2;
    double H = x1 * v2 - v1 * x2;
    double I = x1 * y3 - y1 * x3;
    double J = x1 - x3;
    double K = x1 * u1 * x3 - x1 * x3 * u3;
    double L = y1 * u1 * x3 - x1 * y3 * u3;
    double M = x1 * u3 - u1 * x3;
    double N = x1 * v1 * x3 - x1 * x3 * v3;
    double O = y1 * v1 * x3 - x1 * y3 * v3;
    double P = x1 * v3 - v1 * x3;
    double Q = x1 * y4 - y1 * x4;
    double R = x1 - x4;
    double S = x1 * u1 * x4 - x1 * x4 * u4;
    double T = y1 * u1 * x4 - x1 * y4 * u4;
    double U = x1 * u4 - u1 * x4;
    double V = x1 * v1 * x4 - x1 * x4 * v4;
    double X = y1 * v1 * x4 - x1 * y4 * v4;
    double Y = x1 * v4 - v1 * x4;
    
    // solve the 8 unknowns of the perspective transform from the four point pairs
    double g = (((A*J-B*I)*(A*S-C*Q)-(A*K-C*I)*(A*R-B*Q))*
        ((A*J-B*I)*(A*Y-H*Q)-(A*P-H*I)*(A*R-B*Q))-
            ((A*J-B*I)*(A*U-E*Q)-(A*M-E*I)*(A*R-B*Q))*
            ((A*J-B*I)*(A*V-F*Q)-(A*N-F*I)*(A*R-B*Q)))/(((A*J-B*I)*(A*S-C*Q)-
            (A*K-C*I)*(A*R-B*Q))*((A*J-B*I)*(A*X-G*Q)-(A*O-G*I)*(A*R-B*Q))-
            ((A*J-B*I)*(A*T-D*Q)-(A*L-D*I)*(A*R-B*Q))*((A*J-B*I)*(A*V-F*Q)-
            (A*N-F*I)*(A*R-B*Q)));
    // g is solved first; f follows from g. Back-substitution then gives e, d and c for the v row,
    // and b, a and a0 for the u row.
    double f = (((A*J-B*I)*(A*U-E*Q)-(A*M-E*I)*(A*R-B*Q))-(((A*J-B*I)*(A*T-D*Q)-
        (A*L-D*I)*(A*R-B*Q))*g))/((A*J-B*I)*(A*S-C*Q)-(R*A-Q*B)*(A*K-C*I));
    double e = ((A*P-H*I-(A*N-F*I)*f-(A*O-G*I)*g)/(A*J-B*I));
    double d = (H-B*e-F*f-G*g)/A;
    double c = (v1-y1*d-e+x1*v1*f+y1*v1*g)/x1;

    double b = ((A*M-E*I-(A*K-C*I)*f-(A*L-D*I)*g)/(A*J-I*B));
    double a = (E-B*b-C*f-D*g)/A;
    double a0 = (u1-y1*a-b+x1*u1*f+y1*u1*g)/x1;
    
    matrix[0] = a0;
    matrix[1] = a;
    matrix[2] = b;
    matrix[3] = c;
    matrix[4] = d;
    matrix[5] = e;
    matrix[6] = f;
    matrix[7] = g;
    matrix[8] = 1.0;
  }

  public DeviceCoords GetDeviceCoord(double aX, double aY)
  {
    // Both outputs share one denominator. For example, the matrix 2,0,0, 0,2,0, 0,0,1 maps (10, 5)
    // to (20, 10).
    double u = (matrix[0] * aX + matrix[1] * aY + matrix[2]) / (matrix[6] * aX + matrix[7] * aY + matrix[8]);
    double v = (matrix[3] * aX + matrix[4] * aY + matrix[5]) / (matrix[6] * aX + matrix[7] * aY + matrix[8]);
    DeviceCoords deviceCoord = new DeviceCoords(u, v);
    return deviceCoord;
  }
}
