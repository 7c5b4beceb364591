/*
 * Keeps its own copy of a Wireframe's points and lines and computes rotated coordinates from them
 * with integer table lookups. The constructor copies the data and sizes the rotated, work and
 * screen arrays to the point count. rotate() rebuilds rotatedX, rotatedY and rotatedZ from the
 * unrotated xs, ys and zs whenever an angle differs from the one last used. Each rotation starts
 * from the original coordinates, so rounding errors do not build up between calls.
 */
package unnamed;

public final class RotatedModel extends Wireframe  {
  
  public int[] rotatedX;
  public int[] rotatedY;
  public int[] rotatedZ;
  
  public int[] workX;
  public int[] workY;
  public int[] workZ;
  
  public int[] screenX;
  public int[] screenY;
  
  public int angleX = 0;
  public int angleY = 0;
  public int angleZ = 0;
  
  public int prevAngleX = 0;
  public int prevAngleY = 0;
  public int prevAngleZ = 0;
  
  public int offsetX = 0;
  public int offsetY = 0;
  public int offsetZ = 0;
  public int depth = 0;
  public int speed = 0;
  public int color = 0;
  
  public boolean dirty = true;
  public boolean autoRotate = false;
  
  public SineTable sineTable;
  
  /** Create a new rotated view of the specified Wireframe object. */
  public RotatedModel(Wireframe model) {
    copyFrom(model);
  }
  
  /** Copy point and line data from a Wireframe into this one. */
  private void copyFrom(Wireframe model) {
    sineTable = SineTable.getInstance();
    
    pointCount = model.pointCount;
    lineCount = model.lineCount;
    maxRadiusSq = model.maxRadiusSq;
    
    rotatedX = new int[model.pointCount];
    rotatedY = new int[model.pointCount];
    rotatedZ = new int[model.pointCount];
    
    workX = new int[model.pointCount];
    workY = new int[model.pointCount];
    workZ = new int[model.pointCount];
    
    screenX = new int[model.pointCount];
    screenY = new int[model.pointCount];
    
    // Fresh arrays keep later changes to the source model's arrays out of this copy.
    if(model!=this) {
      xs=new int[model.pointCount];
      ys=new int[model.pointCount];
      zs=new int[model.pointCount];
      
      lineEnds=new int[model.lineCount];
      lineStarts=new int[model.lineCount];
  
      System.arraycopy(model.xs,0,xs,0,model.pointCount);
      System.arraycopy(model.ys,0,ys,0,model.pointCount);
      System.arraycopy(model.zs,0,zs,0,model.pointCount);
      System.arraycopy(model.lineStarts,0,lineStarts,0,model.lineCount);
      System.arraycopy(model.lineEnds,0,lineEnds,0,model.lineCount);
    }
    
    // rotate() does nothing while every angle still equals its previous value of 0, so the rotated
    // arrays must start as a plain copy.
    System.arraycopy(xs,0,rotatedX,0,model.pointCount);
    System.arraycopy(ys,0,rotatedY,0,model.pointCount);
    System.arraycopy(zs,0,rotatedZ,0,model.pointCount);
  }
  
  public final void rotate() {
    if(angleX!=prevAngleX || angleY!=prevAngleY || angleZ!=prevAngleZ) {

      // Wraps each angle into 0..511, e.g. -5 becomes 507. The largest index used is then 511 +
      // 128 = 639, the last entry of the 640-entry table.
      angleX%=512;
      angleY%=512;
      angleZ%=512;
      if(angleX<0) angleX=512+angleX;
      if(angleY<0) angleY=512+angleY;
      if(angleZ<0) angleZ=512+angleZ;
      
      // The result stays in 0..511, so an angleZ of 0 gives 0 and 1 gives 511.
      int mirroredAngleZ = (512 - angleZ) % 512; //Зеркально поворачиваем тогда, когда так надо
      
      int x, y, z;
      for(int i=0;i<pointCount;i++) {
        x=xs[i];
        y=ys[i];
        z=zs[i];

        // Each pair of statements rotates within one plane: x-y by angleX, then y-z by angleY,
        // then x-z by the mirrored angle. Each step uses the previous step's output, so the order
        // matters. >>15 divides each sum by 32768.
        int t1 = (x*sineTable.table[angleX+128]-y*sineTable.table[angleX])>>15;
        int t2 = (x*sineTable.table[angleX]+y*sineTable.table[angleX+128])>>15;
        x=t1;
        y=t2;		  
        
        t1 = (y*sineTable.table[angleY+128]-z*sineTable.table[angleY])>>15;
        t2 = (y*sineTable.table[angleY]+z*sineTable.table[angleY+128])>>15;
        y=t1;
        z=t2;		  
        
        t1 = (x*sineTable.table[mirroredAngleZ+128]-z*sineTable.table[mirroredAngleZ])>>15;
        t2 = (x*sineTable.table[mirroredAngleZ]+z*sineTable.table[mirroredAngleZ+128])>>15;
        x=t1;
        z=t2;		  		
        
        rotatedX[i]=x;
        rotatedY[i]=y;
        rotatedZ[i]=z;
      }
      
      prevAngleX=angleX;
      prevAngleY=angleY;
      prevAngleZ=angleZ;
    }
  }
}
