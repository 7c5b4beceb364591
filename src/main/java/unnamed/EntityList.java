/*
 * Keeps scene entities in a Vector and also registers each entity's model, when it has one, with
 * the given Scene3D.
 */
package unnamed;

import java.util.Vector;

/**
 * Класс, представляющий собой список объектов сцены.
 */
public final class EntityList extends Vector
{
  public Scene3D scene;

  public EntityList(Scene3D scene) {
    this.scene = scene;
  }

  public final void addEntity(Entity entity) { addElement(entity);
    if(entity.model != null) scene.addObject(entity.model);
  }
}
