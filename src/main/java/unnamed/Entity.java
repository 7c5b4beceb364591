package unnamed;

import java.util.Random;

/**
 * Базовый класс объекта сцены, имеющего 3D-модель.
 */
public abstract class Entity
{
  /**
   * Stays null unless a subclass sets it.
   */
  public RotatedModel model;

  public Entity()
  {
    new Random(System.currentTimeMillis());
  }
}
