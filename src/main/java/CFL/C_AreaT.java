/*
 * Mutable holder for an area and related coordinates, all starting at zero.
 */
package CFL;

public class C_AreaT {
  public double area = 0.0;
  public double x0 = 0.0;
  public double y0 = 0.0;
  public double y1 = 0.0;
  public double xm = 0.0;
  public double ym = 0.0;
  public double ymm = 0.0;
}
