/**
 * Draws a sky map onto an AWT Graphics: nodes held as PointData (ring glyphs tinted by progress,
 * text labels, bar patterns, particles and a tracking crosshair), plus stars, constellation names
 * and lines, and a coordinate grid. Every position goes through mapToCanvasWithClip, then
 * mapToCanvas, then calcMapToCanvas, which projects RA/Dec according to paintmode and offsets the
 * result from the centre of the sky-map area; the device point is cached on the DPos while the
 * view is still. Callers should run checkMovement once per frame, because moveflag is set whenever
 * the view centre, view angle, canvas size, paint mode or mouse state changes, and clears only
 * after several unchanged calls. While moveflag is set, cached points are recomputed and simpler
 * glyphs are drawn. setVde and setVangle also clamp the centre declination in mode 2.
 */
public class SkyPainter {
  // paint Constellation Line,pattern

  static double [] bbtable = {0,0,0.2,0.4,0.6,0.8,1.0,1.0,1.0,1.0,1.0};
  /**
   * Indexed by ring level: saturation (bbtable) rises and brightness (brtable) falls with level,
   * and most callers add 0.2 to brightness and cap it at 1.0; brtable has ten entries, so any
   * level used as an index must stay within 0..9.
   */
  static double [] brtable = {1.0,0.9,0.8,0.8,0.7,0.6,0.5,0.4,0.2,0};
  /**
   * Scale for every symbol size in pixels; setSybSize sets it to 1.0, 0.8 or 0.5.
   */
  double sybVolume = 1.0;           // sybSize
  final static int smallRadius = 6;
  /**
   * Pixels of ring diameter per node level, for example level 4 at scale 1.0 gives a 12-pixel
   * outer ring.
   */
  final int ingSizeFactor = 3;
  /**
   * Count and spread passed to PointData.addParticle when a node reaches its final level.
   */
  final int particleNo = 50;
  final int particleRad = 100;
  SkyCanvas boss;
  /**
   * Selects the projection in calcMapToCanvas (0 to 3); it also decides whether leapP suppresses
   * wrapping lines and whether adjustVde clamps the centre.
   */
  int paintmode = 0;
  /**
   * Mode recorded at the previous checkMovement, so a mode switch counts as movement.
   */
  int pre_paintmode = paintmode;
  boolean gridFlag = true;
  boolean topFlag = true;
  /**
   * 2 hides all constellation lines, 1 hides lines of constellations with rank above 0, and any
   * other value draws them all.
   */
  int cstmode = 1;
  /**
   * 1 draws short names, 0 draws full names, and any other value draws no name.
   */
  int cstnamemode = 1;

  int calccount = 0;
  /**
   * Sweep position for paintGPattern; a single field shared by every node, advanced by 2 on each
   * call that draws a chart.
   */
  int gpcount = 0;
  /**
   * View centre right ascension in radians; it is compared against multiples of Math.PI
   * throughout.
   */
  double  vra;          // center
  double  prev_vra;
  double  vde;
  double  prev_vde;
  /**
   * View angle in radians (setVangle converts from degrees); it sets the zoom in modes 1 and 2 and
   * the grid tick size.
   */
  double  vangle;
  double  prev_vangle;
  java.awt.Dimension pre_dimension;
  /**
   * Consecutive unchanged checkMovement calls, capped at movelessValue.
   */
  int movelesscount = 0;
  final int movelessValue = 3;
  boolean moveflag = false;
  boolean pre_moveflag = moveflag;
  /**
   * Stars whose br exceeds this are skipped; lower br draws a larger glyph.
   */
  double starBrVal = 5.0;
  boolean tailflag = true;
  /**
   * HSB brightness of star trails, chosen by setTailBr.
   */
  double tailbr = 1.0;
  MyClipper mycp;

  int [][] x_line = {{1,0,-3,-2},
                     {1,-2,-3,0},
                     {-1,0,3,2},
                     {-1,2,3,0}};
  int [][] y_line = {{1,-2,-3,0},
                     {-1,0,3,2},
                     {-1,-2,3,0},
                     {1,0,-3,-2}};
  int [] x_vect = {1,1,-1,-1};
  int [] y_vect = {1,-1,-1,1};
  int phase_no = 0;

  SkyPainter(SkyCanvas tboss){
    boss = tboss;
    mycp = new MyClipper();
  }

  /**
   * Canvas size, used for point clipping; projection uses getSkyMapSize instead.
   */
  java.awt.Dimension getSize(){
    return boss.getSize();
  }

  java.awt.Dimension getSkyMapSize(){
    return boss.getSkyMapSize();
  }

