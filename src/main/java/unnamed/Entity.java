package unnamed;

/**
 * Базовый класс объекта сцены, имеющего 3D-модель.
 */
public abstract class Entity
{
  /**
   * Stays null unless a subclass sets it.
   */
  public RotatedModel model;
}
