/*
 * Holds a camera and a list of models and turns them into wireframe lines on screen.
 * transformObjects must run before render: it normalises the angles, culls each model by view
 * depth and distance, and fills the models' work arrays with camera-relative, rotated points.
 * render then projects those points and draws a floor grid first, with the models' lines on top.
 * Points turn about the vertical axis by angleZ and, only when useYRotation is set, tilt by
 * angleY; angleX is only normalised.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Сцена с камерой; углы задаются в шагах таблицы синусов (512 на оборот, косинус со сдвигом 128).
 */
public final class Scene3D
{
  public int cameraX = 0;
  public int cameraY = 70;
  public int cameraZ = 0;
  public int angleX = 0;
  public int angleY = 0;
  public int angleZ = 0;
  public Vector objects;
  public SineTable sineTable = SineTable.getInstance();
  public static boolean useYRotation = false;
  public int drawColor;
  public int linesDrawn;

  public Scene3D() {
    this.drawColor = 0;
    this.linesDrawn = 0;
    this.objects = new Vector();
  }

  public final void addObject(Object object) { this.objects.addElement(object); }

  public final void moveForward(int distance)
  {
    // Java's % keeps the sign, so -5 becomes -5 and is then mapped to 507; this keeps angleZ + 128
    // as a valid index.
    this.angleZ %= 512;
    if(this.angleZ < 0) this.angleZ = 512 + this.angleZ;
    // Division by 32768 matches the >> 15 scaling used for table products elsewhere.
    this.cameraX += distance * this.sineTable.table[this.angleZ] / 32768;
    this.cameraZ += distance * this.sineTable.table[this.angleZ + 128] / 32768;
  }

  public final void transformObjects() {
    this.angleX %= 512;
    this.angleY %= 512;
    this.angleZ %= 512;
    if(this.angleX < 0) this.angleX = 512 + this.angleX;
    if(this.angleY < 0) this.angleY = 512 + this.angleY;
    if(this.angleZ < 0) this.angleZ = 512 + this.angleZ;

    for(int index = 0; index < this.objects.size(); ++index)
    {
      RotatedModel model = (RotatedModel)this.objects.elementAt(index);
      int posX = model.offsetX;
      int posY = model.offsetY;
      int posZ = model.offsetZ;
      int rx = posX - this.cameraX;
      int ry = posY - this.cameraY;
      int rz = posZ - this.cameraZ;
      // This is the same expression as the point depth below, applied to the model centre.
      rx = rx * this.sineTable.table[this.angleZ] + rz * this.sineTable.table[this.angleZ + 128] >> 15;
      // The view depth of the model centre, used for culling here and in render.
      if(useYRotation) model.depth = ry * this.sineTable.table[this.angleY] + rx * this.sineTable.table[this.angleY + 128] >> 15;
      else model.depth = rx;

      // A model is processed only when it is ahead of the camera, allowing a margin of speed, and
      // within distance 10000, because the squared distance limit is 100000000.
      if(model.depth + model.speed > 0 && (model.offsetX - this.cameraX) * (model.offsetX - this.cameraX) + (model.offsetY - this.cameraY) * (model.offsetY - this.cameraY) + (model.offsetZ - this.cameraZ) * (model.offsetZ - this.cameraZ) <= 100000000)
      {
        // The model's own rotate step runs before its rotated coordinates are read.
        model.rotate();

        for(int point = 0; point < model.pointCount; ++point)
        {
          int px = model.rotatedX[point] + posX - this.cameraX;
          int py = model.rotatedY[point] + posY - this.cameraY;
          int pz = model.rotatedZ[point] + posZ - this.cameraZ;
          // Each point is moved relative to the camera, then turned about the vertical axis; y is
          // unchanged unless the tilt below is applied.
          rx = px * this.sineTable.table[this.angleZ + 128] - pz * this.sineTable.table[this.angleZ] >> 15;
          ry = py;
          rz = px * this.sineTable.table[this.angleZ] + pz * this.sineTable.table[this.angleZ + 128] >> 15;
          if(useYRotation)
          {
            model.workX[point] = rx;
            model.workY[point] = ry * this.sineTable.table[this.angleY + 128] - rz * this.sineTable.table[this.angleY] >> 15;
            model.workZ[point] = ry * this.sineTable.table[this.angleY] + rz * this.sineTable.table[this.angleY + 128] >> 15;
          }
          else {
            model.workX[point] = rx;
            model.workY[point] = ry;
            model.workZ[point] = rz;
          }
        }
      }
    }
  }