  public void paintIngNode(PointData pt, java.awt.Graphics g, int cpaintmode){
    // Clearing the cached device points forces this node to be reprojected on every call, whatever
    // moveflag says.
    pt.resetDPoints();
    DPos tpt = pt.getPoint();
    java.awt.Point ppt = mapToCanvasWithClip(tpt);
    if(ppt == null){
      pt.resetDPoints();
      return;
    }
    // While moving in any mode other than 0, a single disc replaces the detailed rings and the top
    // ring is skipped.
    if(moveflag && paintmode != 0){
      paintSimpleINode(pt,ppt,g);
    }else{
      if(cpaintmode == 0)
        paintNNode(pt,ppt,g);
      else if (cpaintmode == 1) 
        paintWNode(pt,ppt,g);
      else if (cpaintmode == 2) 
        paintBWNode(pt,ppt,g);
      else if (cpaintmode == 3) 
        paintLineNode(pt,ppt,g);
      // A cpaintmode outside 0..3 draws no body, but the top ring can still appear.
      if (pt.getTop() && topFlag){
        paintTopRing(pt,g,ppt,
                     (int)(boss.maxCircleLevel* ingSizeFactor*sybVolume)+4);
      }
    }
  }
  private void paintTopRing(PointData pt, java.awt.Graphics g, 
                            java.awt.Point ppt,int radius){

    for (int i=0;i<3;i++){
      // Ring brightness alternates between 1-level/max and level/max; for example level 2 with
      // maxCircleLevel 10 gives 0.8, 0.2, 0.8 for the three diamonds.
      double cratio = 1.0- (float)pt.getLevel()/boss.maxCircleLevel;
      if (i%2 ==1)
        cratio = 1.0 -cratio;
      java.awt.Color orcolor = java.awt.Color.pink;
      float [] cl = new float[3];
      cl = java.awt.Color.RGBtoHSB(orcolor.getRed(), orcolor.getGreen(), 
                                   orcolor.getBlue(),cl);
      java.awt.Color nwcolor =
        java.awt.Color.getHSBColor(cl[0], cl[1], (float)cratio);
      g.setColor(nwcolor);
      // Half-diagonal of each diamond grows by one pixel per pass; radius 34 gives 25, 26 and 27.
      int length= (int) (radius  /Math.sqrt(2))+ i+1;
      g.drawLine(ppt.x, ppt.y+length, ppt.x+length, ppt.y);
      g.drawLine(ppt.x+length, ppt.y, ppt.x, ppt.y-length);
      g.drawLine(ppt.x, ppt.y-length, ppt.x-length, ppt.y);
      g.drawLine(ppt.x-length, ppt.y, ppt.x, ppt.y+length);
    }
  }

