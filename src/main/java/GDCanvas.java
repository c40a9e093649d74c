/*
 * Draws the result data as an animated scatter chart on a logarithmic power axis and a linear fit
 * axis. A background thread repaints every animetime milliseconds, and each paint rebuilds an
 * offscreen image in a fixed order: background, grid, then the points, whose levels advance one
 * step per frame, then the scroll arrows. paintGrid must run before paintData because it sets
 * dwidth and dheight, which getConvPt uses. A click either selects the nearest point through boss
 * or, when no point is hit, checks the arrow polygons from the last paint to widen or narrow an
 * axis range. Scrolling and resizing clear the screen positions cached in each PlotData.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;
import java.util.Vector;

public class GDCanvas extends Canvas implements Runnable {
  /**
   * Fixed seed, so the snow pattern and the starting animation levels repeat on every run.
   */
  Random dice = new Random(0);

  // 親オブジェクト
  GDViewer boss;

  /**
   * Holds PlotData wrappers built by setData, not the ResultData passed in.
   */
  Vector datavect;

  /**
   * Offscreen buffer, reallocated by paint only when the canvas size changes.
   */
  Image offscreen = null;
  Dimension offscreensize;
  Graphics offgraphics;

  Thread relaxer;
  int animetime = 200;

  FontMetrics fm;
  FontMetrics boldfm;
  Font font;
  Font boldfont;

  int charHeight;
  int charDescent;
  int charLeading;
  int charAscent;
  int lineHeight;

  int hgap = 3;
  int vgap = 3;

  /**
   * Upper limits of the fit axis (vmax) and power axis (hmax); the scroll arrows change them, but
   * clickForScroll never lets them drop below vminmax and hminmax.
   */
  double vmax = 20;
  double vminmax = 10;
  double hmax = 10;
  double hminmax = 10;
  double hmin = 0.1;

  /**
   * Fit value at which the shaded curve in paintGrid stops.
   */
  double chismax = 10;

  /**
   * Plot area size, recomputed by each paintGrid from the canvas size minus both margins.
   */
  int dwidth;
  int dheight;

  int inmargin = 20;
  int outmargin = 15;

  int markrad = 4;

  boolean centerflag = true;
  boolean drawArrowFlag = true;
  boolean blinkflag = true;
  boolean hiCurFlag = true;
  boolean snowflag = true;
  boolean rightflag, leftflag, upflag, downflag;

  /**
   * Which scroll arrows to draw this frame, indexed by the A_ constants; cleared before each
   * paintData and set by setArrowFlag.
   */
  boolean arrowflag[] = new boolean[4];
  Polygon arrowpol[] = {null, null, null, null};

  final static int A_UP = 0;
  final static int A_DOWN = 1;
  final static int A_RIGHT = 2;
  final static int A_LEFT = 3;

  /**
   * Per-column cutoff for the snow streaks, cycled by x position modulo 32.
   */
  int lcount[] = new int[32];

  /**
   * Last crosshair position, carried between frames so paintCrossLine can ease it toward the
   * selected point.
   */
  int tracx, tracy;

  class SymMouse extends MouseAdapter {

    private final GDCanvas canvas;

    public void mousePressed(MouseEvent event) {
      Object object = event.getSource();
      if (object == canvas) {
        canvas.GDCanvas_MouseClicked(event);
			}
		}
		SymMouse(GDCanvas canvas) {
			this.canvas = canvas;
		}
	}

	class SymComponent extends ComponentAdapter {

		private final GDCanvas canvas;
		public void componentResized(ComponentEvent event) {
			Object object = event.getSource();
			if (object == canvas) {
				canvas.GDCanvas_ComponentResized(event);
			}
    }
    SymComponent(GDCanvas canvas) {
			this.canvas = canvas;
		}
	}

  public GDCanvas(GDViewer _boss) {
    boss = _boss;
    datavect = new Vector();
    setFont(10);
    initlcount();

		SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse);
		SymComponent aSymComponent = new SymComponent(this);
		addComponentListener(aSymComponent);
  }

  private void initlcount() {
    for (int i = 0; i < lcount.length; i++) {
      // int(nextDouble() * 8) is 0 to 7, so each cutoff lies between 3 and 10.
      lcount[i] = 10 - (int) (dice.nextDouble() * 8);
    }
  }

  // アニメーションの時間(ミリ秒)
  public void setAnimeTime(int val) {
    animetime = val;
  }

  public void start() {
    // Each call creates a new thread; the thread runs until it is interrupted or stopped.
    relaxer = new Thread(this);
    relaxer.start();
    relaxer.setPriority(Thread.MIN_PRIORITY);
  }

  public void stop() {
    if (relaxer != null)
      relaxer.stop();
  }

  public void suspend() {
    if (relaxer != null)
      relaxer.suspend();
  }

  public void resume() {
    if (relaxer != null)
      relaxer.resume();
  }

  /**
   * Requests a repaint, then sleeps animetime milliseconds; an interrupt ends the loop.
   */
  public void run() {
    while (true) {
      repaint();
      try {
        Thread.sleep(animetime);
      }
      catch (InterruptedException e) {
        break;
      }
    }
  }

  public void setFont(int fontSize) {
    String fontNames[] = Toolkit.getDefaultToolkit().getFontList();
    // Uses the second name in the toolkit's font list for both the plain and the bold font.
    font = new Font(fontNames[1], Font.PLAIN, fontSize);
    boldfont = new Font(fontNames[1], Font.BOLD, fontSize);
    fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
    boldfm = Toolkit.getDefaultToolkit().getFontMetrics(boldfont);
    charHeight = fm.getHeight();
    charDescent = fm.getDescent();
    charAscent = fm.getAscent();
    charLeading = fm.getLeading();

    // A text row plus a gap of vgap above and below, e.g. 13 + 6 = 19 pixels.
    lineHeight = charHeight + 2 * vgap;
  }

  public void setCenterLineFlag(boolean val) {
    centerflag = val;
  }

  public void setDrawArrowFlag(boolean val) {
    drawArrowFlag = val;
  }

  public void setHiCurFlag(boolean val) {
    hiCurFlag = val;
  }

  public void setBlinkFlag(boolean val) {
    blinkflag = val;
  }

  public void setSnowFlag(boolean val) {
    snowflag = val;
  }

  public void setData(Vector _datavect) {
    datavect.removeAllElements();
    for (int i = 0; i < _datavect.size(); i++) {
      ResultData rd = (ResultData) _datavect.elementAt(i);
      // A random start level between 0 and maxCircleLevel - 1 puts the points out of phase with
      // each other.
      int firstLevel =
        (int) (dice.nextDouble() * SkyCanvas.maxCircleLevel);
      PlotData pt =
        new PlotData(firstLevel, SkyCanvas.maxCircleLevel, rd);
      pt.setColor(rd.getColorName());

      datavect.addElement(pt);
    }
  }

  /**
   * Skips the default background clear, since paint covers the whole area with the offscreen
   * image.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    if (offscreen == null || d.width != offscreensize.width
      || d.height != offscreensize.height) {
      offscreen = createImage(d.width, d.height);
      offscreensize = d;
      if (offgraphics != null) {
        offgraphics.dispose();
      }
      offgraphics = offscreen.getGraphics();
      offgraphics.setFont(font);
    }

    offgraphics.setColor(Color.black);
    offgraphics.fillRect(0, 0, d.width, d.height);

    paintGrid(offgraphics);

    // Arrow flags are cleared here so that paintData sets only those the current frame needs
    // before paintArrow reads them.
    resetArrowFlag();
    paintData(offgraphics);
    if (drawArrowFlag) {
      paintArrow(offgraphics);
    }
      
    g.drawImage(offscreen, 0, 0, null);
  }

  /**
   * Shades the region right of the line fit = 2 + 1.5 × power, from just above hmin up to chismax,
   * and optionally draws snow streaks on its upper part. It then draws the fit axis with ticks at
   * each quarter of vmax (5, 10, 15, 20 with vmax 20) and the power axis with three log-spaced
   * ticks.
   */
  private void paintGrid(Graphics g) {
    String t_str = DoubleFormat.toString(vmax, 1);
    int tempwidth = fm.stringWidth(t_str) + hgap * 2;
    if (inmargin < tempwidth) {
      inmargin = tempwidth;
    }
    if (inmargin < charHeight) {
      inmargin = charHeight + outmargin;
    }

    // The margins can only grow, because inmargin is widened here and never reduced.
    dwidth = getSize().width - inmargin - outmargin;
    dheight = getSize().height - inmargin - outmargin;

    Polygon pl = new Polygon();
    Polygon spl = new Polygon();

    // Walks the line in steps of 0.3 in fit; spl keeps only the points above half of chismax (fit
    // above 5), which form the snow edge.
    for (double y = 2.0 + 1.5 * hmin; y < chismax; y += 0.3) {
      double x = (y - 2) / 1.5;
      Point p = getConvPt(x, y);
      pl.addPoint(p.x, p.y);
      if (y > chismax / 2) {
        spl.addPoint(p.x, p.y);
      }
    }
    Point p = getConvPt((chismax - 2) / 1.5, chismax);
    pl.addPoint(p.x, p.y);
    spl.addPoint(p.x, p.y);
    p = getConvPt(hmax, chismax);
    // Past the end of the curve, the polygon runs to the right edge of the canvas at the chismax
    // height, down to fit 0, and back to hmin.
    pl.addPoint(dwidth + inmargin + outmargin, p.y);
    p = getConvPt(hmax, 0);
    pl.addPoint(dwidth + inmargin + outmargin, p.y);
    p = getConvPt(hmin, 0);
    pl.addPoint(p.x, p.y);

    g.setColor(Color.blue);
    g.fillPolygon(pl);

    if (snowflag) {
      g.setColor(Color.white);
      // The streaks start at the x of the last spl point, where the curve meets chismax, and run
      // to the right edge.
      int minx = spl.xpoints[spl.npoints - 1];
      int maxx = dwidth + inmargin + outmargin;
      for (int sx = minx; sx < maxx; sx++) {
        // ratio falls from 1 at the curve's end to near 0 at the right edge, so each column draws
        // a copy of the upper curve squeezed toward the edge.
        double ratio = (double) (maxx - sx) / (maxx - minx);
        int count = lcount[sx % lcount.length];
        // Draws only the segments above that column's cutoff index, so the cutoffs from lcount
        // give the streaks a ragged lower edge.
        for (int i = spl.npoints - 1; i > count; i--) {
          g.drawLine(
            maxx - (int) ((maxx - spl.xpoints[i]) * ratio),
            spl.ypoints[i],
            maxx - (int) ((maxx - spl.xpoints[i - 1]) * ratio),
            spl.ypoints[i - 1]);
        }
      }
    }

    int subMemWidth = 3;

    g.setColor(Color.white);
    g.drawLine(inmargin, 0, inmargin, dheight + outmargin);
    for (int i = 1; i <= 4; i++) {
      int hd = dheight / 4 * i;
      g.drawLine(
        inmargin,
        dheight + outmargin - hd,
        inmargin + subMemWidth,
        dheight + outmargin - hd);
      String str = DoubleFormat.toString(vmax / 4 * i, 1);
      int strw = fm.stringWidth(str);
      g.drawString(
        str,
        inmargin - strw - 2 * hgap,
        dheight + outmargin - hd + charHeight / 2);
    }
    g.drawString("Fit", inmargin + subMemWidth, charHeight);

    g.drawLine(
      inmargin,
      dheight + outmargin,
      dwidth + inmargin + outmargin,
      dheight + outmargin);
    // Ticks at the left end, middle and right end, labelled hmin, the geometric mean of hmin and
    // hmax, and hmax; with the defaults that is 0.1, 1 and 10.
    double val = hmin;
    for (int i = 0; i <= 2; i++) {
      int wd = dwidth / 2 * i;
      g.drawLine(
        inmargin + wd,
        dheight + outmargin,
        inmargin + wd,
        dheight + outmargin - subMemWidth);
      String str = DoubleFormat.toString(val, 1);
      int strw = fm.stringWidth(str);
      g.drawString(
        str,
        inmargin + wd - strw / 2,
        dheight + outmargin + charHeight);
      val *= Math.sqrt(hmax / hmin);
    }
    String str = "Power";
    g.drawString(
      str,
      inmargin + dwidth - fm.stringWidth(str),
      outmargin + dheight);
  }

  /**
   * Skips points whose fit value is 0. Every other point advances one animation level per frame,
   * even when it is hidden or off screen.
   */
  private void paintData(Graphics g) {
    for (int i = 0; i < datavect.size(); i++) {
      PlotData pt = (PlotData) datavect.elementAt(i);
      if (pt.getBgChisq() != 0) {
        pt.addLevel();
        if (pt.getVisible()) {
          // Reset each frame, because the ring and crosshair sizes below are derived from it.
          markrad = 4;

          Point p;
          // A finished point keeps its cached screen position until clearPtData drops it; an
          // unfinished one is recomputed and re-cached on every frame.
          if (pt.getFinished() && pt.getPt() != null) {
            p = pt.getPt();
          } else {
            p = getConvPt(pt);
            pt.setPt(p);
          }
          // A point outside the canvas is not drawn, but setArrowFlag may raise an arrow for it.
          if (setArrowFlag(p)) {
            // Finished points, or all points when hiCurFlag is off, become a small square: red if
            // getTop is true, otherwise white.
            if (pt.getFinished() || !hiCurFlag) {
              if (pt.getTop()) {
                pt.setColor("Red");
              } else {
                pt.setColor("White");
              }
              Color orcolor = pt.getColor();
              if (blinkflag) {
                float cl[] = new float[3];
                cl =
                  Color.RGBtoHSB(
                    orcolor.getRed(),
                    orcolor.getGreen(),
                    orcolor.getBlue(),
                    cl);
                // Brightness falls as the level rises: level 0 is full brightness and half of
                // maxCircleLevel gives 0.5, so the square pulses as its level cycles.
                float hlevel =
                  (float) (1.0
                    - ((float) pt.getLevel() / SkyCanvas.maxCircleLevel));
                Color nwcolor = Color.getHSBColor(cl[0], cl[1], hlevel);
                g.setColor(nwcolor);
              } else {
                g.setColor(orcolor);
              }
              g.fill3DRect(
                p.x - markrad / 2,
                p.y - markrad / 2,
                markrad,
                markrad,
                true);
            } else {
              // For an unfinished point, one cyan ring is drawn for every second level; at level 5
              // the rings (j = 0, 2, 4) have diameters 6, 12 and 18.
              for (int j = 0; j < pt.getLevel(); j += 2) {
                int srad = markrad + 2 + j * 3;
                g.setColor(Color.cyan);
                g.drawOval(
                  p.x - srad / 2,
                  p.y - srad / 2,
                  srad,
                  srad);
              }
              if (pt.getTop()) {
                g.setColor(Color.red);
              } else {
                g.setColor(Color.cyan);
              }
              g.fillOval(
                p.x - markrad / 2,
                p.y - markrad / 2,
                markrad,
                markrad);
            }

            // The crosshair position is written back to tracx and tracy so the next frame eases on
            // from it.
            if (pt.getSelected() && centerflag) {
              Point npt = paintCrossLine(g, pt, tracx, tracy);
              tracx = npt.x;
              tracy = npt.y;
            }
          }
        }
      }
    }
  }

  private Point getConvPt(PlotData pt) {
    return getConvPt(pt.getBgPower(), pt.getBgChisq());
  }

  /**
   * Maps a fit value linearly and a power value logarithmically to pixels. With hmin 0.1, hmax 10
   * and dwidth 400, power 1 lands at inmargin + 200; with vmax 20 and dheight 300, fit 10 lands at
   * outmargin + 150.
   */
  private Point getConvPt(double xval, double yval) {
    int y = outmargin + (int) ((1 - yval / vmax) * dheight);
    int x =
      inmargin
        + (int) (
          (Math.log(xval) - Math.log(hmin))
            / (Math.log(hmax) - Math.log(hmin))
            * dwidth);
    return new Point(x, y);
  }

  /**
   * Returns true only when the point lies inside the canvas. A point past the right edge raises
   * the right arrow, and one above the top raises the up arrow; points off the left or bottom are
   * only hidden. The down and left arrows are raised whenever their axis is above its minimum, so
   * they can shrink the range.
   */
  private boolean setArrowFlag(Point p) {
    boolean retflag = true;
    if (p.x < 0) {
      retflag = false;
    }
    else if (p.x > getSize().width) {
      retflag = false;
      arrowflag[A_RIGHT] = true;
    }
    if (p.y < 0) {
      retflag = false;
      arrowflag[A_UP] = true;
    }
    else if (p.y > getSize().height) {
      retflag = false;
    }
    if (vmax > vminmax) {
      arrowflag[A_DOWN] = true;
    }
    if (hmax > hminmax) {
      arrowflag[A_LEFT] = true;
    }
    return retflag;
  }

  private void resetArrowFlag() {
    for (int i = 0; i < arrowflag.length; i++) {
      arrowflag[i] = false;
    }
  }

  /**
   * Rebuilds all four triangles from the current size on every frame. Up sits at the top centre
   * with down just below it; right sits at the middle of the right edge with left just inside it.
   * Only flagged ones are drawn, but clickForScroll reads the polygons and flags from the latest
   * paint.
   */
  private void paintArrow(Graphics g) {
    for (int i = 0; i < arrowpol.length; i++) {
      arrowpol[i] = null;
    }

    int arrowwidth = 20;
    int arrowheight = 10;

    Dimension d = getSize();
    arrowpol[A_UP] = new Polygon();
    arrowpol[A_UP].addPoint(d.width / 2 - arrowwidth / 2, arrowheight);
    arrowpol[A_UP].addPoint(d.width / 2, 0);
    arrowpol[A_UP].addPoint(d.width / 2 + arrowwidth / 2, arrowheight);

    arrowpol[A_DOWN] = new Polygon();
    arrowpol[A_DOWN].addPoint(
      d.width / 2 - arrowwidth / 2,
      arrowheight + vgap);
    arrowpol[A_DOWN].addPoint(
      d.width / 2,
      arrowheight * 2 + vgap);
    arrowpol[A_DOWN].addPoint(
      d.width / 2 + arrowwidth / 2,
      arrowheight + vgap);

    arrowpol[A_RIGHT] = new Polygon();
    arrowpol[A_RIGHT].addPoint(d.width, d.height / 2);
    arrowpol[A_RIGHT].addPoint(
      d.width - arrowheight,
      d.height / 2 - arrowwidth / 2);
    arrowpol[A_RIGHT].addPoint(
      d.width - arrowheight,
      d.height / 2 + arrowwidth / 2);

    arrowpol[A_LEFT] = new Polygon();
    arrowpol[A_LEFT].addPoint(
      d.width - arrowheight * 2 - hgap,
      d.height / 2);
    arrowpol[A_LEFT].addPoint(
      d.width - arrowheight - hgap,
      d.height / 2 - arrowwidth / 2);
    arrowpol[A_LEFT].addPoint(
      d.width - arrowheight - hgap,
      d.height / 2 + arrowwidth / 2);

    g.setColor(Color.yellow);

    for (int i = 0; i < arrowpol.length; i++) {
      if (arrowflag[i]) {
        g.drawPolygon(arrowpol[i]);
      }
    }

  }

  /**
   * The tracx and tracy parameters hide the fields of the same name; the eased position is
   * returned for the caller to store.
   */
  private Point paintCrossLine(
    Graphics g,
    PlotData pt,
    int tracx,
    int tracy) {
    Point ppt = getConvPt(pt);
    Dimension d = getSize();
    g.setColor(Color.pink);
    int len = markrad * 2;
    double alpha = 0.7;
    // Each frame moves 70% of the way toward the target: from 100 toward 200 gives 170.
    tracx =
      (int) (ppt.x * alpha + tracx * (1 - alpha));
    tracy =
      (int) (ppt.y * alpha + tracy * (1 - alpha));
    g.drawRect(
      tracx - (int) (len * 0.5),
      tracy - (int) (len * 0.5),
      len,
      len);
    g.drawLine(
      tracx,
      0,
      tracx,
      tracy - (int) (len * 0.5));
    g.drawLine(
      tracx,
      d.height,
      tracx,
      tracy + (int) (len * 0.5));
    g.drawLine(
      0,
      tracy,
      tracx - (int) (len * 0.5),
      tracy);
    g.drawLine(
      d.width,
      tracy,
      tracx + (int) (len * 0.5),
      tracy);
    return new Point(tracx, tracy);
  }

  private void clearPtData() {
    for (int i = 0; i < datavect.size(); i++) {
      PlotData pt = (PlotData) datavect.elementAt(i);
      pt.setPt(null);
    }
  }

  /**
   * Looks for cached point positions within 8 pixels of the click in a 16 by 16 square, using the
   * last drawn positions.
   */
  void GDCanvas_MouseClicked(MouseEvent event) {
    // crowded data check
    Point ept = event.getPoint();
    int cl = markrad * 2;

    Rectangle checkrect =
      new Rectangle(
        ept.x - cl,
        ept.y - cl,
        cl * 2,
        cl * 2);

    Vector cvect = new Vector();
    for (int i = 0; i < datavect.size(); i++) {
      PlotData pt = (PlotData) datavect.elementAt(i);
      Point ppt = pt.getPt();
      if (ppt != null && checkrect.contains(ppt)) {
        cvect.addElement(pt);
      }
    }

    PlotData selpt = null;
    // With exactly one candidate it is chosen even if already selected. Otherwise the nearest
    // unselected candidate wins, measured at its freshly computed position and only under a
    // squared distance of 256; no candidates means none is chosen.
    if (cvect.size() != 1) {
      int mind = cl * 2 * cl * 2;
      for (int i = 0; i < cvect.size(); i++) {
        PlotData pt = (PlotData) cvect.elementAt(i);
        if (!pt.getSelected()) {
          Point dpt = getConvPt(pt);
          int dx = ept.x - dpt.x;
          int dy = ept.y - dpt.y;
          int d = dx * dx + dy * dy;
          if (d < mind) {
            mind = d;
            selpt = pt;
          }
        }
      }
    } else {
      selpt = (PlotData) cvect.elementAt(0);
    }

    // A click that picks no point is treated as a possible arrow click.
    if (selpt != null) {
      boss.selectData(selpt.getOrgData());
    } else {
      clickForScroll(ept);
    }

    // Runs after every click, whether or not anything was selected.
    boss.resetSleepThread();
  }

  /**
   * Only the first flagged arrow containing the click acts. Up and down move vmax by 10, with a
   * floor at vminmax; right and left multiply or divide hmax by 10, with a floor at hminmax.
   */
  private void clickForScroll(Point pt) {
    for (int i = 0; i < arrowpol.length; i++) {
      Polygon pol = arrowpol[i];
      if (arrowflag[i]) {
        if (pol != null && pol.contains(pt)) {
          switch (i) {
            case A_UP :
              vmax += 10;
              break;
            case A_DOWN :
              vmax -= 10;
              if (vmax < vminmax) {
                vmax = vminmax;
              }
              break;
            case A_RIGHT :
              hmax *= 10;
              break;
            case A_LEFT :
              hmax /= 10;
              if (hmax < hminmax) {
                hmax = hminmax;
              }
              break;
          }
          // The cached positions were for the old scale, so they are cleared to make finished
          // points recompute before being drawn.
          clearPtData();
          repaint();
          break;
        }
      }
    }
  }

  /**
   * The plot area changes with the size, so the cached point positions no longer match.
   */
  void GDCanvas_ComponentResized(ComponentEvent event) {
    clearPtData();
  }
}