  /**
   * centerX and centerY arrive as full sizes and are halved to the screen centre.
   */
  public final void render(Graphics graphics, int centerX, int centerY)
  {
    centerX /= 2;
    centerY /= 2;
    this.linesDrawn = 0;
    graphics.setStrokeStyle(Graphics.SOLID);
    // The grid is drawn first so model lines appear over it.
    this.drawGrid(graphics, centerX, centerY);

    for(int index = 0; index < this.objects.size(); ++index)
    {
      RotatedModel model = (RotatedModel)this.objects.elementAt(index);
      graphics.setColor(model.color);
      if(model.depth + model.speed > 0)
      {
        if((model.offsetX - this.cameraX) * (model.offsetX - this.cameraX) + (model.offsetY - this.cameraY) * (model.offsetY - this.cameraY) + (model.offsetZ - this.cameraZ) * (model.offsetZ - this.cameraZ) <= 100000000)
        {
          if(model.dirty)
          {
            for(int point = 0; point < model.pointCount; ++point)
            {
              // Perspective divides by the absolute depth plus 256; x = 100 at depth 256 lands 100
              // * 256 / 512 = 50 pixels from centre. y is negated because screen y grows downward.
              int divisor = Math.abs(model.workZ[point]) + 256;
              model.screenX[point] = model.workX[point] * 256 / divisor;
              model.screenY[point] = -model.workY[point] * 256 / divisor;
            }
            // A depth above 3535 draws dotted lines; the style is reset to solid after the model.
            if(model.depth * model.depth > 12500000 && model.autoRotate) graphics.setStrokeStyle(Graphics.DOTTED);
            for(int line = 0; line < model.lineCount; ++line)
            {
              // A line is drawn only when both ends have positive depth; a line crossing behind
              // the camera is skipped whole, not clipped.
              if(model.workZ[model.lineStarts[line]] > 0 && model.workZ[model.lineEnds[line]] > 0)
              {
                graphics.drawLine(model.screenX[model.lineStarts[line]] + centerX, model.screenY[model.lineStarts[line]] + centerY, model.screenX[model.lineEnds[line]] + centerX, model.screenY[model.lineEnds[line]] + centerY);
                this.linesDrawn++;
              }
            }
            graphics.setStrokeStyle(Graphics.SOLID);
          }
        }
      }
    }
  }

  // Рисует сетку точек на плоскости пола вокруг камеры
  private void drawGrid(Graphics graphics, int centerX, int centerY)
  {
    graphics.setColor(this.drawColor);
    // The grid tilts by -angleY, mapped into 0..511.
    int pitch = -this.angleY % 512;
    if(pitch < 0) pitch = 512 + pitch;

    for(int row = -5; row < 5; ++row) {
      // The offset keeps grid points fixed in the world: with cameraZ 600, row -5 is at -1250 +
      // 150 = -1100, that is world z -500, a multiple of 250.
      int gridZ = row * 250 + (250 - this.cameraZ % 250);

      for(int col = -5; col < 5; ++col)
      {
        int gridX = col * 250 + (250 - this.cameraX % 250);
        int viewX = gridX * this.sineTable.table[this.angleZ + 128] - gridZ * this.sineTable.table[this.angleZ] >> 15;
        int viewZ = gridX * this.sineTable.table[this.angleZ] + gridZ * this.sineTable.table[this.angleZ + 128] >> 15;
        int viewY = this.cameraY;
        
        if(useYRotation)
        {
          int oldY = viewY;
          int oldZ = viewZ;

          viewY = oldY * this.sineTable.table[pitch + 128] - oldZ * this.sineTable.table[pitch] >> 15;
          viewZ = oldY * this.sineTable.table[pitch] + oldZ * this.sineTable.table[pitch + 128] >> 15;
        }
        // Only points ahead of the camera are plotted; viewZ > 0 keeps the divisor above 256, and
        // a zero-length line draws one pixel.
        if(viewZ > 0)
        {
          int divisor = 256 + viewZ;
          int screenX = viewX * 256 / divisor + centerX;
          int screenY = viewY * 256 / divisor + centerY;
          graphics.drawLine(screenX, screenY, screenX, screenY);
        }
      }
    }
  }
}
