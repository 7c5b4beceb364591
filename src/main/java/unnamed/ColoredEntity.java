package unnamed;

/**
 * Объект сцены с заданными положением, углом поворота и цветом.
 */
public final class ColoredEntity extends Entity
{
  public ColoredEntity(Wireframe wireframe, int x, int y, int z, int angle, int color) {
    this.model = new RotatedModel(wireframe);
    this.model.offsetX = x;
    this.model.offsetY = y;
    this.model.offsetZ = z;
    this.model.angleZ = angle;
    this.model.color = color;
    // Runs after the offsets and angleZ are set, so it uses the given angle.
    this.model.rotate();
  }
}
