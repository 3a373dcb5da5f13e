/*
 * Provides a full-screen Canvas that paints subclasses off-screen and can lay a touch keypad over
 * the bottom of the screen. paint builds the shared buffer, grid geometry and keypad image on its
 * first call, then draws the subclass's PAINT output through that buffer. Pointer presses and
 * releases are turned by keyAt into key codes and passed to keyPressed and keyReleased; a tap that
 * hits no key toggles the overlay instead. Every field is static, so all instances share one
 * buffer and one grid sized by the first instance painted.
 */
package com.chen.javax.lcdui.map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KeyMap
  extends Canvas
{
  static int screenWidth;
  static int screenHeight;
  /**
   * Whether paint draws the keypad overlay; pointerPressed flips it.
   */
  static boolean open;
  static Image background;
  static Image keyImage;
  static int[] zoneX;
  static int[] zoneY;
  static int cellSize;
  
  protected void paint(Graphics g)
  {
    // Geometry and images are built only on the first paint, so a later change of screen size is
    // not picked up.
    if (background == null)
    {
      screenWidth = getWidth();
      screenHeight = getHeight();
      
      background = Image.createImage(screenWidth, screenHeight);
      

      // The screen is split into 7 columns and the bottom 3 rows of cells; with width 240 and
      // height 320, cellSize is 34, zoneX is 34..204 and zoneY is 218, 252, 286.
      cellSize = (screenWidth / 7);
      zoneX = new int[6];
      zoneY = new int[3];
      for (int i = 0; i < 6; i++)
      {
        zoneX[i] = (cellSize * (i + 1));
        if (i < 3) {
          zoneY[i] = (screenHeight - cellSize * (3 - i));
        }
      }
      keyImage = createKeyImage(this);
    }
    // The subclass draws into the buffer, not into g, so the overlay can then be drawn over its
    // output.
    PAINT(background.getGraphics());
    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
    if ((open) && (keyImage != null)) {
      g.drawImage(keyImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
    }
  }
  
  protected void PAINT(Graphics g) {}
  
  protected void pointerPressed(int x, int y)
  {
    int keyCode = keyAt(x, y);
    if (keyCode != 0) {
      keyPressed(keyCode);
    } else {
      // A tap that lands on no key, including one on a grid line or on the empty bottom cell of
      // the third column, shows or hides the overlay.
      open = !open;
      repaint();
    }
  }
  
  protected void pointerReleased(int x, int y)
  {
    int keyCode = keyAt(x, y);
    if (keyCode != 0) {
      keyReleased(keyCode);
    }
  }
  
  /**
   * Returns 0 for no key. Only keyImage is tested, so after the first paint a tap in the grid area
   * yields a key whether or not open is set. Comparisons are strict, so points exactly on a grid
   * line match nothing. With the numbers above, a tap at (120, 230) lies in column 3 of the top
   * row and gives KEY_NUM1.
   */
  static int keyAt(int x, int y)
  {
    int keyCode = 0;
    if (keyImage == null) {
      return keyCode;
    }
    if ((x < zoneX[0]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = -6;
    } else if ((x > zoneX[1]) && (x < zoneX[2]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = -7;
    } else if ((x > zoneX[2]) && (x < zoneX[3]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = Canvas.KEY_NUM1;
    } else if ((x > zoneX[3]) && (x < zoneX[4]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = Canvas.KEY_NUM2;
    } else if ((x > zoneX[4]) && (x < zoneX[5]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = Canvas.KEY_NUM3;
    } else if ((x > zoneX[5]) && (x < screenWidth) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = Canvas.KEY_STAR;
    } else if ((x > zoneX[2]) && (x < zoneX[3]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = Canvas.KEY_NUM4;
    } else if ((x > zoneX[3]) && (x < zoneX[4]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = Canvas.KEY_NUM5;
    } else if ((x > zoneX[4]) && (x < zoneX[5]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = Canvas.KEY_NUM6;
    } else if ((x > zoneX[5]) && (x < screenWidth) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = Canvas.KEY_NUM0;
    } else if ((x > zoneX[2]) && (x < zoneX[3]) && (y > zoneY[2]) && (y < screenHeight)) {
      keyCode = Canvas.KEY_NUM7;
    } else if ((x > zoneX[3]) && (x < zoneX[4]) && (y > zoneY[2]) && (y < screenHeight)) {
      keyCode = Canvas.KEY_NUM8;
    } else if ((x > zoneX[4]) && (x < zoneX[5]) && (y > zoneY[2]) && (y < screenHeight)) {
      keyCode = Canvas.KEY_NUM9;
    } else if ((x > zoneX[5]) && (x < screenWidth) && (y > zoneY[2]) && (y < screenHeight)) {
      keyCode = Canvas.KEY_POUND;
    } else if ((x < zoneX[0]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = -3;
    } else if ((x > zoneX[1]) && (x < zoneX[2]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = -4;
    } else if ((x > zoneX[0]) && (x < zoneX[1]) && (y > zoneY[0]) && (y < zoneY[1])) {
      keyCode = -1;
    } else if ((x > zoneX[0]) && (x < zoneX[1]) && (y > zoneY[2])) {
      // Unlike the other bottom-row cells, this test has no upper bound on y.
      keyCode = -2;
    } else if ((x > zoneX[0]) && (x < zoneX[1]) && (y > zoneY[1]) && (y < zoneY[2])) {
      keyCode = -5;
    } else if ((x < zoneX[0]) && (y > zoneY[2]) && (y < screenHeight)) {
      keyCode = -10;
    }
    return keyCode;
  }
  
  static Image createKeyImage(KeyMap map)
  {
    // The keypad image is only three cells tall and is anchored at the bottom of the screen by
    // paint.
    Image temp = Image.createImage(screenWidth, 3 * cellSize);
    Graphics g = temp.getGraphics();
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(0xFF000000);
    for (int i = 1; i <= 6; i++) {
      g.drawLine(cellSize * i, 0, cellSize * i, 3 * cellSize);
    }
    g.drawLine(0, cellSize, screenWidth, cellSize);
    g.drawLine(0, cellSize * 2, screenWidth, cellSize * 2);
    
    // Labels are read seven per row, left to right and top to bottom, matching the cell order that
    // keyAt tests.
    String[] keyName = { "L", "On", "R", "1", "2", "3", "*", "Left", "OK", "Right", "4", "5", "6", "0", "~", "Under", "", "7", "8", "9", "#" };
    int x = 0;
    int y = 0;
    int fontHeight = Font.getDefaultFont().getHeight();
    for (int i = 0; i < keyName.length; i++)
    {
      // Centres each label in its cell.
      g.drawString(keyName[i], x * cellSize + cellSize / 2, 
        y * cellSize + (cellSize - (cellSize - fontHeight) / 2), Graphics.HCENTER | Graphics.BOTTOM);
      x++;
      if (x > 6)
      {
        x = 0;
        y++;
      }
    }
    int w = temp.getWidth();
    int h = temp.getHeight();
    int[] rgb = new int[w * h];
    temp.getRGB(rgb, 0, w, 0, 0, w, h);
    // Make the overlay semi-transparent
    for (int i = rgb.length - 1; i >= 0; i--) {
      // Clearing the top two alpha bits turns an opaque pixel's alpha of 0xFF into 0x3F, leaving
      // about a quarter opacity.
      rgb[i] &= 0x3FFFFFFF;
    }
    temp = null;
    temp = Image.createRGBImage(rgb, w, h, true);
    
    g = null;
    rgb = null;
    System.gc();
    return temp;
  }
  
  public KeyMap()
  {
    setFullScreenMode(true);
    // open is static, so creating any KeyMap hides the overlay for every instance.
    open = false;
  }
}
