/*
 * Checks the preview's arithmetic without the emulator: how a one-point Wireframe scales, swaps
 * and measures its points, how RotatedModel turns a point with angles where 512 is a full turn,
 * and how Scene3D steps the camera along its view angle. Each model holds one line from point 0 to
 * itself.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class PreviewRulesTest {
    private static Vector ints(int[] values) {
        Vector vector = new Vector();
        for (int i = 0; i < values.length; i++) vector.addElement(new Integer(values[i]));
        return vector;
    }

    private static Wireframe wireframe(int x, int y, int z, int scale, int swap) {
        return new Wireframe(1, 1, ints(new int[] {x}), ints(new int[] {y}), ints(new int[] {z}),
                ints(new int[] {0}), ints(new int[] {0}), scale, swap);
    }

    @Test
    public void wireframeScalesPointsMeasuresRadiusUnscaledAndSwapsXAndZOnFlagOne() {
        // Scale 2 doubles each coordinate, while maxRadiusSq 25 matches 3·3 + 4·4, the unscaled x
        // and z.
        Wireframe kept = wireframe(3, 7, 4, 2, 0);
        assertArrayEquals(new int[] {6, 14, 8}, new int[] {kept.xs[0], kept.ys[0], kept.zs[0]});
        assertEquals(25, kept.maxRadiusSq);

        // Swap flag 1 exchanges x and z: (3, 7, 4) becomes (4, 7, 3).
        Wireframe swapped = wireframe(3, 7, 4, 1, 1);
        assertArrayEquals(new int[] {4, 7, 3}, new int[] {swapped.xs[0], swapped.ys[0], swapped.zs[0]});
    }

    private static int[] rotated(int angleX, int angleZ) {
        RotatedModel model = new RotatedModel(wireframe(100, 0, 40, 1, 0));
        model.angleX = angleX;
        // angleZ is mirrored: 0 applies no turn about y, 384 a quarter turn.
        model.angleZ = angleZ;
        model.rotate();
        // rotate wraps angles into 0 to 511, e.g. 128 − 512 = −384 becomes 128.
        assertEquals(angleX & 511, model.angleX);
        return new int[] {model.rotatedX[0], model.rotatedY[0], model.rotatedZ[0]};
    }

    @Test
    public void rotateTurnsInStepsOf512ATurnAndWrapsAngles() {
        // angleX 128, a quarter turn, takes (100, 0, 40) to (0, 100, 40) within the x-y plane,
        // keeping z; 256, a half turn, gives (−100, 0, 40).
        assertArrayEquals(new int[] {0, 100, 40}, rotated(128, 0));
        assertArrayEquals(new int[] {0, 100, 40}, rotated(128 - 512, 0));
        assertArrayEquals(new int[] {0, 100, 40}, rotated(128 + 512, 0));
        assertArrayEquals(new int[] {-100, 0, 40}, rotated(256, 0));
        // A quarter turn about y.
        assertArrayEquals(new int[] {-40, 0, 100}, rotated(0, 384));
    }

    @Test
    public void moveForwardStepsAlongTheViewDirectionAfterWrappingTheAngle() {
        Scene3D scene = new Scene3D();
        // At angle 0 forward is +z; after wrapping, angle 128 faces +x, so a step of −60 takes x
        // to −60 and leaves z at 100.
        scene.moveForward(100);
        assertEquals(0, scene.cameraX);
        assertEquals(100, scene.cameraZ);

        scene.angleZ = 128 - 512;
        scene.moveForward(-60);
        assertEquals(128, scene.angleZ);
        assertEquals(-60, scene.cameraX);
        assertEquals(100, scene.cameraZ);
    }
}
