/*
 * Holds a model as coordinate arrays plus pairs of point indices for its lines, along with the
 * largest squared distance of a point from the y axis. The full constructor unboxes Integer
 * vectors, swaps x and z only when swapXZ is 1, and multiplies every coordinate by scale. The
 * empty constructor leaves everything unset for subclasses such as RotatedModel to fill.
 */
package unnamed;

import java.util.Vector;

public class Wireframe {
  
  public int pointCount;
  public int lineCount;
  
  public int[] xs;
  public int[] ys;
  public int[] zs;
  
  public int[] lineStarts;
  public int[] lineEnds;
  
  public int maxRadiusSq = 0;
  
  public Wireframe() {
  }
  
  /** Create a new wireframe model. */
  public Wireframe(final int points, final int lines,
          final Vector x, final Vector y, final Vector z,
          final Vector start, final Vector end,
          final int scale, final int swapXZ) {
    pointCount = points;
    lineCount = lines;
    xs = new int[pointCount];
    ys = new int[pointCount];
    zs = new int[pointCount];
    lineStarts = new int[lineCount];
    lineEnds = new int[lineCount];
    
    for(int i=0;i<pointCount;i++) {
      xs[i] = ((Integer)x.elementAt(i)).intValue();
      ys[i] = ((Integer)y.elementAt(i)).intValue();
      zs[i] = ((Integer)z.elementAt(i)).intValue();
      
      //<Перевернуть>
      if(swapXZ==1) {
        int tempX=xs[i];
        xs[i]=zs[i];
        zs[i]=tempX;
      }
      //</Перевернуть>
      
      // Measured in the x-z plane before scaling, so a point (3, y, 4) gives 25 whatever scale is.
      int radiusSq = xs[i] * xs[i] + zs[i] * zs[i];
      if(radiusSq > maxRadiusSq)
        maxRadiusSq = radiusSq;
      xs[i] *= scale;
      ys[i] *= scale;
      zs[i] *= scale;
    }
    
    for(int i=0;i<lineCount;i++) {
      lineStarts[i] = ((Integer)start.elementAt(i)).intValue();
      lineEnds[i] = ((Integer)end.elementAt(i)).intValue();
      // An out-of-range index is only reported, and the line is kept.
      if(lineStarts[i] >= pointCount || lineEnds[i] >= pointCount)
        System.out.println("Line "+lineStarts[i]+" <-> "+
                lineEnds[i]+" uses point which doesn't exist");
    }
  }
}