  private void paintSimpleINode(PointData pt,java.awt.Point ppt, 
                               java.awt.Graphics offgraphics){
    int level = 3;
    // Fixed level 3 gives saturation 0.4 and brightness 0.8+0.2 = 1.0.
    double bb = bbtable[level];
    double br = brtable[level]+0.2;
    if(br>1.0)
      br=1.0;
    double ph;
    // Hue falls from 0.5 at progress 0 to 0 at progress 1, so a node's colour shifts as its
    // progress value rises.
    ph = (1-pt.getProgValue())/2;
    offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,(float)bb,
                                                    (float)br));
    // The oval size is a diameter: 18 pixels at scale 1.0, offset by half so it centres on the
    // point.
    int rad = (int)(18*sybVolume);
    int x = ppt.x - (int)(rad*0.5);
    int y = ppt.y - (int)(rad*0.5);
    offgraphics.fillOval(x,y,rad, rad);
    return;
  }

  private void paintNNode(PointData pt, java.awt.Point ppt, 
                          java.awt.Graphics offgraphics){
    // paint N Node
    int ptlevel = pt.getLevel();
    // Concentric circles step down by 2 pixels of diameter to a dot; each takes its colour from
    // the level its size corresponds to.
    for(int rad=(int)(ptlevel* ingSizeFactor*sybVolume);rad>=0;
        rad-=2){
      // Level 4 at scale 1.0 gives diameters 12, 10, 8, 6, 4, 2, 0 and table indices 4, 3, 2, 2,
      // 1, 0, 0.
      int level = (int)(rad/(ingSizeFactor*sybVolume));
      double bb = bbtable[level];
      double br = brtable[level]+0.2;
      if(br>1.0)
        br=1.0;
      double ph;
      ph = (1-pt.getProgValue())/2;
      offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,(float)bb,
                                                      (float)br));
      // x,y is top-left position
      int x = ppt.x - (int)(rad*0.5);
      int y = ppt.y - (int)(rad*0.5);
      offgraphics.drawOval(x,y,rad, rad);
    }
    return;
  }

  private void paintWNode(PointData pt, java.awt.Point ppt, 
                          java.awt.Graphics offgraphics){
    // paint W Node
    int offset = java.util.Calendar.getInstance().get( java.util.Calendar.SECOND );
    if(offset>30)
      offset = 60-offset;
    // The squeeze ratio ranges 0.75..1.0; offset 15 gives 0.875.
    double mvalue = 0.75+offset/120.0;

    // Each ring is drawn as two crossed ellipses, one narrowed horizontally and one vertically,
    // split into 36-degree arcs.
    for(int i=0;i<boss.maxCircleLevel;i++){
      int rad=(int)(i*ingSizeFactor*sybVolume);
      int modrad = (int) (rad *mvalue);
      for(int k=0;k<boss.maxCircleLevel;k++){
        // Adding the node level and ring number rotates the colour sequence from ring to ring; the
        // index stays below maxCircleLevel.
        int index = (pt.getLevel()+k+i)%boss.maxCircleLevel;
        int da = 36;
        double bb = bbtable[index];
        double br = brtable[index];
        double ph;
        ph = (1-pt.getProgValue())/2;
        offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,(float)bb,
                                                        (float)br));
        int x = ppt.x - 0;
        int y = ppt.y - 0;
        // Arc starts on the horizontal-squeezed ellipse are shifted by the seconds offset, so they
        // turn over time; the other ellipse runs its segments in reverse order without a shift.
        offgraphics.drawArc(x-modrad/2,y-rad/2,modrad,rad, k*da+offset,da);
        offgraphics.drawArc(x-rad/2,y-modrad/2,rad,modrad, 
                            (boss.maxCircleLevel-1-k) *da,da);
      }
    }
  }

  private void paintBWNode(PointData pt, java.awt.Point ppt, 
                           java.awt.Graphics offgraphics){

    // paint BW Node
    if(!pt.hasRingsP()){
      // Rings are built lazily on first paint, and every later paint rotates them before drawing,
      // so each call advances the animation.
      pt.initRings();
    }
    java.util.Vector rings = pt.getRings();
    pt.rotate();
    for(int i= 0; i<rings.size();i++){
      double bb = bbtable[i];
      double br = brtable[i]+0.2;
      if(br>1.0)
        br=1.0;
      double ph;
      ph = (1-pt.getProgValue())/2;
      offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,(float)bb,
                                                      (float)br));
      SRing sr = (SRing)rings.elementAt(i);
      // Diameters grow by 2 pixels per ring, starting from maxCircleLevel pixels at scale 1.0.
      int rad=(int)((boss.maxCircleLevel+i*2)*sybVolume);
      int x = ppt.x - (int)(rad*0.5);
      int y = ppt.y - (int)(rad*0.5);
      java.util.Vector infovect = sr.getInfoVect();
      for(int j=0;j<infovect.size();j++){
        java.awt.Point npt = (java.awt.Point)infovect.elementAt(j);
        // Each info point packs an arc: x is the start angle and y the extent, both in degrees as
        // drawArc expects.
        offgraphics.drawArc(x,y,rad,rad,npt.x,
                            npt.y);
      }
    }
  }

  private void paintLineNode(PointData pt, java.awt.Point ppt, 
                             java.awt.Graphics offgraphics){
    // Colour comes from the node's own level; the outline is then drawn edge by edge.
    int level = pt.getLevel();
    double bb = bbtable[level];
    double br = brtable[level]+0.2;
    if(br>1.0)
      br=1.0;
    double ph;
    ph = (1-pt.getProgValue())/2;
    offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,(float)bb,
                                                    (float)br));
    paintLineANode(pt, ppt, offgraphics, true, true);
  }

  public void paintEdNode(PointData pt, java.awt.Graphics g, 
                          int apaintmode, int ablinkmode,boolean oflag){
    // Blink modes 2 and 3 dim the node colour by level: level 3 of 10 keeps hue and saturation
    // with brightness 0.7.
    if(ablinkmode == 3 || ablinkmode == 2){
      java.awt.Color orcolor = pt.getColor();
      float [] cl = new float[3];
      cl = java.awt.Color.RGBtoHSB(orcolor.getRed(), orcolor.getGreen(), 
                                   orcolor.getBlue(),cl);
      java.awt.Color nwcolor =
        java.awt.Color.getHSBColor(cl[0], cl[1], 
                                   (float)(1.0-(float)pt.getLevel() / 
                                           boss.maxCircleLevel));
      g.setColor(nwcolor);
    }else{
      g.setColor(pt.getColor());
    }
    java.awt.Point ppt = mapToCanvasWithClip(pt.getPoint());
    if(ppt==null){
      pt.resetDPoints();
      return;
    }
    // While moving, cached points are cleared so they are recomputed; mode 0 draws nothing and
    // other modes draw a small asterisk.
    if(moveflag){
      pt.resetDPoints();
      if(paintmode == 0)
        ;
      else{
        paintSimpleANode(ppt, g);
      }
    }else{
      if(apaintmode == 0)
        paintCircleANode(pt, ppt, g, oflag);
      else if(apaintmode == 1)
        paintSquareANode(pt, ppt, g, oflag);
      else if(apaintmode == 2)
        paintDiaANode(pt, ppt, g, oflag);
      else if(apaintmode == 3)
        paintLineANode(pt, ppt, g, oflag, false);

      // The top-ring radius here is based on the small node size rather than on the ring count.
      if (pt.getTop() && topFlag){
        paintTopRing(pt,g,ppt,
                     (int)(smallRadius*sybVolume)+4);
      }
    }

  }
  private void paintSimpleANode(java.awt.Point ppt, java.awt.Graphics g){

    int x = ppt.x;
    int y = ppt.y;
    // At scale 1.0 the arms are 2 pixels long (int of 2.4) and the diagonals 1 pixel (int of 1.8).
    int delta = (int) (smallRadius *0.4*sybVolume);
    int ddelta = (int) (smallRadius *0.3*sybVolume);
    g.drawLine(x, y-delta, x, y+delta);
    g.drawLine(x-delta, y, x+delta, y);
    g.drawLine(x-ddelta, y-ddelta, x+ddelta, y+ddelta);
    g.drawLine(x-ddelta, y+ddelta, x+ddelta, y-ddelta);
    return;
  }

  private void paintCircleANode(PointData pt,java.awt.Point ppt, 
                                java.awt.Graphics offgraphics, boolean flag){
    // paint a Node
    int rad = (int)(smallRadius *sybVolume);
    int x = ppt.x;
    int y = ppt.y;
    // x,y is top-left position
    x -= rad/2;
    // Subtracting half the diameter turns the centre into the top-left corner that fillOval and
    // drawOval expect.
    y -= rad/2;
    if(flag)
      offgraphics.fillOval(x,y,rad, rad);
    else
      offgraphics.drawOval(x,y,rad, rad);
  }
  private void paintSquareANode(PointData pt,java.awt.Point ppt, 
                                java.awt.Graphics offgraphics, boolean flag){
    // paint nearly s Node
    int rad = (int)(smallRadius *sybVolume);
    int x = ppt.x;
    int y = ppt.y;
    // x,y is top-left position
    x -= rad/2;
    y -= rad/2;
    // A filled square is drawn raised; an outline is drawn sunken.
    if(flag)
      offgraphics.fill3DRect(x,y,rad, rad,true);
    else
      offgraphics.draw3DRect(x,y,rad, rad,false);
    return;
  }
  private void paintDiaANode(PointData pt,java.awt.Point ppt, 
                             java.awt.Graphics offgraphics, boolean flag){
    // paint b Node
    int x = ppt.x;
    int y = ppt.y;
    int delta = (int) (smallRadius *0.4*sybVolume);
    int ll = (int) (smallRadius *sybVolume);
    // When filled, an asterisk with 4-pixel axis arms at scale 1.0 (int of 6*0.7) is drawn, not a
    // filled shape.
    if(flag){
      ll= (int)(ll*0.7);
      offgraphics.drawLine(x, y-ll, x, y+ll);
      offgraphics.drawLine(x-ll, y, x+ll, y);
      offgraphics.drawLine(x-delta, y-delta, x+delta, y+delta);
      offgraphics.drawLine(x-delta, y+delta, x+delta, y-delta);
    }else{
      // The outline is an eight-point star: tips ll pixels out on the axes, inner corners at
      // delta/2 on the diagonals (1 pixel at scale 1.0).
      delta = delta/2;
      java.awt.Polygon rect=new java.awt.Polygon();
      rect.addPoint(x+ll 	   , y        );
      rect.addPoint(x+delta , y+delta);
      rect.addPoint(x	   , y+ll 	);
      rect.addPoint(x-delta , y+delta);
      rect.addPoint(x-ll 	   , y        );
      rect.addPoint(x-delta , y-delta);
      rect.addPoint(x	   , y-ll 	);
      rect.addPoint(x+delta , y-delta);
      offgraphics.drawPolygon(rect);
    }
  }
  private void paintLineANode(PointData pt,java.awt.Point ppt, 
                              java.awt.Graphics offgraphics, 
                              boolean flag,boolean fillflag){
    // paint  Node 
    java.util.Vector bg= new java.util.Vector();
    // The area data supplies the outline vertices in sky coordinates; with none, nothing is drawn.
    pt.getAreaData(bg);
    if (bg.size()==0)
      return;
    java.awt.Polygon rect=new java.awt.Polygon();
    TDPoint spt = ((DPos)bg.elementAt(0)).getPoint();
    for(int i=1;i<=bg.size();i++){
      DPos pos;
      // The last step goes back to the first vertex, which closes the outline.
      if(i==bg.size()){
        pos = (DPos)bg.elementAt(0);
      }else{
        pos = (DPos)bg.elementAt(i);
      }
      TLine tl = new TLine(spt, pos.getPoint());
      // Edges go through drawLine, so seam suppression and clipping apply; nothing is drawn when
      // flag is false.
      if(flag){
        drawLine(offgraphics,offgraphics.getColor(),tl);
      }
      spt = pos.getPoint();
    }
    return;
  }

  public void paintTermParticle(PointData pt, java.awt.Graphics offgraphics){
    // paint the particles near the image
    double prog = pt.getProgValue();
    // An off-canvas node skips particle creation as well as drawing.
    java.awt.Point ppt = mapToCanvasWithClip(pt.getPoint());
    if(ppt==null)
      return;
    int ptlevel = pt.getLevel();
    // Particles are spawned only above 0.96 progress and at the last ring level.
    if(prog>0.96&& ptlevel == boss.maxCircleLevel-1 ){
      pt.addParticle(ppt,particleNo,particleRad,ptlevel*ingSizeFactor);
    }
    double bb = bbtable[ptlevel];
    double ph;
    ph = (1-prog)/2;
    java.util.Vector ptvect = pt.getPtVect();
    for(int j=0;j<ptvect.size();j++){
      ParticleData prt = (ParticleData)ptvect.elementAt(j);
      // Each particle streak uses the node's progress hue, with brightness set by its remaining
      // life value.
      offgraphics.setColor(java.awt.Color.getHSBColor((float)ph,
                                                      (float)bb,
                                                      (float)prt.getLifeValue()));
      offgraphics.drawLine(prt.getX(),prt.getY(), prt.getTX(),prt.getTY());
    }
  }

  public void paintProgValue(PointData pt, java.awt.Graphics offgraphics){
    // paintvalue of prog/cpu
    if(moveflag && paintmode != 0)
      return;
    // Up to three lines are drawn beside the node: progress above, CPU below, and the bracketed
    // remainder below that when present.
    java.awt.FontMetrics fm = offgraphics.getFontMetrics();
    boolean clearflag = pt.getSelected();
    String cpustr = pt.getCpuString();
    String progstr = pt.getProgString();
    String remainstr = pt.getRemainCpuString();
    if(remainstr!=null)
      remainstr = "(+" + remainstr + ")";

    // Only the progress and CPU widths decide the side; the remainder string is not measured.
    int strw = Math.max(fm.stringWidth(cpustr),fm.stringWidth(progstr));
    int strh = fm.getLeading()+fm.getAscent();
    int rstrh = strh+fm.getDescent();
    int margin = 3;
    // The labels clear the largest ring plus a 3-pixel margin; 10 levels give an 18-pixel offset.
    int xoffset = boss.maxCircleLevel*ingSizeFactor/2+margin;
    java.awt.Dimension d = getSkyMapSize();

    java.awt.Point ppt = mapToCanvasWithClip(pt.getPoint());
    if(ppt==null)
      return;
    boolean rflag = false;
    // Labels go to the right if they fit inside the sky-map width; otherwise each line is
    // right-aligned on the left of the node.
    if(ppt.x+strw+xoffset<d.width)
      rflag = true;
    int x=0,y=0;
    if(rflag){
      x = ppt.x+xoffset;
    }else{
      x = ppt.x-xoffset-fm.stringWidth(progstr);
    }
    y = ppt.y-margin;
    offgraphics.setColor(java.awt.Color.black);
    // Selected nodes get a black box behind each line so the text stays readable over other
    // drawing.
    if(clearflag){
      offgraphics.fillRect(x,y-strh,fm.stringWidth(progstr),rstrh);
    }
    offgraphics.setColor(java.awt.Color.pink);
    offgraphics.drawString(progstr,x,y);
    if(rflag){
      x = ppt.x+xoffset;
    }else{
      x = ppt.x-xoffset-fm.stringWidth(cpustr);
    }
    // Lines are stacked by leading plus ascent, and descent is included only in the height of the
    // background box.
    y = ppt.y+strh;
    offgraphics.setColor(java.awt.Color.black);
    if(clearflag){
      offgraphics.fillRect(x,y-strh,fm.stringWidth(cpustr),rstrh);
    }
    offgraphics.setColor(java.awt.Color.pink);
    offgraphics.drawString(cpustr,x,y);

    if(remainstr!=null){
      if(rflag){
        x = ppt.x+xoffset;
      }else{
        x = ppt.x-xoffset-fm.stringWidth(remainstr);
      }
      y = ppt.y+2*strh;
      offgraphics.setColor(java.awt.Color.black);
      if(clearflag){
        offgraphics.fillRect(x,y-strh,fm.stringWidth(remainstr),rstrh);
      }
      offgraphics.setColor(java.awt.Color.pink);
      offgraphics.drawString(remainstr,x,y);
    }
  }
  public void paintGPattern(PointData pt, java.awt.Graphics offgraphics){
    // paint  pattern near bpoint
    java.util.Vector bgpot = pt.getBgpot();
    // Nodes with no pattern data draw nothing and leave the sweep counter unchanged.
    if(bgpot==null)
      return;

    java.awt.Point ppt = mapToCanvasWithClip(pt.getPoint());
    if(ppt==null)
      return;
    double maxval = 0;
    int rwidth;
    // Null samples count as 0; the largest sample scales the chart to 40 pixels high.
    for(int i=0;i<bgpot.size();i++){
      Double ddt = (Double)bgpot.elementAt(i);
      double mval = 0;
      if(ddt!=null)
        mval = ddt.doubleValue();
      if(mval>maxval)
        maxval=mval;
    }
    int rheight = 40;
    rwidth = 6;
    java.awt.Dimension d = getSkyMapSize();
    if(maxval>0){
      java.awt.FontMetrics fm = offgraphics.getFontMetrics();

      // The chart baseline sits below the rings with room for one text line, presumably clearing
      // the labels.
      int y = ppt.y + rheight + boss.maxCircleLevel* ingSizeFactor/2+ fm.getHeight();
      int x = ppt.x -(bgpot.size()*rwidth)/2;

      // The chart is centred under the node, then shifted to stay within 0..width of the sky map.
      if(x<0)
        x=0;
      else if(x+bgpot.size()*rwidth > d.width){
        x = d.width -bgpot.size()*rwidth;
      }
      int org_x = x;
      int dy= y;
      int o_dy= y;
      for(int i=0;i<bgpot.size();i++){
        double br=0.5;
        // Bars before the sweep position are drawn bright and the rest dimmer.
        if(i<gpcount){
          br=1.0;
        }
        offgraphics.setColor(java.awt.Color.getHSBColor(0,0.9f,(float)br));
        Double ddt = (Double)bgpot.elementAt(i);
        double mval = 0;
        if(ddt!=null)
          mval = ddt.doubleValue();

        o_dy = dy;
        // Bars form a step line: a vertical rise from the previous height, then a 6-pixel
        // horizontal top.
        dy = y - (int)(mval/maxval*rheight);
        offgraphics.drawLine(x,o_dy, x, dy);
        offgraphics.drawLine(x,dy,x+rwidth,dy);
        x+=rwidth;
      }
      // The mean and power guide lines appear only once the sweep has covered every bar.
      if(gpcount >= bgpot.size() && 
         pt.getBgTrueMean()>0){
        offgraphics.setColor(java.awt.Color.lightGray);
        dy = y - (int)(pt.getBgTrueMean()/maxval*rheight);
        offgraphics.drawLine(org_x,dy,x,dy);
        dy =  y - (int)(pt.getBgPower()/maxval*rheight);
        offgraphics.drawLine(org_x,dy,x,dy);
      }
      // With 10 samples the counter runs 0, 2, ... 20, then resets, so the full chart with guide
      // lines holds for six calls.
      gpcount+=2;
      if(gpcount>bgpot.size()*2)
        gpcount=0;
    }
    return;
  }

  public java.awt.Point paintCrossLine(java.awt.Graphics g,
                                       PointData pt,
                                       int tracx,int tracy){
    // An off-canvas node returns (0,0), which the caller then passes back as the next trail
    // position.
    java.awt.Point ppt = mapToCanvasWithClip(pt.getPoint());
    if(ppt==null)
      return new java.awt.Point();

    java.awt.Dimension d = getSkyMapSize();
    g.setColor(java.awt.Color.yellow);

    int len = boss.maxCircleLevel * ingSizeFactor;
    double alpha = 0.7;
    // Eases toward the node by 70% per call: target x 100 from previous 50 gives 85; the result is
    // returned for the next call.
    tracx = (int) (ppt.x * alpha + tracx * (1-alpha));
    tracy = (int) (ppt.y * alpha + tracy * (1-alpha));
    g.drawRect(tracx-(int)(len*0.5),tracy-(int)(len*0.5),len,len);
    g.drawLine(tracx, 0, tracx, tracy-(int)(len*0.5));
    g.drawLine(tracx, d.height, tracx, tracy+(int)(len*0.5));
    g.drawLine(0, tracy, tracx-(int)(len*0.5), tracy);
    g.drawLine(d.width, tracy, tracx+(int)(len*0.5), tracy);
    return new java.awt.Point(tracx,tracy);
  }

  /////////////////////////////////////////////////////////////////

  public void paintStarData(java.awt.Graphics offgraphics, 
                            java.util.Vector starVect){
    // Stars must be StarData; each one is skipped if off-canvas or dimmer than starBrVal.
    for(int i=0;i<starVect.size();i++){
      StarData pt = (StarData)starVect.elementAt(i);
      // The previous cached point is read before mapToCanvasWithClip overwrites it, which is what
      // lets a trail join the old position to the new one.
      java.awt.Point npt = pt.getDPoint();
      java.awt.Point vp = mapToCanvasWithClip(pt.getPoint());
      if(vp==null)
        continue;
      offgraphics.setColor(java.awt.Color.white);
      double br = pt.getBr();
      if(br>starBrVal)
        continue;
      int x = vp.x;
      int y = vp.y;

      // Trails appear only while moving in modes 1 or 3 with trails on, and only for stars with br
      // below 4.5.
      if(moveflag && tailflag&&(paintmode==1 || paintmode ==3)){
        if(npt != null){
          if(br<4.5){
            offgraphics.setColor(java.awt.Color.getHSBColor(0,0,(float)tailbr));
            offgraphics.drawLine(x,y,npt.x,npt.y);
          }
        }
      }else{
        // Brightness classes: below 1 a 4-pixel disc, below 2 an 8-arm cross, below 3 a plus,
        // otherwise a single pixel.
        if(br<1.0){
          int dt=4;
          offgraphics.fillOval(x-dt/2, y-dt/2,dt,dt);
        }else if(br<2.0){
          offgraphics.drawLine(vp.x-2, y,  x+2, y);
          offgraphics.drawLine(x,y-2,x,y+2);
          offgraphics.drawLine(x-1,y-1,x+1,y+1);
          offgraphics.drawLine(x-1,y+1,x+1, y-1);
        }else if(br<3.0){
          offgraphics.drawLine(x,y-1,x,y+1);
          offgraphics.drawLine(x-1,y,x+1, y);
        }else{
          // Faint single-pixel stars are dropped while moving in modes 0 and 2, or when trails are
          // off.
          if(!moveflag)
            offgraphics.drawLine(x,y,x,y);
        }
      }
    }

  }

  public void paintCst(java.awt.Graphics g, java.util.Vector cstVect){
    for(int i=0;i<cstVect.size();i++){
      CstData cst = (CstData)cstVect.elementAt(i);
      // While moving, nothing is drawn; only the cached name point is cleared so it is reprojected
      // later.
      if(moveflag){
        cst.resetDPoint();
      }else{
        // paint its name
        DPos pt = cst.getNamePos();
        if(cstnamemode==1)
          drawString(g,pt,cst.getShortName(),java.awt.Color.cyan);
        else if(cstnamemode==0)
          drawString(g,pt,cst.getName(),java.awt.Color.cyan);
        // paint Line
        if(cstmode==2)
          continue;
        else if(cstmode==1 && cst.getRank()>0)
          continue;
        // Each constellation line is drawn in blue through drawLine.
        java.util.Vector lineVect = cst.getLineVect();
        for(int j=0;j<lineVect.size();j++){
          TLine ln = (TLine)lineVect.elementAt(j);
          drawLine(g,java.awt.Color.blue,ln);
        }
      }
    }
  }
  public void paintGrid(java.awt.Graphics g, java.util.Vector gridVect){
    if(!gridFlag)
      return;
    // While moving, ticks are skipped and the cached point is cleared, but labels below are still
    // drawn.
    for(int i=0;i<gridVect.size();i++){
      StarData spt = (StarData)gridVect.elementAt(i);
      DPos pt = spt.getPoint();
      if(moveflag){
        spt.resetDPoint();
      }else{
        // Tick half-length tracks the zoom: a 40-degree view (0.698 rad) gives about 0.0087 rad.
        double delta = vangle/80;
        TDPoint [] p = {null, null, null, null, null};
        p[0] = new TDPoint(pt.getRa()+delta,    pt.getDe()      );
        p[1] = new TDPoint(pt.getRa()-delta,      pt.getDe()  );
        p[2] = new TDPoint(pt.getRa(),     pt.getDe()+delta     );
        p[3] = new TDPoint(pt.getRa(),     pt.getDe()-delta     );
        drawLine(g,java.awt.Color.lightGray,new TLine(p[0],p[1]));
        drawLine(g,java.awt.Color.lightGray,new TLine(p[2],p[3]));
      }
      // Only points lying exactly on RA 0 or Dec 0 get a text label.
      if(pt.getDe()==0 || pt.getRa()==0)
        drawString(g,pt,spt.getStr(),java.awt.Color.lightGray);
    }
  }

  public void setVra(double val){
    vra = val;
  }
  public void setVde(double val){
    vde = val;
    adjustVde();
  }
  /**
   * Degrees are converted to radians, and in mode 2 vde is re-clamped for the new zoom.
   */
  public void setVangle(double val){
    vangle = val*Math.PI/180;
    adjustVde();
  }
  public double getVangle(){
    return vangle;
  }
  public double getRa(){
    return vra;
  }
  public double getDe(){
    return vde;
  }
  public void setPaintMode(int mode){
    // Forcing the count to its limit makes a repeated selection of the same mode settle at once,
    // while a different mode still registers as movement.
    pre_paintmode = paintmode;
    paintmode = mode;
    movelesscount = movelessValue;
    checkMovement();
  }
  public void setGridMode(boolean flag){
    gridFlag =flag;
  }
  public void setTopMode(boolean flag){
    topFlag =flag;
  }

  public void checkMovement(){
    // Sets moveflag as soon as anything changes; after that it takes three unchanged calls to
    // clear it.
    pre_moveflag = moveflag;
    java.awt.Dimension dim = getSize();
    // On the first call pre_dimension is null, so the check counts as movement.
    if((vra == prev_vra)&&(vde == prev_vde) && (vangle==prev_vangle) && 
       !boss.getMouseDownFlag() && dim.equals(pre_dimension) && 
       paintmode == pre_paintmode){
      movelesscount ++;
    }else{
      movelesscount = 0;
      moveflag = true;
    }
    // Counting 1, 2, 3 after a change clears moveflag on the third unchanged call, and the count
    // stays at 3.
    if(movelesscount >= movelessValue){
      movelesscount = movelessValue;
      moveflag = false;
    }
    prev_vra = vra;
    prev_vde = vde;
    pre_dimension = dim;
    prev_vangle = vangle;
    pre_paintmode = paintmode;
  }

  public void setCstMode(int val){
    cstmode = val;
  }
  public void setCstNameMode(int val){
    cstnamemode = val;
  }
  public void setStarBr(double val){
    starBrVal = val;
  }
  /**
   * Unknown names leave sybVolume unchanged and only print a message.
   */
  public void setSybSize(String str){
    if(str.equals("Standard") || str.equals("Normal")){
      sybVolume = 1.0;
    }else if(str.equals("Small")){
      sybVolume = 0.8;
    }else if(str.equals("VerySmall")){
      sybVolume = 0.5;
    }else if (str.equals("Normal")){ 
      sybVolume = 1.0;
    }else{
      System.out.println("Wao, we are in trouble for setSybSize with "+str);
    }
  }
  /**
   * Values 1 to 4 pick trail brightness 1.0, 0.9, 0.7 or 0.5; other values leave it unchanged.
   */
  public void setTailBr(int n){
    switch(n){
    case 1:
      tailbr = 1.0;
      break;
    case 2:
      tailbr = 0.9;
      break;
    case 3:
      tailbr = 0.7;
      break;
    case 4:
      tailbr = 0.5;
      break;
    default:
      System.out.println("outrange in setTailBr "+n);
    }
  }
  public void setStarTrace(boolean flag){
    tailflag = flag;
  }
  /////////////////////////////////////////////////////////////////

  private void drawString(java.awt.Graphics g,
                          DPos pt,
                          String str,
                          java.awt.Color cl){
    // Names and labels are drawn with their baseline at the projected point, and only when that
    // point is on the canvas.
    java.awt.Point vp = mapToCanvasWithClip(pt);
    if(vp!=null){
      g.setColor(cl);
      g.drawString(str,vp.x, vp.y);
    }
  }

  private void drawLine(java.awt.Graphics g,
                        java.awt.Color cl,
                        TLine ln){
    // Lines that would wrap across the RA seam are dropped whole, not split.
    if(leapP(ln)){
      return;
    }
    // Endpoints are projected without point clipping, so lines partly off-canvas still reach the
    // clipper.
    java.awt.Point p1 = mapToCanvas(ln.getP1());
    java.awt.Point p2 = mapToCanvas(ln.getP2());
    if(p1!=null && p2!=null){
      java.awt.Rectangle lr = null;
      // While moving, a line is drawn only if both ends lie inside the clip range, which avoids
      // clipping work.
      if(moveflag){
        if(mycp.clipPoint(p1) && mycp.clipPoint(p2))
          lr = new java.awt.Rectangle(p1.x,p1.y,p2.x, p2.y);
        else
          return;
      }else
        lr = mycp.lineclip(p1,p2);

      g.setColor(cl);
      // The Rectangle carries endpoints, not a size: x,y is one end and width,height is the other.
      g.drawLine(lr.x,
                 lr.y,
                 lr.width,
                 lr.height);
    }
    return;
  }

  private boolean leapP(TLine ln){
      // return true if the line crosses the RA opposite the view center
    if(paintmode!=2 && paintmode!=0)
      return false;
    // In mode 2 the seam is opposite the view centre; mode 0 always uses RA π; modes 1 and 3 never
    // suppress lines.
    double r_vra = vra+Math.PI;
    if(paintmode==0)
      r_vra = Math.PI;
    if(r_vra>Math.PI*2)
      r_vra=r_vra-Math.PI*2;

    // RAs are normalised to 0..2π, so the span test below can compare them directly.
    double ra1 = ln.getP1().getRa();
    if(ra1<0)
      ra1+=Math.PI*2;
    double ra2 = ln.getP2().getRa();
    if(ra2<0)
      ra2+=Math.PI*2;
    double minRa = Math.min(ra1,ra2);
    double maxRa = Math.max(ra1,ra2);
    // A span under π means the line runs the short way between its ends, and it crosses the seam
    // if the seam lies between them: with the seam at π, RA 3.0 to 3.3 is dropped.
    if(maxRa-minRa<Math.PI){
      if(maxRa>=r_vra && minRa <=r_vra)
        return true;
      else
        return false;
    }else{
      // A span of π or more means the short path wraps through 0/2π, so the line crosses the seam
      // when the seam lies outside the interval.
      if(r_vra>=maxRa || r_vra<=minRa)
        return true;
    }
    return false;
  }
  private boolean leapP2(TLine ln){
    if(paintmode!=2)
      return false;
    // return true if the line crosses the RA opposite the view center
    double r_vra = vra+Math.PI;
    if(r_vra>Math.PI*2)
      r_vra=r_vra-Math.PI*2;

    double ra1 = ln.getP1().getRa();
    double ra2 = ln.getP2().getRa();
    // Each endpoint's RA offset from the seam is wrapped into ±π; a sign change or a zero means
    // the line crosses the seam (mode 2 only).
    double radiff1 = ra1 - r_vra;
    if(Math.abs(radiff1)>Math.PI){
      if(radiff1>0){
        radiff1 = Math.abs(radiff1) - 2*Math.PI;
      }else{
        radiff1 = 2*Math.PI-Math.abs(radiff1) ;
      }
    }
    double raddif2 = ra2 - r_vra;
    if(Math.abs(raddif2)>Math.PI){
      if(raddif2>0){
        raddif2 = Math.abs(raddif2) - 2*Math.PI;
      }else{
        raddif2 = 2*Math.PI-Math.abs(raddif2) ;
      }
    }
    if (radiff1 * raddif2<=0){
      return true;
    }	
    return false;
  }

  /**
   * The clip range applies only to line clipping in drawLine; point clipping uses the canvas size.
   */
  public void setClipRange(java.awt.Dimension d){
    mycp.setClipRange(d);
  }

  public java.awt.Point mapToCanvasWithClip(DPos pt){
    java.awt.Point ppt = mapToCanvas(pt);
    if(clipPoint(ppt)){
      return ppt;
    }else{
      // Clearing the cache for an off-canvas point forces it to be recomputed when it next
      // appears.
      pt.resetDPoint();
      return null;
    }
  }

  private boolean clipPoint(java.awt.Point pt){
    // Bounds are inclusive, so a point on the right or bottom edge still counts as visible.
    java.awt.Dimension d = getSize();
    if(pt==null)
      return false;
    else if(pt.x>=0 && pt.x<=d.width && pt.y>=0 && pt.y<=d.height) 
      return true;
    else
      return false;
  }

  private java.awt.Point mapToCanvas(DPos pt){
    // Cached points are reused only while moveflag is clear, so any view change must pass through
    // checkMovement or drawing uses stale positions.
    if(moveflag || 
       !pt.isDPointSet()){
      java.awt.Point npt = calcMapToCanvas(pt.getPoint());
      pt.setDPoint(npt);
      return npt;
    }else{
      return pt.getDPoint();
    }
  }

  private java.awt.Point calcMapToCanvas(TDPoint pt){
    // Offsets from every projection are measured from the sky-map centre, and larger offsets move
    // left and up.
    java.awt.Dimension d = getSkyMapSize();
    java.awt.Point vp = new java.awt.Point();

    if(paintmode==0){
      // projection
      vp = get2DConv(pt, d.width/(Math.PI*2));
      // Mode 0 maps the full 2π of RA across the width: at 800 pixels, 127.3 px/rad, so an RA
      // difference of 1 rad gives 127, then 126 after the one-pixel shift, giving x = 274.
      vp.x--;
    }else if(paintmode==1){
      int mind = Math.min(d.width,d.height)/2;
      // The distance at which half the view angle spans half the smaller side: a 90-degree view on
      // 600 pixels gives 300.
      double dist = (mind/Math.tan(vangle/2));
      vp = pt.getConv(vra, vde, dist);
    }else if(paintmode==2){
      vp = get2DConv(pt,getVolume());
    }else if(paintmode==3){
      // Mode 3 scales by half the smaller side of the sky map.
      int length = Math.min(d.height/2, d.width/2);
      vp = pt.getPtConv(vra, vde, length);
    }

    if(vp==null)
      return null;
    // Subtracting from the centre mirrors both axes: a positive RA offset lands left of centre.
    int x = d.width/2 -vp.x;
    int y = d.height/2 -vp.y;
    return new java.awt.Point(x,y);
  }

  private double getVolume(){
    java.awt.Dimension d = getSkyMapSize();
    // Pixels per radian in mode 2: a 600x800 map with a 60-degree view gives max(600, 400)/1.047 ≈
    // 573.
    int length = Math.max(d.height,d.width/2);
    return length/vangle;
  }
  ////
  private java.awt.Point get2DConv(TDPoint pt, double vol){
    // get 2D conversion of RA DE
    double raddiff = pt.getRa() - vra;
    // The RA difference is wrapped into ±π so points near the seam land on the near side: vra 0.1
    // and RA 6.2 give -0.183, not 6.1.
    if(Math.abs(raddiff)>Math.PI){
      if(raddiff>0){
        raddiff = -1*((Math.PI*2) - Math.abs(raddiff));
      }else{
        raddiff = (Math.PI*2) - Math.abs(raddiff);
      }
    }
    // Both axes use one scale and truncate toward zero.
    int px = (int)(raddiff*vol);
    int py = (int)((pt.getDe()-vde)*vol);
    return new java.awt.Point(px, py);
  }

  private void adjustVde(){
    // Only mode 2 clamps; a later switch to mode 2 does not clamp until setVde or setVangle is
    // called.
    if(paintmode!=2)
      return;
    double vol = getVolume();
    java.awt.Dimension d = getSkyMapSize();
    // Half the map height in radians: 300 pixels at 573 px/rad gives 0.524.
    double vdelta = (d.height/2)/vol;
    // Keeps the visible band inside the poles: with 0.524 rad above and below centre, vde is
    // capped at ±1.047.
    if(vde+vdelta> Math.PI/2){
      vde = Math.PI/2 - vdelta;
    }else if (vde-vdelta< -1* Math.PI/2){
      vde = -1*Math.PI/2 +vdelta;
    }
  }
}
