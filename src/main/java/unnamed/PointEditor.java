/*
 * Runs an interactive editor for a wireframe model held in shared static vectors: three parallel
 * coordinate vectors hold the points, and two parallel index vectors hold each line's endpoints.
 * Key presses and pointer events move a 3D cursor in the flat XY, XZ and ZY views or the oblique
 * view. Key 5 or a pointer release at the cursor adds or deletes a point, or picks a line's start
 * and then its end. In view mode 4 the keys drive a Scene3D camera instead, and the first paint
 * after entering that mode rebuilds the camera's object from the vectors. paint ends by calling
 * repaint, so the screen redraws continuously, and the commands return to the menu, pass the
 * vectors to ModelScreen for save or load, or clear the model.
 */
package unnamed;

import Main.Main_2;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
* Point and line editor.
* Edits a wireframe model with the keypad or touch input in three plane views,
* an oblique view and a 3D preview.
*/
public final class PointEditor extends Canvas implements CommandListener
{
    // Screen dimensions and center coordinates
    public int width;
    public int height;
    /**
     * Half the screen size; every 2D view draws the model origin here, and the pointer handlers
     * measure screen offsets from it.
     */
    public int centerX;
    public int centerY;

    // Current cursor position in model space
    public int cursorX = 0;
    /**
     * Cursor coordinates are in model units: paint multiplies them by scale to get pixels, and the
     * pointer handlers divide pixel offsets by scale.
     */
    public int cursorY = 0;
    public int cursorZ = 0;

    // 3D camera and its control flag
    public Scene3D camera;
    /**
     * Set when the view cycles into mode 4; the next paint calls renderView, which rebuilds the
     * camera's model and clears the flag, so later paints only re-render.
     */
    public boolean cameraRequested = false;

    // Editing modes
    public boolean pointMode = true;
    /**
     * True between picking a line's start point and its end point; meanwhile lineStartIndices
     * holds one extra entry, at index lineCount, that lineEndIndices does not yet match.
     */
    public boolean lineInProgress = false;
    
    // Model scale multiplier for display
    public int scale;

    // Vertex index lists for lines (indices into point arrays)
    public static Vector lineStartIndices = new Vector();
    /**
     * Line i joins the points at positions lineStartIndices[i] and lineEndIndices[i], stored as
     * Integer, so removing a point would shift what these indices refer to.
     */
    public static Vector lineEndIndices = new Vector();

    // Vertex coordinate arrays (dynamic vectors)
    public static Vector pointX = new Vector();
    /**
     * Static, so one model is shared by every PointEditor instance; point i is entry i of all
     * three vectors, and the vectors are handed as they are to ModelScreen and Wireframe.
     */
    public static Vector pointY = new Vector();
    public static Vector pointZ = new Vector();

    /**
     * Each counter is updated in the same step as its vectors; pointCount equals the size of each
     * point vector, and lineCount equals the number of completed line entries.
     */
    public static int pointCount = 0;
    public static int lineCount = 0;
    /**
     * Selects the projection in paint and the meaning of keys and pointer events, as listed below.
     */
    public byte viewMode = 0;

    /* 0 XY
       1 XZ
       2 ZY
       3 oblique
       4 3D preview */

    public Font font =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * cameraStep is the distance of one moveForward call per arrow press in the 3D view;
     * cameraDepth is the single forward move the constructor makes.
     */
    public int cameraStep = 10;
    public int cameraDepth = -600;
    public PointEditor()
    {
        // Full-screen mode is switched on before getWidth and getHeight are read, so the stored
        // sizes and centre match the full-screen canvas.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        scale = 5;

        // Initialize 3D camera for model preview
        camera = new Scene3D();
        // The camera starts at height 250 with no rotation and is then moved by cameraDepth, which
        // is -600.
        camera.drawColor = 0x00FFFFFF;
        camera.cameraX = 0;
        camera.cameraY = 250;
        camera.cameraZ = 0;
        camera.angleY = 0;
        Scene3D.useYRotation = true;
        camera.moveForward(cameraDepth);
        // Each command is kept in a field so that commandAction can tell them apart by identity.
        addCommand(backCommand = new Command("Назад", Command.BACK, 3));
        addCommand(saveCommand = new Command("Сохранить", Command.SCREEN, 1));
        addCommand(loadCommand = new Command("Загрузить", Command.SCREEN, 2));
        addCommand(newCommand = new Command("Новый", Command.OK, 3));
        setCommandListener(this);
    }

