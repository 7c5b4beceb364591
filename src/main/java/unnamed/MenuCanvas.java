/*
 * Draws and drives the main menu. paint redraws itself every frame with a random two-colour
 * gradient, the program title with an occasional shake, the menu items with a translucent box
 * behind the selected one, tiled top and bottom bars with soft-key labels, and a clock. keyPressed
 * moves the selection, and activateItem switches the display to the editor, a help or about
 * screen, or ends the program. Bar images are loaded once in the constructor and tinted at random,
 * so each run looks a little different.
 */
package unnamed;

import Main.Main_2;

import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Класс, представляющий собой интерфейс меню
 */
public final class MenuCanvas extends Canvas
{
  /**
   * Screen size, read again at the start of every paint before any layout uses it.
   */
  private int width;
  private int height;
  private int lineHeight;
  public String[] menuItems;
  /**
   * Index into menuItems of the highlighted entry; key handling keeps it between 0 and
   * menuItems.length - 1.
   */
  public int selectedIndex = 0;
  public ImageLoader imageLoader = new ImageLoader();
  public Calendar calendar;
  private Random random;
  /**
   * Gradient end colours, each channel in 0..155; they are replaced only on a frame where
   * needsReset is set.
   */
  private int startRed, endRed;
  private int startGreen, endGreen;
  private int startBlue, endBlue;
  private int menuHeight;
  private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private Font footerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  /**
   * shakeOffset shifts the title lines, moving by shakeStep and staying within -2..2 after each
   * frame, for ten frames while shaking is set.
   */
  private int shakeOffset = -2;
  private int shakeStep = 1;
  private int shakeCount = 0;
  /**
   * Starts true so the first paint picks gradient colours.
   */
  private boolean needsReset = true;
  private boolean shaking = false;
  private int footerHeight;
  private Image footerLeftImage;
  private Image footerRightImage;
  private Image footerTile;
  private Image background;
  public PointEditor editor;

  public MenuCanvas() {
	  menuItems = new String[]{"Редактор", "Помощь", "О программе", "Выход"};
	  setFullScreenMode(true);
	  random = new Random();
	  loadImages();
	  lineHeight = smallFont.getHeight();
	  // Four item lines plus 6 pixels, so 16 pixel lines give a menu height of 70.
	  menuHeight = lineHeight * menuItems.length + 6;
	  footerHeight = footerFont.getHeight() + 3;
	  editor = new PointEditor();
  }