    /**
     * Draws the background and axes, then either the oblique projection, one of the three flat
     * projections, or the 3D camera render, and finally the status text for the current view.
     */
    public final void paint(final Graphics gfx)
    {
        setFullScreenMode(true);
        gfx.setFont(font);

        // Draw gradient background
        MenuCanvas.drawVerticalGradient(gfx, 231, 245, 245, 250, 122, 230, 0, 0, width, height);

        // Draw axis grid lines (dark blue)
        gfx.setColor(18, 18, 128);
        // The horizontal and vertical axes cross at the centre, where model coordinate 0 is drawn
        // in every 2D view.
        gfx.drawLine(0, centerY, width, centerY);
        gfx.drawLine(centerX, 0, centerX, height);

        // Draw oblique view
        if (viewMode == 3)
        {
            // The Z axis of the oblique view is a 45-degree diagonal through the centre; a step of
            // +1 in z moves scale pixels left and scale pixels down along it.
            gfx.drawLine(0, centerY + centerX, width, centerY - centerX);
            if (pointCount != 0)
            {
                gfx.setColor(155, 25, 25);
                // Shows the coordinates of the most recently appended point, which is the last
                // entry in the vectors.
                gfx.drawString("Last at: " + pointX.elementAt(pointCount - 1) + " " +
                        pointY.elementAt(pointCount - 1) +
                        " " + pointZ.elementAt(
                            pointCount - 1), 0, font.getHeight() * 3, Graphics.LEFT |
                        Graphics.TOP);

                // Draw existing points with their axis guides
                for (int i = 0; i < pointCount; i++)
                {
                    int x = (int) pointX.elementAt(i);
                    int y = (int) pointY.elementAt(i);
                    int z = (int) pointZ.elementAt(i);
                    // Oblique projection: screen x = centerX + (x - z)*scale and screen y =
                    // centerY + (z - y)*scale; for point (2,3,1) with scale 5 and centre
                    // (120,160), that gives (125,150).
                    int x1 = centerX - z * scale + x * scale;
                    int y1 = centerY + z * scale - y * scale;
                    gfx.setStrokeStyle(Graphics.DOTTED);

                    // Draw guide lines (green)
                    gfx.setColor(0, 185, 0);
                    // Three dotted guides trace the point's position from the origin: first along
                    // z, then along x, then up by y.
                    gfx.drawLine(centerX, centerY, centerX - z * scale, centerY +
                        z * scale);
                    gfx.drawLine(centerX - z * scale, centerY + z * scale, centerX -
                        z * scale + x * scale,
                        centerY + z * scale);
                    gfx.drawLine(centerX - z * scale + x * scale, centerY +
                        z * scale, centerX - z * scale + x * scale,
                        centerY + z * scale - y * scale);
                    gfx.setStrokeStyle(Graphics.SOLID);
                    gfx.setColor(33, 18, 169);
                    gfx.fillRect(x1 - 1, y1 - 1, 2, 2);
                    // The star marks that the cursor lies exactly on a stored point, so key 5 will
                    // act on that point rather than add a new one.
                    if (x == cursorX && y == cursorY && z == cursorZ)
                    {
                        gfx.drawString("*", width, height - font.getHeight() * 2 - 5,
                            Graphics.RIGHT | Graphics.TOP);
                    }
                    // Signals that a line start is picked; it is drawn inside the point loop, so
                    // it is redrawn at the same spot once per point.
                    if (lineInProgress && !pointMode)
                    {
                        gfx.drawString("+", width, height - font.getHeight() * 3 - 5,
                            Graphics.RIGHT | Graphics.TOP);
                    }
                }
            }

            // Draw cursor (red)
            gfx.setColor(0xFF0000);
            // The cursor uses the same oblique formula as the points, with a 2x2 box centred on
            // its projected position.
            gfx.drawRect(centerX - cursorZ * scale + cursorX * scale - 1,
                centerY + cursorZ * scale - cursorY * scale - 1, 2, 2);
            gfx.setStrokeStyle(Graphics.DOTTED);

            // Guide colour shows the mode: green while editing points, yellow while editing lines.
            if (pointMode)
            {
                gfx.setColor(0, 185, 0);
            }
            else
            {
                gfx.setColor(185, 185, 0);
            }
            gfx.drawLine(centerX, centerY, centerX - cursorZ * scale, centerY + cursorZ * scale);
            gfx.drawLine(centerX - cursorZ * scale, centerY + cursorZ * scale,
                    centerX - cursorZ * scale + cursorX * scale,
                    centerY + cursorZ * scale);
            gfx.drawLine(centerX - cursorZ * scale + cursorX * scale,
                    centerY + cursorZ * scale,
                    centerX - cursorZ * scale + cursorX * scale,
                    centerY + cursorZ * scale - cursorY * scale);

            gfx.setStrokeStyle(Graphics.SOLID);

            // Draw existing lines (red)
            if (lineCount > 0)
            {
                for (int i = 0; i < lineCount; i++)
                {
                    // Each line entry holds two point indices, and the line is drawn between those
                    // points' projected positions.
                    int startIndex = (int) lineStartIndices.elementAt(i);
                    int endIndex = (int) lineEndIndices.elementAt(i);
                    int x1 = (int) pointX.elementAt(startIndex);
                    int y1 = (int) pointY.elementAt(startIndex);
                    int z1 = (int) pointZ.elementAt(startIndex);
                    int x2 = (int) pointX.elementAt(endIndex);
                    int y2 = (int) pointY.elementAt(endIndex);
                    int z2 = (int) pointZ.elementAt(endIndex);
                    int sx1 = centerX - z1 * scale + x1 * scale;
                    int sy1 = centerY + z1 * scale - y1 * scale;
                    int sx2 = centerX - z2 * scale + x2 * scale;
                    int sy2 = centerY + z2 * scale - y2 * scale;
                    gfx.setColor(0xFF0000);
                    gfx.drawLine(sx1, sy1, sx2, sy2);
                }
            }

            // Draw line in progress (gray)
            if (lineInProgress)
            {
                // The pending start index sits just past the completed lines, at index lineCount,
                // so a gray rubber-band line runs from that point to the cursor.
                int startIndex = (int) lineStartIndices.elementAt(lineCount);
                int x1 = (int) pointX.elementAt(startIndex);
                int y1 = (int) pointY.elementAt(startIndex);
                int z1 = (int) pointZ.elementAt(startIndex);
                int x2 = centerX - cursorZ * scale + cursorX * scale;
                int y2 = centerY + cursorZ * scale - cursorY * scale;
                int sx1 = centerX - z1 * scale + x1 * scale;
                int sy1 = centerY + z1 * scale - y1 * scale;
                gfx.setColor(155, 155, 155);
                gfx.drawLine(sx1, sy1, x2, y2);
            }
        }

        else
        {
            // Draw last added point coordinates
            if (pointCount != 0)
            {
                // In the flat and 3D views the last point's coordinates are shown before the view
                // is drawn.
                gfx.setColor(155, 25, 25);
                gfx.drawString("Last at: " + pointX.elementAt(pointCount - 1) + " " +
                        pointY.elementAt(pointCount - 1) +
                        " " + pointZ.elementAt(
                            pointCount - 1), 0, font.getHeight() * 3, Graphics.LEFT |
                        Graphics.TOP);
            }

            // 3D view
            if (viewMode == 4)
            {
                // A dark gradient is painted over the light background drawn earlier, so the 3D
                // render has its own backdrop.
                MenuCanvas.drawVerticalGradient(gfx, 35, 22, 35, 22, 50, 22, 0, 0, width,
                    height);
                // The model is rebuilt only once after entering this view; later frames transform
                // and render whatever objects the camera already holds.
                if (cameraRequested)
                {
                    renderView(gfx);
                }
                else
                {
                    camera.transformObjects();
                    camera.render(gfx, width, height);
                }
            }
            else
            {
                switch (viewMode)
                {
                    // XY view
                    case 0:
                        // Axis letters mark the positive ends: the horizontal axis is drawn at the
                        // right edge and the vertical axis at the top.
                        gfx.drawChar('X', width, centerY,
                            Graphics.RIGHT | Graphics.BOTTOM);
                        gfx.drawChar('Y', centerX, 0, Graphics.RIGHT | Graphics.TOP);
                        gfx.setColor(0xFF0000);
                        // The origin is translated to the centre, so model coordinates times scale
                        // become pixel offsets; y is negated because screen y grows downward.
                        gfx.translate(centerX, centerY);
                        gfx.drawRect(cursorX * scale - 1, -cursorY * scale - 1, 2, 2);
                        for (int i = 0; i < pointCount; i++)
                        {
                            int x = (int) pointX.elementAt(i);
                            int y = (int) pointY.elementAt(i);
                            int z = (int) pointZ.elementAt(i);
                            gfx.setColor(33, 18, 169);
                            gfx.drawRect(x * scale - 1, -y * scale - 1, 2, 2);
                            if (x == cursorX && y == cursorY && z == cursorZ)
                            {
                                // Because of the translation, (centerX, centerY - ...) lands near
                                // the right-bottom corner, the same place the oblique view uses.
                                gfx.drawString("*", centerX,
                                    centerY - font.getHeight() * 2 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                            if (lineInProgress && !pointMode)
                            {
                                gfx.drawString("+", centerX,
                                    centerY - font.getHeight() * 3 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                        }
                        if (lineCount > 0)
                        {
                            for (int i = 0; i < lineCount; i++)
                            {
                                int startIndex = (int) lineStartIndices.elementAt(i);
                                int endIndex = (int) lineEndIndices.elementAt(i);
                                int x1 = (int) pointX.elementAt(startIndex);
                                int y1 = (int) pointY.elementAt(startIndex);
                                int x2 = (int) pointX.elementAt(endIndex);
                                int y2 = (int) pointY.elementAt(endIndex);
                                gfx.setColor(0xFF0000);
                                // Only the two coordinates shown in this plane are read; the third
                                // coordinate of each endpoint is ignored.
                                gfx.drawLine(x1 * scale, -y1 * scale, x2 * scale, -y2 * scale);
                            }
                        }
                        if (lineInProgress)
                        { // Draw gray line preview
                            // As in the oblique view, the preview runs from the pending start
                            // point to the cursor.
                            int startIndex = (int) lineStartIndices.elementAt(lineCount);
                            int x1 = (int) pointX.elementAt(startIndex);
                            int y1 = (int) pointY.elementAt(startIndex);
                            gfx.setColor(155, 155, 155);
                            gfx.drawLine(x1 * scale, -y1 * scale, cursorX * scale, -cursorY * scale);
                        }
                        break;
                    // XZ view: x runs across the screen and z runs up.
                    case 1:
                        // XZ view
                        gfx.drawChar('X', width, centerY,
                            Graphics.RIGHT | Graphics.BOTTOM);
                        gfx.drawChar('Z', centerX, 0, Graphics.RIGHT | Graphics.TOP);
                        gfx.setColor(0xFF0000);
                        gfx.translate(centerX, centerY);
                        gfx.drawRect(cursorX * scale - 1, -cursorZ * scale - 1, 2, 2);
                        for (int i = 0; i < pointCount; i++)
                        {
                            int x = (int) pointX.elementAt(i);
                            int y = (int) pointY.elementAt(i);
                            int z = (int) pointZ.elementAt(i);
                            gfx.setColor(33, 18, 169);
                            // Points are placed by x and z only, so points that differ only in y
                            // overlap here.
                            gfx.drawRect(x * scale - 1, -z * scale - 1, 2, 2);
                            if (x == cursorX && y == cursorY && z == cursorZ)
                            {
                                gfx.drawString("*", centerX,
                                    centerY - font.getHeight() * 2 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                            if (lineInProgress && !pointMode)
                            {
                                gfx.drawString("+", centerX,
                                    centerY - font.getHeight() * 3 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                        }
                        if (lineCount > 0)
                        {
                            for (int i = 0; i < lineCount; i++)
                            {
                                int startIndex = (int) lineStartIndices.elementAt(i);
                                int endIndex = (int) lineEndIndices.elementAt(i);
                                int x1 = (int) pointX.elementAt(startIndex);
                                int z1 = (int) pointZ.elementAt(startIndex);
                                int x2 = (int) pointX.elementAt(endIndex);
                                int z2 = (int) pointZ.elementAt(endIndex);
                                gfx.setColor(0xFF0000);
                                gfx.drawLine(x1 * scale, -z1 * scale, x2 * scale, -z2 * scale);
                            }
                        }
                        if (lineInProgress)
                        {
                            int startIndex = (int) lineStartIndices.elementAt(
                                    lineCount);
                            int x1 = (int) pointX.elementAt(startIndex);
                            int z1 = (int) pointZ.elementAt(startIndex);
                            gfx.setColor(155, 155, 155);
                            gfx.drawLine(x1 * scale, -z1 * scale, cursorX * scale, -cursorZ * scale);
                        }
                        break;

                        // ZY view
                    case 2:
                        // ZY view: z runs across the screen and y runs up.
                        gfx.drawChar('Z', width, centerY,
                            Graphics.RIGHT | Graphics.BOTTOM);

                        gfx.drawChar('Y', centerX, 0, Graphics.RIGHT | Graphics.TOP);

                        gfx.setColor(0xFF0000);
                        gfx.translate(centerX, centerY);

                        gfx.drawRect(cursorZ * scale - 1, -cursorY * scale - 1, 2, 2);

                        for (int i = 0; i < pointCount; i++)
                        {
                            int x = (int) pointX.elementAt(i);
                            int y = (int) pointY.elementAt(i);
                            int z = (int) pointZ.elementAt(i);
                            gfx.setColor(33, 18, 169);
                            gfx.drawRect(z * scale - 1, -y * scale - 1, 2, 2);
                            if (x == cursorX && y == cursorY && z == cursorZ)
                            {
                                gfx.drawString("*", centerX,
                                    centerY - font.getHeight() * 2 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                            if (lineInProgress && !pointMode)
                            {
                                gfx.drawString("+", centerX,
                                    centerY - font.getHeight() * 3 - 5, Graphics.RIGHT |
                                    Graphics.TOP);
                            }
                        }
                        if (lineCount > 0)
                        {
                            for (int i = 0; i < lineCount; i++)
                            {
                                int startIndex = (int) lineStartIndices.elementAt(i);
                                int endIndex = (int) lineEndIndices.elementAt(i);

                                int y1 = (int) pointY.elementAt(startIndex);
                                int z1 = (int) pointZ.elementAt(startIndex);
                                int y2 = (int) pointY.elementAt(endIndex);
                                int z2 = (int) pointZ.elementAt(endIndex);
                                gfx.setColor(0xFF0000);

                                gfx.drawLine(z1 * scale, -y1 * scale, z2 * scale, -y2 * scale);
                            }
                        }
                        if (lineInProgress)
                        {
                            int startIndex = (int) lineStartIndices.elementAt(
                                    lineCount);
                            int y1 = (int) pointY.elementAt(startIndex);
                            int z1 = (int) pointZ.elementAt(startIndex);
                            gfx.setColor(155, 155, 155);
                            gfx.drawLine(z1 * scale, -y1 * scale, cursorZ * scale, -cursorY * scale);
                        }

                        break;
                }
                // Undoes the translation made in whichever flat view was drawn, so the status text
                // below uses screen coordinates again.
                gfx.translate(-centerX, -centerY);
            }
        }
        gfx.setColor(185, 25, 25);
        // The editing views show the mode, the cursor and the counts; the 3D view shows the camera
        // position and angles instead.
        if (viewMode != 4)
        {
            if (pointMode)
            {
                gfx.drawString("Edit Points", width, height - font.getHeight() * 1 -
                    5, Graphics.RIGHT | Graphics.TOP);
            }
            else
            {
                gfx.drawString("Edit Lines", width, height - font.getHeight() * 1 - 5,
                    Graphics.RIGHT | Graphics.TOP);
            }

            gfx.drawString("X: " + cursorX + " Y: " + cursorY + " Z: " + cursorZ, 0, 0,
                Graphics.LEFT | Graphics.TOP);
            gfx.drawString("Points: " + pointCount, 0,
                font.getHeight() * 2, Graphics.LEFT | Graphics.TOP);
            gfx.drawString("Lines: " + lineCount, 0,
                font.getHeight() * 1, Graphics.LEFT | Graphics.TOP);

        }
        else
        {
            gfx.drawString(
                    "CamX: " + camera.cameraX + " CamY: " + camera.cameraY +
                    " CamZ: " + camera.cameraZ, 0, 0, Graphics.LEFT |
                    Graphics.TOP);
            gfx.drawString(
                    "CamXZ: " + camera.angleZ + " CamYZ: " + camera.angleY, 0,
                    font.getHeight() * 1,
                    Graphics.LEFT | Graphics.TOP);
        }

        // Asking for another repaint from inside paint keeps the canvas redrawing without waiting
        // for input.
        repaint();
    }

    /**
     * In view 4 keys move and turn the camera; in other views they edit, zoom or switch mode. Keys
     * 1 and 3 then change the view in any mode, and the digit keys move the cursor along the axes
     * that the current view shows.
     */
    public final void keyPressed(int keyCode)
    {
        // Arrow keys are read as game actions; where a device maps an arrow to a digit key, the
        // keyCode checks below keep that digit key's own meaning.
        int gameAction = getGameAction(keyCode);
        if (viewMode == 4)
        {
            // Resets the camera position and both angles; the forward move of cameraDepth made in
            // the constructor is not repeated here.
            if (keyCode == Canvas.KEY_NUM5)
            {
                camera.cameraX = 0;
                camera.cameraY = 250;
                camera.cameraZ = 0;
                camera.angleY = 0;
                camera.angleZ = 0;
            }
            // The arrow keys, but not digits 2, 8, 4 and 6, move the camera forward and back or
            // shift cameraX; those digits change cameraY and cameraZ below.
            if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2)
            {
                camera.moveForward(cameraStep);
            }
            if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8)
            {
                camera.moveForward(-cameraStep);
            }
            if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4)
            {
                camera.cameraX -= 10;
            }
            if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)
            {
                camera.cameraX += 10;
            }
            // Turning is limited by the angle checks: starting from 0, key 7 raises angleY in
            // steps of 2 until it passes 128 (128 then 130, then it stops), and key 9 can then
            // lower it again because 130 is within its 132 limit.
            if (keyCode == Canvas.KEY_NUM7 && (camera.angleY >= 384 || camera.angleY <= 128))
            {
                camera.angleY += 2;
            }
            if (keyCode == Canvas.KEY_NUM9 && (camera.angleY >= 400 || camera.angleY <= 132))
            {
                camera.angleY -= 2;
            }
            if (keyCode == Canvas.KEY_NUM2)
            {
                camera.cameraY += 10;
            }
            if (keyCode == Canvas.KEY_NUM8)
            {
                camera.cameraY -= 10;
            }
            // Star and pound tilt angleZ, with the same pairs of limits as keys 9 and 7 apply to
            // angleY.
            if (keyCode == Canvas.KEY_STAR && (camera.angleZ >= 400 || camera.angleZ <= 132))
            {
                camera.angleZ -= 2;
            }
            if (keyCode == Canvas.KEY_POUND && (camera.angleZ >= 384 || camera.angleZ <= 128))
            {
                camera.angleZ += 2;
            }
            if (keyCode == Canvas.KEY_NUM4)
            {
                camera.cameraZ -= 10;
            }
            if (keyCode == Canvas.KEY_NUM6)
            {
                camera.cameraZ += 10;
            }
        }
        else
        {
            // Key 5 edits at the cursor: in point mode it adds or removes a point, and in line
            // mode it picks the start or end of a line.
            if (keyCode == Canvas.KEY_NUM5)
            {
                if (pointMode)
                {
                    // The first point whose three coordinates all equal the cursor's is the one
                    // acted on.
                    for (int i = 0; i < pointCount; i++)
                    {
                        int x = (int) pointX.elementAt(i);
                        int y = (int) pointY.elementAt(i);
                        int z = (int) pointZ.elementAt(i);
                        if (x == cursorX && y == cursorY && z == cursorZ)
                        {
                            // Deleting a point shifts the indices of later points, which line
                            // entries refer to, so a point is deleted only while no lines exist;
                            // otherwise the press switches to line mode.
                            if (lineCount > 0)
                            {
                                pointMode = false;
                            }
                            else
                            {
                                pointX.removeElementAt(i);
                                pointY.removeElementAt(i);
                                pointZ.removeElementAt(i);
                                pointCount--;
                            }
                            return;
                        }
                    }
                    // No existing point at the cursor, so a new one is appended; pointMode stays
                    // true, so the line-mode block below is skipped.
                    pointX.addElement(new Integer(cursorX));
                    pointY.addElement(new Integer(cursorY));
                    pointZ.addElement(new Integer(cursorZ));
                    pointCount++;
                }
                // Reached only if the editor was already in line mode; if the cursor is on no
                // stored point, the press does nothing.
                if (!pointMode)
                {
                    for (int i = 0; i < pointCount; i++)
                    {
                        int x = (int) pointX.elementAt(i);
                        int y = (int) pointY.elementAt(i);
                        int z = (int) pointZ.elementAt(i);
                        if (x == cursorX && y == cursorY && z == cursorZ)
                        {
                            // The first pick stores the start index past the completed lines; the
                            // second pick appends the end index at the same position, lineCount.
                            if (!lineInProgress)
                            {
                                lineStartIndices.addElement(new Integer(i));
                                lineInProgress = true;
                            }
                            else
                            {
                                lineEndIndices.addElement(new Integer(i));
                                // Compares the new line with each completed one; a match in either
                                // direction removes both, so drawing an existing line again
                                // deletes it.
                                for (int j = 0; j < lineCount; j++)
                                {
                                    int newStart =
                                        (int) lineStartIndices.elementAt(
                                        lineCount);
                                    int oldStart = (int) lineStartIndices.elementAt(
                                            j);
                                    int newEnd = (int) lineEndIndices.elementAt(
                                            lineCount);
                                    int oldEnd = (int) lineEndIndices.elementAt(
                                            j);
                                    // True when both endpoints of the old line are endpoints of
                                    // the new one; for example, new (1,0) matches old (0,1).
                                    if (((newStart == oldStart ||
                                            newEnd == oldStart) &&
                                            (newStart == oldEnd ||
                                            newEnd == oldEnd)))
                                    {
                                        // After removing entry j, the new entry shifts down from
                                        // lineCount to lineCount - 1, so the second removal takes
                                        // the new entry. With only line (0,1) stored and then
                                        // (1,0) drawn, both vectors end up empty and lineCount is
                                        // 0.
                                        lineStartIndices.removeElementAt(j);
                                        lineEndIndices.removeElementAt(j);
                                        lineStartIndices.removeElementAt(
                                            lineCount - 1);
                                        lineEndIndices.removeElementAt(
                                            lineCount - 1);

                                        lineInProgress = false;
                                        lineCount--;
                                        return;
                                    }
                                }
                                // No duplicate was found, so the new entry becomes a completed
                                // line.
                                lineCount++;
                                lineInProgress = false;
                            }
                            return;
                        }
                    }
                }
            }
            // Star zooms in by one pixel per model unit.
            if (keyCode == Canvas.KEY_STAR)
            {
                scale++;
            }
            // The pointer handlers divide by the scale, so it stops at 1.
            if (keyCode == Canvas.KEY_POUND && scale > 1)
            {
                scale--;
            }
            if (keyCode == Canvas.KEY_NUM0)
            {
                pointMode = !pointMode;
                // A pending start is dropped with the line in progress.
                if (lineInProgress)
                {
                    lineStartIndices.removeElementAt(lineCount);
                }
                lineInProgress = false;
            }
        }
        if (keyCode == Canvas.KEY_NUM3)
        {
            // Key 3 cycles the views 0 to 4 and back to 0, and key 1 cycles the other way;
            // entering view 4 asks the next paint to rebuild the 3D model.
            viewMode = (byte) ((viewMode >= 4) ? 0 : viewMode + 1);
            if (viewMode == 4)
            {
                cameraRequested = true;
            }
        }
        if (keyCode == Canvas.KEY_NUM1)
        {
            viewMode = (byte) ((viewMode <= 0) ? 4 : viewMode - 1);
            if (viewMode == 4)
            {
                cameraRequested = true;
            }
        }

        // Keys 4 and 6 move the cursor along the screen's horizontal axis, and keys 2 and 8 along
        // its vertical axis, matching the axes each flat view draws.
        if (viewMode == 0)
        {
            if (keyCode == Canvas.KEY_NUM4)
            {
                cursorX--;
            }
            if (keyCode == Canvas.KEY_NUM6)
            {
                cursorX++;
            }
            if (keyCode == Canvas.KEY_NUM2)
            {
                cursorY++;
            }
            if (keyCode == Canvas.KEY_NUM8)
            {
                cursorY--;
            }
        }
        if (viewMode == 1)
        {
            if (keyCode == Canvas.KEY_NUM4)
            {
                cursorX--;
            }
            if (keyCode == Canvas.KEY_NUM6)
            {
                cursorX++;
            }
            if (keyCode == Canvas.KEY_NUM2)
            {
                cursorZ++;
            }
            if (keyCode == Canvas.KEY_NUM8)
            {
                cursorZ--;
            }
        }
        if (viewMode == 2)
        {
            if (keyCode == Canvas.KEY_NUM4)
            {
                cursorZ--;
            }
            if (keyCode == Canvas.KEY_NUM6)
            {
                cursorZ++;
            }
            if (keyCode == Canvas.KEY_NUM2)
            {
                cursorY++;
            }
            if (keyCode == Canvas.KEY_NUM8)
            {
                cursorY--;
            }
        }
        // The oblique view can reach all three axes, so keys 7 and 9 move the cursor in z, which
        // shows on screen as down-left and up-right.
        if (viewMode == 3)
        {
            if (keyCode == Canvas.KEY_NUM4)
            {
                cursorX--;
            }
            if (keyCode == Canvas.KEY_NUM6)
            {
                cursorX++;
            }
            if (keyCode == Canvas.KEY_NUM2)
            {
                cursorY++;
            }
            if (keyCode == Canvas.KEY_NUM8)
            {
                cursorY--;
            }
            if (keyCode == Canvas.KEY_NUM7)
            {
                cursorZ++;
            }
            if (keyCode == Canvas.KEY_NUM9)
            {
                cursorZ--;
            }
        }
    }

    /**
     * A held key repeats the full press handling, so it keeps moving the cursor or camera, and it
     * also repeats key 5 edits.
     */
    public final void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }

    /**
     * Sets the cursor from the touch position in the flat views only; the oblique and 3D views
     * ignore the pointer position.
     */
    public final void pointerDragged(int x, int y)
    {
        if (viewMode == 0)
        {
            // Integer division truncates toward zero: with centerX 120 and scale 5, x = 133 gives
            // 2 and x = 107 gives -2. The vertical offset is negated because screen y grows
            // downward.
            cursorX = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
        if (viewMode == 1)
        {
            cursorX = (x - centerX) / scale;
            cursorZ = -((y - centerY) / scale);
        }
        if (viewMode == 2)
        {
            cursorZ = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
    }

    /**
     * Only moves the cursor; the edit happens on release, so a press, drag and release edits once,
     * at the release point.
     */
    public final void pointerPressed(int x, int y)
    {
        if (viewMode == 0)
        {
            cursorX = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
        if (viewMode == 1)
        {
            cursorX = (x - centerX) / scale;
            cursorZ = -((y - centerY) / scale);
        }
        if (viewMode == 2)
        {
            cursorZ = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
    }

    /**
     * Moves the cursor as the other pointer handlers do, then applies the same point or line edit
     * as key 5.
     */
    public final void pointerReleased(int x, int y)
    {
        if (viewMode == 0)
        {
            cursorX = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
        if (viewMode == 1)
        {
            cursorX = (x - centerX) / scale;
            cursorZ = -((y - centerY) / scale);
        }
        if (viewMode == 2)
        {
            cursorZ = (x - centerX) / scale;
            cursorY = -((y - centerY) / scale);
        }
        // The edit runs in the oblique view too, at the current cursor, even though the position
        // update above skips that view.
        if (viewMode != 4)
        {
            if (pointMode)
            {
                for (int i = 0; i < pointCount; i++)
                {
                    int pointXI = (int) pointX.elementAt(i);
                    int pointYI = (int) pointY.elementAt(i);
                    int pointZI = (int) pointZ.elementAt(i);
                    if (pointXI == cursorX && pointYI == cursorY && pointZI == cursorZ)
                    {
                        if (lineCount > 0)
                        {
                            pointMode = false;
                        }
                        else
                        {
                            pointX.removeElementAt(i);
                            pointY.removeElementAt(i);
                            pointZ.removeElementAt(i);
                            pointCount--;
                        }
                        return;
                    }
                }
                pointX.addElement(new Integer(cursorX));
                pointY.addElement(new Integer(cursorY));
                pointZ.addElement(new Integer(cursorZ));
                pointCount++;
            }
            if (!pointMode)
            {
                for (int i = 0; i < pointCount; i++)
                {
                    int pointXI = (int) pointX.elementAt(i);
                    int pointYI = (int) pointY.elementAt(i);
                    int pointZI = (int) pointZ.elementAt(i);
                    if (pointXI == cursorX && pointYI == cursorY && pointZI == cursorZ)
                    {
                        if (!lineInProgress)
                        {
                            lineStartIndices.addElement(new Integer(i));
                            lineInProgress = true;
                        }
                        else
                        {
                            lineEndIndices.addElement(new Integer(i));
                            for (int j = 0; j < lineCount; j++)
                            {
                                int newStart =
                                        (int) lineStartIndices.elementAt(
                                        lineCount);
                                int oldStart = (int) lineStartIndices.elementAt(
                                        j);
                                int newEnd = (int) lineEndIndices.elementAt(
                                        lineCount);
                                int oldEnd = (int) lineEndIndices.elementAt(
                                        j);
                                if (((newStart == oldStart ||
                                        newEnd == oldStart) &&
                                        (newStart == oldEnd ||
                                        newEnd == oldEnd)))
                                {
                                    lineStartIndices.removeElementAt(j);
                                    lineEndIndices.removeElementAt(j);
                                    lineStartIndices.removeElementAt(
                                        lineCount - 1);
                                    lineEndIndices.removeElementAt(
                                        lineCount - 1);

                                    lineInProgress = false;
                                    lineCount--;
                                    return;
                                }
                            }
                            lineCount++;
                            lineInProgress = false;
                        }
                        return;
                    }
                }
            }
        }
    }

    private Command backCommand;
    private Command saveCommand;
    private Command loadCommand;
    private Command newCommand;

    /**
     * Commands act on the shared static model, so changes made here or through ModelScreen are
     * seen by every PointEditor.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == backCommand)
        {
            // Leaves the model as it is; coming back to the editor shows the same points and
            // lines.
            Main_2.midlet.dsp.setCurrent(Main_2.menu);
        }
        if (c == saveCommand)
        {
            ModelScreen modelScreen = new ModelScreen(Main_2.midlet.dsp);
            // The vectors themselves and their counts are passed, so ModelScreen works on the live
            // model.
            modelScreen.showSave(pointX, pointY, pointZ,
                    lineStartIndices,
                    lineEndIndices, pointCount, lineCount);
        }
        if (c == loadCommand)
        {
            ModelScreen modelScreen = new ModelScreen(Main_2.midlet.dsp);
            modelScreen.showLoad();
        }
        if (c == newCommand)
        {
            // Clearing the start vector also drops any pending line start; pointMode and the
            // cursor are left as they were.
            pointX.removeAllElements();
            pointY.removeAllElements();
            pointZ.removeAllElements();
            lineStartIndices.removeAllElements();
            lineEndIndices.removeAllElements();
            pointCount = 0;
            lineCount = 0;
            lineInProgress = false;
        }
    }

    /**
     * Replaces the camera's objects with one colored Wireframe built from the current point and
     * line vectors, then draws a frame.
     */
    private void renderView(final Graphics gfx)
    {
        // Emptying the object list first means each rebuild starts from an empty list, even when
        // the view is entered more than once.
        camera.objects.removeAllElements();
        EntityList entityList = new EntityList(camera);
        // The Wireframe takes the counts, the vectors and the two numeric arguments 1 and 0.
        Wireframe wire = new Wireframe(pointCount,
                lineCount, pointX,
                pointY, pointZ, lineStartIndices, lineEndIndices, 1, 0);
        ColoredEntity entity = new ColoredEntity(wire, 0, 0, 0, 0, 0x00AAAAFF);
        entityList.addEntity(entity);
        camera.transformObjects();
        camera.render(gfx, width, height);
        // Clearing the flag makes later paints reuse the built objects until the view is entered
        // again.
        cameraRequested = false;
    }
}