  public final void paint(Graphics graphics) {
    this.setFullScreenMode(true);
    this.width = this.getWidth();
    this.height = this.getHeight();
    graphics.setFont(this.plainFont);

    int chance;
    if(needsReset)
    {
      // Shifting right by one clears the sign bit, so the remainder is never negative and each
      // channel lands in 0..155.
      startRed = (random.nextInt() >>> 1) % 156;
      startGreen = (random.nextInt() >>> 1) % 156;
      startBlue = (random.nextInt() >>> 1) % 156;
      endRed = (random.nextInt() >>> 1) % 156;
      endGreen = (random.nextInt() >>> 1) % 156;
      endBlue = (random.nextInt() >>> 1) % 156;
      needsReset = false;
    }
    // chance is in 0..799. Values 796 to 799 start a ten-frame shake, and 798 or 799 also pick new
    // gradient colours on the next frame, so about 4 and 2 frames in 800 do each.
    chance = (this.random.nextInt() >>> 1) % 800;
    if(chance > 795) {
      shaking = true;
      shakeCount = 0;
    }
    if(chance > 797) needsReset = true;
    if(shaking)
    {
      ++shakeCount;
      // From -2 the offset runs -1, 0, 1, 2; the next step reaches 3, which flips the direction
      // and steps back to 2.
      if(shakeOffset < 3 && shakeOffset > -3)
        shakeOffset += shakeStep;
      if(shakeOffset >= 3 || shakeOffset <= -3) {
        shakeStep = -shakeStep;
        shakeOffset += shakeStep;
      }
      try {
        // Sleeping here slows the frame loop, so the ten shake frames last about a second.
        Thread.sleep(100L);
      }
      catch(InterruptedException ignored) {

      }
      if(shakeCount > 9) shaking = false;
    }
    // The direction depends on the chosen colours: vertical when the start blue exceeds the start
    // red, otherwise horizontal.
    if(startBlue > startRed) drawVerticalGradient(graphics, startRed, endRed, startGreen, endGreen, startBlue, endBlue, 0, 0, width, height);
    else drawHorizontalGradient(graphics, startRed, endRed, startGreen, endGreen, startBlue, endBlue, 0, 0, width, height);
    graphics.setColor(255, 255, 255);

    int i, selectedWidth;
    // Item i is drawn at y = height - menuHeight - height / 10 + i * lineHeight; on a 320 pixel
    // screen with 16 pixel lines, the first item is at 320 - 70 - 32 = 218.
    for(i = 0; i < menuItems.length; ++i) if(i != selectedIndex) graphics.drawString(menuItems[i], width / 2, height - menuHeight - height / 10 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);

    // Name with version, and the vendor line, are each drawn twice: first in black one pixel off
    // as a shadow, then in green. shakeOffset moves the black vendor line vertically and the green
    // title horizontally.
    graphics.setFont(largeFont);
    graphics.setColor(0, 0, 0);
    graphics.drawString(Main_2.midlet.getAppProperty("MIDlet-Name") + " " + Main_2.midlet.getAppProperty("MIDlet-Version"), width / 2, height / 10 - 1, Graphics.TOP | Graphics.HCENTER);
    graphics.drawString("by " + Main_2.midlet.getAppProperty("MIDlet-Vendor"), 
      width / 2 - 1, height / 5 + shakeOffset, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(20, 225, 25);
    graphics.drawString(Main_2.midlet.getAppProperty("MIDlet-Name") + " " + Main_2.midlet.getAppProperty("MIDlet-Version"), width / 2 + shakeOffset, height / 10, Graphics.TOP | Graphics.HCENTER);
    graphics.drawString("by " + Main_2.midlet.getAppProperty("MIDlet-Vendor"), width / 2, height / 5, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(0, 85, 150);
    graphics.setFont(boldFont);
    // The selected item is drawn last, in bold, over a translucent box two pixels wider than its
    // text.
    selectedWidth = boldFont.stringWidth(menuItems[selectedIndex]);
    this.fillTranslucentRect(graphics, 120, 20, 255, 25, width / 2 - selectedWidth / 2 - 2, height - menuHeight - height / 10 + selectedIndex * lineHeight, selectedWidth + 2, lineHeight + 1);
    graphics.drawString(menuItems[selectedIndex], width / 2, height - menuHeight - height / 10 + selectedIndex * lineHeight, Graphics.TOP | Graphics.HCENTER);
    // Drawing the tile at each x, one column apart, fills the bottom bar across the whole width.
    for(i = 0; i < this.getWidth(); i++)
      graphics.drawImage(footerTile, i, this.getHeight() - this.footerHeight + 2, Graphics.TOP | Graphics.LEFT);

    // The mirrored corner is anchored top-right, so it touches the right screen edge.
    graphics.drawImage(footerLeftImage, 0, this.getHeight() - this.footerHeight, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(footerRightImage, this.getWidth(), this.getHeight() - this.footerHeight, Graphics.TOP | Graphics.RIGHT);
    // The same tile runs along the top, anchored bottom-left at footerHeight - 1.
    for(i = 0; i < this.getWidth(); i++)
      graphics.drawImage(footerTile, i, this.footerHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

    graphics.setFont(this.footerFont);
    graphics.setColor(16645883);
    graphics.drawString("Выбор", 2, this.getHeight() - this.footerHeight + 1, 0);
    // The right label is placed by its own width plus a 2 pixel margin, so it ends at the right
    // edge.
    graphics.drawString("Выход", this.getWidth() - footerFont.stringWidth("Выход") - 2, this.getHeight() - this.footerHeight + 1, 0);graphics.setColor(0xffffff);

    drawClock(graphics, this.smallFont, this.width / 2, this.height - this.footerHeight + 2 + 1);
    // Asking for a repaint from inside paint keeps the menu redrawing continuously, which the
    // clock and the shake rely on.
    this.repaint();
  }

  /**
   * Reads the time on each call and pads each field to two digits, so 9:5:30 becomes 09:05:30. The
   * text is centred by subtracting half its width, and anchor 0 means top-left.
   */
  private void drawClock(Graphics g, Font font, int centerX, int y)
  {
    calendar = Calendar.getInstance();

    String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    String minute = String.valueOf(calendar.get(Calendar.MINUTE));
    String second = String.valueOf(calendar.get(Calendar.SECOND));

    if(hour.length() == 1) hour = "0" + hour;
    if(minute.length() == 1) minute = "0" + minute;
    if(second.length() == 1) second = "0" + second;

    int halfWidth = font.stringWidth(hour + ":" + minute + ":" + second) / 2;
    g.setFont(font);
    g.drawString(hour + ":" + minute + ":" + second, centerX - halfWidth, y, 0x00);
  }


  /**
   * -1 and KEY_NUM2 move the selection up, and -2 and KEY_NUM8 move it down, stopping at the ends.
   * -5, -6 and KEY_NUM5 open the selected item, and -7 always runs item 3, which ends the program.
   */
  public final void keyPressed(int keyCode) {
    if(keyCode == -1 && selectedIndex > 0)
    selectedIndex--;
    if(keyCode == -2 && selectedIndex < menuItems.length - 1)
    selectedIndex++;
    if((keyCode == -5) || (keyCode == Canvas.KEY_NUM5) || (keyCode == -6)) 
      activateItem(selectedIndex);
    if(keyCode == Canvas.KEY_NUM2 && selectedIndex > 0)
    selectedIndex--;
    if(keyCode == Canvas.KEY_NUM8 && selectedIndex < menuItems.length - 1)
    selectedIndex++;
    if(keyCode == -7)
      activateItem(3);
  }

  /**
   * Selects the given index and acts on it; an index outside 0..3 does nothing. Help and about
   * each build a new ModelScreen on the shared display.
   */
  private void activateItem(int index) {
    if(index == 0) {
      selectedIndex = 0;
      Main_2.midlet.dsp.setCurrent(editor);
    }
    if(index == 1) {
      selectedIndex = 1;
      new ModelScreen(Main_2.midlet.dsp).showHelp();
    }
    if(index == 2) {
      selectedIndex = 2;
      new ModelScreen(Main_2.midlet.dsp).showAbout();
    }

    if(index == 3) {
      selectedIndex = 3;
      Main_2.midlet.destroyApp(true);
    }
  }

  /**
   * Shades each row from the start colour at the top to the end colour at the last row. With y = 0
   * and bottom = 101, a channel from 0 to 100 gives 0 + (50 - 100) * 100 / 100 + 100 = 50 at row
   * 50.
   */
  public static void drawVerticalGradient(Graphics graphics, int startR, int endR, int startG, int endG, int startB, int endB, int x, int y, int w, int h)
  {
    int right = w + x;
    int bottom = h + y;
    for(int row = y; row < bottom; ++row) {
      graphics.setColor(startR + (row - bottom + 1) * (endR - startR) / (bottom - 1) + (endR - startR), startG + (row - bottom + 1) * (endG - startG) / (bottom - 1) + (endG - startG), startB + (row - bottom + 1) * (endB - startB) / (bottom - 1) + (endB - startB));
      graphics.drawLine(x, row, right - 1, row);
    }
  }

  /**
   * Same interpolation across columns, from the start colour at the left to the end colour at the
   * right, with each column drawn as a vertical line.
   */
  private static void drawHorizontalGradient(Graphics graphics, int startR, int endR, int startG, int endG, int startB, int endB, int x, int y, int w, int h)
  {
    int right = w + x;
    int bottom = h + y;
    for(int column = x; column < right; ++column) {
      graphics.setColor(startR + (column - right + 1) * (endR - startR) / (right - 1) + (endR - startR), startG + (column - right + 1) * (endG - startG) / (right - 1) + (endG - startG), startB + (column - right + 1) * (endB - startB) / (right - 1) + (endB - startB));
      graphics.drawLine(column, y, column, bottom - 1);
    }
  }

  private static void fillTranslucentRect(Graphics graphics, int alpha, int red, int green, int blue, int x, int y, int w, int h)
  {
    // Every pixel gets the same ARGB value, and drawRGB runs with alpha processing on, so an alpha
    // of 120 lets the gradient show through; the buffer is rebuilt on every call.
    int[] pixels = new int[w * h];
    for(int p = 0; p < pixels.length; p++) pixels[p] = alpha << 24 | red << 16 | green << 8 | blue;

    graphics.drawRGB(pixels, 0, w, x, y, w, h, true);
  }

  private void loadImages() {
    try {
      // Two rounds of tint are applied, each to one random colour channel (1 to 3, never alpha) by
      // up to 79 either way. All three images get the same tint so they match; any exception is
      // printed and stops the loading.
      int channel = (this.random.nextInt() >>> 1) % 3 + 1;
      int amount = (this.random.nextInt() >>> 1) % 80;
      int negate = (this.random.nextInt() >>> 1) % 2;

      if(negate == 1) {
        this.background = tintImage(imageLoader.loadImage(0, 117), channel, -amount);
        this.footerTile = tintImage(imageLoader.loadImage(1, 157), channel, -amount);
        this.footerLeftImage = tintImage(imageLoader.loadImage(2, 710), channel, -amount);
      } else {
        this.background = tintImage(imageLoader.loadImage(0, 117), channel, amount);
        this.footerTile = tintImage(imageLoader.loadImage(1, 157), channel, amount);
        this.footerLeftImage = tintImage(imageLoader.loadImage(2, 710), channel, amount);
      }
      channel = (random.nextInt() >>> 1) % 3 + 1;
      amount = (random.nextInt() >>> 1) % 80;
      negate = (random.nextInt() >>> 1) % 2;
      if(negate == 1) {
        this.background = tintImage(this.background, channel, -amount);
        this.footerTile = tintImage(this.footerTile, channel, -amount);
        this.footerLeftImage = tintImage(this.footerLeftImage, channel, -amount);
      } else {
        this.background = tintImage(this.background, channel, amount);
        this.footerTile = tintImage(this.footerTile, channel, amount);
        this.footerLeftImage = tintImage(this.footerLeftImage, channel, amount);
      }
      // Mirrored copy, made after tinting so both corners match.
      this.footerRightImage = Image.createImage(this.footerLeftImage, 0, 0, this.footerLeftImage.getWidth(), this.footerLeftImage.getHeight(), Sprite.TRANS_MIRROR);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Сдвигает выбранный канал (0 - альфа, 1 - красный, 2 - зелёный, 3 - синий) на amount
  private static Image tintImage(Image image, int channel, int amount)
  {
    // Unpacks each pixel, adds amount to the chosen channel, clamps it to 0..255 and repacks it,
    // so red 200 plus 79 gives 255; a channel outside 0..3 leaves the pixels unchanged.
    int[] pixels = new int[image.getWidth() * image.getHeight()];
    image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    for(int p = 0; p < pixels.length; ++p) {
      int alpha = (pixels[p] >> 24 & 0xFF);
      int red = (pixels[p] >> 16 & 0xFF);
      int green = (pixels[p] >> 8 & 0xFF);
      int blue = (pixels[p] & 0xFF);
      if(channel == 0) {
        if((alpha += amount) > 255) alpha = 255;
        if(alpha < 0) alpha = 0;
      }
      if(channel == 1) {
        if((red += amount) > 255) red = 255;
        if(red < 0) red = 0;
      }
      if(channel == 2) {
        if((green += amount) > 255) green = 255;
        if(green < 0) green = 0;
      }
      if(channel == 3) {
        if((blue += amount) > 255) blue = 255;
        if(blue < 0) blue = 0;
      }
      pixels[p] = (alpha << 24 | (red << 16) | (green << 8) | blue);
    }

    // Passing true keeps the per-pixel alpha in the new image.
    return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
  }
}
