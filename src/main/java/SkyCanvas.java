/*
 * Draws an animated sky map of observation points on an AWT canvas. After start(), a low-priority
 * thread calls repaint every animetime ms, and each update() is one frame. A frame advances one
 * queued viewpoint, optionally derives the view angle from the selected result's progress, and
 * paints into an offscreen image: either the bitmap map (mode 0) or stars, grid and constellation
 * lines through SkyPainter (modes 1–3). It then paints the points and grows the blink rings.
 * Clicks select the nearest point through the boss object, and drags pan the view. setScrollPos
 * either scrolls the parent ScrollPane or queues viewpoints in vptvect for update to consume.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class SkyCanvas extends Canvas implements Runnable {
	/**
	 * Levels run 0..maxCircleLevel-1. Points start at a random level, and an unfinished point
	 * reaching the top level spawns a BlinkRing.
	 */
	static int maxCircleLevel = 10;
	
	Vector pointVect = new Vector();	// 観測地点の情報
	SkyPainter sptr;		// 実際の描画処理をすべて引き受ける

	SETISupport boss;
	/**
	 * Seeded with 0, so the random initial levels repeat in the same order on every run.
	 */
	Random dice = new Random(0);
	
	/**
	 * Size of the background bitmap. In mode 0, setBounds, getMinimumSize and getSkyMapSize all
	 * pin the canvas to it.
	 */
	final Dimension mySize = new Dimension(964, 482);	// キャンバスの初期サイズ
	
	ScrollPane parentSp;	// 一応親のScrollPaneへの参照
	
	Image skyImage;		// 背景星図のイメージ
	
	/**
	 * Passed to paintCrossLine each frame and replaced by the point it returns, so the cross-line
	 * position carries over between frames.
	 */
	int tracx, tracy	;	// 地平座標の、現在の追跡地点

	/**
	 * Double buffer, rebuilt in update whenever the canvas size differs from offscreensize.
	 */
	Image offscreen = null;
	Dimension offscreensize;
	Graphics offgraphics;
	
	Thread relaxer;	// スレッド

	Font font;
	boolean progDisplayFlag = false;
	boolean gpDisplayFlag = false;
	boolean clDisplayFlag = true;
	
	String msgString;
	int msgcount = 0;
	
	/**
	 * Milliseconds between repaints. setMessage divides by it, so it must not be zero.
	 */
	int animetime = 100;
	boolean alwaysCenterFlag = false;	// 自動センタリングをするかどうか
	
	int cpaintmode = 0;	// 中間点の描画モード
	int apaintmode = 0;	// 終末点の描画モード
	int ablinkmode = 2;	// 発見時のフラッシュの描画モード
	
	int bpaintmode = 0;	// 全天図描画のモード → 0は背景イメージのまま
	
	// データ保持用のベクターキャッシュ
	Vector starVect = new Vector();	// 星情報
	Vector cstVect = new Vector();	// 星座線
	Vector gridVect = new Vector();	// グリッド
	
	Vector bringVect = new Vector();	// ブリンクリングベクター
	
	Point morigin;	// ドラッグの開始位置を保持
	double originra, originde;	// ドラッグの開始時点の地平座標を保持
	boolean mouseDownFlag = false;
	
	// ポイントのリスト
	Vector vptvect = new Vector();
	
	boolean autoAngleFlag = true;	// 視野角を自動的に調整するかどうかのフラグ
	
	// コンストラクタ
	public SkyCanvas(SETISupport _boss) {

		// 背景画像を取得
	 try{
		// The resource content is cast to an ImageProducer. On IOException the error is printed
		// and skyImage stays null.
		skyImage = 
			Toolkit.getDefaultToolkit().createImage(
                (ImageProducer) this.getClass().getResource("SKYMAP.GIF")
                    .getContent());
	 }catch(IOException ex){
	  System.out.println(ex);
	 }
		
		setSize(mySize);	// サイズをセット
		
		// トレースを初期化
		Dimension d = getSize();
		tracx = d.width / 2;
		tracy = d.height / 2;

		// 参照を退避
		boss = _boss;
		
		// フォントのセットアップ
		String[] fontNames = getToolkit().getFontList();
		// Takes the first name the toolkit lists, at size 10.
		font = new Font(fontNames[0], Font.PLAIN, 10);
		
		// スプライトを初期化
		sptr = new SkyPainter(this);
		
		// 描画モードを初期化
		setPaintMode(0);
		
		// Runs after sptr exists and the mode is set, so the loaded star, constellation and grid
		// data are ready before the first frame.
		readTData();	// 表示用データを取得
		setGrid();	// 補助線データを作成

		SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse);
		
		SymMouseMotion lSymMot = new SymMouseMotion(this);
		addMouseMotionListener(lSymMot);
	}
	
	// 再開時に呼び出される
	public void start() {
		relaxer = new Thread(this);
		relaxer.start();
		// Priority is lowered only after start, so the thread may briefly run at normal priority.
		relaxer.setPriority(Thread.MIN_PRIORITY);	//低めのプライオリティーに設定(アニメーションなのでそんなに重要じゃない)
	}

	// 停止時に呼び出される
	public void stop() {
		if (relaxer != null) {
			relaxer.stop();
		}
	}

	// 一時停止する
	public void suspend() {
		if (relaxer != null) {
			relaxer.suspend();
		}
	}

	// 一時停止の後のもどり
	public void resume() {
		if (relaxer != null) {
			relaxer.resume();
		}
	}
	
	// 待ちルーチン (スレッドの処理)
	public void run() {
		while (true) {
			repaint();
			
			try {
				// sleep is static and pauses the current thread. An interrupt ends the loop and
				// with it the animation.
				relaxer.sleep(animetime);
			}
			catch (InterruptedException e) {
				break;
			}
		}
	}

	// 待ち時間を設定する
	//   val: 待ち時間 (ms)
	public void setAnimeTime(int val) {
		animetime = val;
	}
	
	// 親のScrollPaneを登録
	//   全天モードの場合にのみ使用します
	public void setParentSp(ScrollPane sp) {
		parentSp = sp;
	}

	// メッセージの設定
	public void setMessage(String str) {
		msgString = new String(str);
		// Converts three seconds into a frame count: with animetime 100 the message shows for 30
		// frames, counted down in paintPoints.
		msgcount = 3000 / animetime;
	}
	
	// 描画領域を設定
	public void setBounds(int x, int y, int w, int h) {
		// Mode 0 ignores the requested width and height. Modes 1–3 take them as given, and any
		// other mode leaves the bounds unchanged because super is never called.
		if (bpaintmode == 0) {
			super.setBounds(x, y, mySize.width, mySize.height);	// キャンバスのサイズ初期化
		}
		else if (bpaintmode == 1 || bpaintmode == 2 || bpaintmode == 3) {
			super.setBounds(x, y, w, h);
		}
	}
	
	// 可能な最小のサイズを返す → Overrideする
	public Dimension getMinimumSize() {
		if (bpaintmode == 0) {
			return mySize;
		}
		else {
			return super.getMinimumSize();
		}
	}
	
	// 推奨されるサイズを返す → Overrideする
	public Dimension getPreferredSize() {
		if (bpaintmode == 0) {
			return mySize;
		}
		else {
			return super.getMinimumSize();
		}
	}
	
	// 中間点の描画方法を設定
	public void setPMode(int mode) {
		cpaintmode = mode;
	}

	// 終末点の描画方法を設定
	//   mode: 0=球、1=輪、2=弦球、3=瞬球
	public void setAPMode(int mode) {
		apaintmode = mode;
	}
	
	// アニメモードの設定
	//   mode: 2=ブリンク
	public void setABMode(int mode) {
		ablinkmode = mode;

		// Leaving blink mode re-randomizes every level and drops all rings, so points lose the
		// ring-driven level they had.
		if (ablinkmode != 2) {	// フラッシュをやめた場合はベクターの中身をすべて捨てる
			for (int i = 0; i < pointVect.size(); i++) {
				PointData pt = (PointData) pointVect.elementAt(i);
				pt.setLevel((int) (dice.nextDouble() * maxCircleLevel));
			}

			bringVect.removeAllElements();
		}
	}
	
	// アニメモードの読出
	public int getABMode() {
		return ablinkmode;
	}

	//　掃引経過を表示するか否か
	public void setProgDisplay(boolean _val) {
		progDisplayFlag = _val;
	}

	// パターンを表示するかしないかをセット
	public void setGpDisplay(boolean _val) {
		gpDisplayFlag = _val;
	}
	
	// 十字線を表示するかしないかをセット
	public void setCLDisplay(boolean _val) {
		clDisplayFlag = _val;
	}
	
	// 自動センタリングをするかしないかをセット
	public void setCenterFlag(boolean _val) {
		alwaysCenterFlag = _val;
		setScrollPos();
	}
	
	// 描画のモードを設定する
	//   mode: 0=全天(背景)、1=全天(作図)、2=地平(作図)、3=赤道(作図)
	public void setPaintMode(int mode) {
		// Drops any viewpoint animation still queued and resets the view to ra 0, de 0 before
		// switching mode.
		vptvect.removeAllElements();
		
		bpaintmode = mode;
		sptr.setPaintMode(mode);
		sptr.setVra(0.0);
		sptr.setVde(0.0);
		if (mode == 0) {
			setSize(mySize);
		}
		
		repaint();
	}
	
	// 視野角を設定する
	public void setVangle(int val) {
		sptr.setVangle(val);
		setScrollPos();	// スクロールバーのセンターをどうするか
	}
	
	// 作図の際のグリッドに対する対応をセット
	public void setGridMode(boolean flag) {
		sptr.setGridMode(flag);
	}
	
	// 天頂を中心にするかどうかを設定する
	//   flag: true=天頂中心、false=赤経中心
	public void setTopMode(boolean flag) {
		sptr.setTopMode(flag);
	}
	
	// 星座線の表示方法を設定する
	//   val: 0=表示しない、1=通常、3=太く
	public void setCstMode(int val) {
		sptr.setCstMode(val);
	}
	
	// 星座名の表示方法を設定する
	//   val: 0=表示しない、1=表示する
	public void setCstNameMode(int val) {
		sptr.setCstNameMode(val);
	}
	
	public boolean getMouseDownFlag() {
		return mouseDownFlag;
	}
	
	// 星座名表示の場合の明るさの閾値を設定する
	public void setStarBr(double val) {
		sptr.setStarBr(val);
	}

	// 星座名表示の場合のフォントの大きさを設定する
	//   str: 大きさを表す文字列
	public void setSybSize(String str) {
		sptr.setSybSize(str);
	}
	
	// キャンバスの全体のサイズを返す
	public Dimension getSkyMapSize() {
		if (bpaintmode == 0) {
			return mySize;
		}
		else {
			return getSize();
		}
	}

	// ステラートレースの有無をセットする
	public void setStarTrace(boolean flag) {
		sptr.setStarTrace(flag);
	}

	// 視野角自動推定をセットする
	//   flag: true=自動対応にしたがう false=従わない
	public void setAutoVangle(boolean flag) {
		autoAngleFlag = flag;
	}
	
	// 図を描画しなおす
	public void update(Graphics g) {
		sptr.setClipRange(getSize());
	
			// 前処理
			if (vptvect.size() > 0) {
				sptr.setTailBr(vptvect.size());
				Point pt = (Point) vptvect.elementAt(0);
				sptr.setVra(pt.x / 1000.0);
				sptr.setVde(pt.y / 1000.0);
				vptvect.removeElementAt(0);
			}
		
			// 視野角調整
			if (autoAngleFlag) {
				// Runs every frame, so a manual setVangle is overwritten while an unfinished
				// result is selected.
				autoAngleAdjust();
			}
		
		Dimension d = getSize();
		if (offscreen == null || d.width != offscreensize.width ||
													d.height != offscreensize.height) {
			offscreen = createImage(d.width, d.height);
			offscreensize = d;
			offgraphics = offscreen.getGraphics();
			offgraphics.setFont (getFont());			
		}

		paintBackground(offgraphics);	// 背景を描画
		
		paintPoints(offgraphics);	// 点を描画
		
		// Called after background and points are drawn into the buffer and before the buffer
		// reaches the screen.
		sptr.checkMovement();
		
		g.drawImage(offscreen, 0, 0, null);
		
		// Rings are expanded after the frame is shown. Dead rings are collected first and removed
		// in a second loop so that removal does not shift indices during the scan.
		if (ablinkmode == 2) {
			
			Vector deadVect = new Vector();
			
			// ブリンクリングの拡大
			for (int i = 0; i < bringVect.size(); i++) {
				BlinkRing br = (BlinkRing) bringVect.elementAt(i);
				br.expand();
				if (br.liveP() == false) {
					deadVect.addElement(br);
				}
			}

			// ブリンクリングの消滅
			for (int i = 0; i < deadVect.size(); i++) {
				bringVect.removeElement(deadVect.elementAt(i));
			}
		}
	}
	
	//  背景を描画する
	private void paintBackground(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		g.fillRect(0, 0, d.width, d.height);	// 背景

		// Any mode outside 0–3 leaves only the black fill.
		switch(bpaintmode) {
		case 0	:	// マップ
			g.drawImage(skyImage, 0, 0, this);
			break;

		case 1	: // 全天図
		case 2	: // 地平
		case 3	: // 赤道
			sptr.paintStarData(g, starVect);	// 星を描く
			// These two calls draw on the offgraphics field rather than g. update passes that same
			// object, so all layers end up in one buffer.
			sptr.paintGrid(offgraphics, gridVect);
			sptr.paintCst(offgraphics, cstVect);
			break;
		}
		
	}
	
	// 終点、点などをブリンクにそって表示する
	void paintPoints(Graphics offgraphics) {
		// すべての点を一度チェックして
		//  非選択の物を選択の物より、Vectorの前面(描画が先)に持ってくる
		Vector pveg = new Vector();
		// addLevel runs on every point each frame, including invisible ones, so their levels keep
		// cycling while hidden.
		for (int i = 0; i < pointVect.size(); i++) {
			
			PointData pt = (PointData) pointVect.elementAt(i);
			pt.addLevel();
			
			if (pt.getVisible()) {
				if (pt.getSelected()) {
					pveg.addElement(pt);
				}
				else {
					// Unselected points go to the front and selected ones to the back, so selected
					// points are drawn last and sit on top. Invisible points are skipped.
					pveg.insertElementAt(pt, 0);
				}
			}
		}
		
		// すべての点について
		//   点の表示と、選択点のトレースの表示
		for (int i = 0; i < pveg.size(); i++) {
			PointData pt = (PointData) pveg.elementAt(i);
			// An unfinished point whose level reaches maxCircleLevel-1 adds a new BlinkRing at its
			// position, which then drives finished points in blink mode 2.
			if(!pt.getFinished()) {	// 途中点
				
				// 中間点を表示(木が生い茂る)
				sptr.paintIngNode(pt, offgraphics, cpaintmode);

				// モビメントを表示
				sptr.paintTermParticle(pt, offgraphics);
				
				// リストに参加させる
				if (pt.getLevel() == maxCircleLevel - 1)	// 最大レベルのとき
					bringVect.addElement(new BlinkRing(pt.getPoint()));
				
				if (progDisplayFlag) {
					sptr.paintProgValue(pt, offgraphics);
				}
			}
			else {	// 終点
				
				//表示するかどうかのフラグ(点滅時に消すため)
				boolean oflag = true;
				
				// In mode 2 a finished point takes the smallest level any ring reports for its
				// position. With no rings it stays at maxCircleLevel, the outermost value.
				if (ablinkmode == 2) {	// 標準のブリンク
					int n_level = maxCircleLevel;	// 外部の円まずはセットしておく
		
					// リスト中で最小のレベルのものを選ぶ
					for (int j = 0; j < bringVect.size(); j++) {
						BlinkRing br = (BlinkRing) bringVect.elementAt(j);
						int temp_level = br.getLevel(pt.getPoint());	// ブリンクリングのレベルを借りる
						if (temp_level < n_level) {
							n_level = temp_level;
						}
					}
					
					// レベルを設定
					pt.setLevel(n_level);
				}
				else if (ablinkmode == 1) {
					// In mode 1 the point is hidden while its level is below 5 (10/2), so it
					// blinks as its level cycles.
					if (pt.getLevel() < maxCircleLevel / 2) {
						oflag = false;
					}
				}
				
				sptr.paintEdNode(pt, offgraphics, apaintmode, ablinkmode, oflag);
			}
			
			if (pt.getSelected()) {	// 選択点
				
				if (clDisplayFlag) {
					Point npt = sptr.paintCrossLine(offgraphics, pt, tracx, tracy);
					tracx = npt.x;
					tracy = npt.y;
				}
				
				if (gpDisplayFlag) {
					sptr.paintGPattern(pt, offgraphics);
				}
				
			}
		}
		
		if (msgcount > 0) {	// メッセージ表示分の処理
			FontMetrics fm = offgraphics.getFontMetrics();
			offgraphics.setColor(Color.red);
			
			Point ofp = new Point();
			// In mode 0 the message is offset by the scroll position to stay in the visible
			// corner, which needs setParentSp to have been called.
			if (bpaintmode == 0) {
				ofp = parentSp.getScrollPosition();
			}
			offgraphics.drawString(msgString, ofp.x + 10, ofp.y + fm.getHeight() * 2);
			msgcount--;
			
		}
		
	}
	
	// 座標を指定して点を加える
	public void addPoint(double rd, double dec, ResultData rdata,boolean finished) {
		// 初期レベルはランダムに決める
		int firstLevel = (int) (dice.nextDouble() * maxCircleLevel);
		// The position and colour come from rdata through PointData. The point starts at a random
		// level so that blinking is out of phase between points.
		PointData pt = new PointData(firstLevel, maxCircleLevel, rdata);
		pt.setColor(rdata.getColorName());	// 表示にすべてのデータを持っているべき
		pointVect.addElement(pt);
	}
	
	// 指定した点を選択状態にする
	public void selectPt(PointData spt) {
		// A null argument leaves the current selection unchanged.
		if (spt == null)	return;
		
		// Clears every flag first, so at most this one point ends up selected.
		for (int i = 0; i < pointVect.size(); i++) {
			PointData pt = (PointData) pointVect.elementAt(i);
			pt.setSelected(false);
		}
		
		spt.setSelected(true);
		setScrollPos();
	}
	
	// スクロールバーの位置を選択された位置に合わせる
	public void setScrollPos() {
		// Does nothing unless auto-centering is on, a point is selected and it has a position.
		if (alwaysCenterFlag) {
			
			// 1.選択点の検索
			PointData spt = null;
			for (int i = 0; i < pointVect.size(); i++) {
				PointData pt = (PointData) pointVect.elementAt(i);
				if (pt.getSelected()) {
					spt = pt;
					break;
				}
			}
			if (spt == null) {
				return;
			}
			
			DPos tpt = spt.getPoint();	// 観測点を代入
			if (tpt == null) {
				return;
			}

			if (bpaintmode == 0) {	// 全天背景モード

				if (parentSp == null) {
					return;
				}
				
				Dimension parentd = parentSp.getViewportSize();	// ビューポートのサイズを借りる
				
				Point dpt = sptr.mapToCanvasWithClip(tpt);	// 合わせ・クリップ処理した点を借りる
				if (dpt == null) {
					return;
				}
				
				// Scrolls so the selected point's canvas position lands in the centre of the
				// viewport.
				parentSp.setScrollPosition(dpt.x - parentd.width / 2, dpt.y - parentd.height / 2);
			}
			else if (bpaintmode == 1 || bpaintmode == 2 || bpaintmode == 3) {
				
				// Splits the move into ten steps and queues waypoints at steps 4, 7 and 9 plus the
				// target, so the view moves fast at first and slows near the end.
				int divno = 10;
				double startra = sptr.getRa();
				double startde = sptr.getDe();
				double endra = tpt.getRa();
				double endde = tpt.getDe();
				double deltade = (endde - startde) / divno;
				double deltara = endra - startra;
				
				// 赤経は近い方向に回す
				if (Math.abs(deltara) > Math.PI) {
					if (deltara > 0.0) {
						deltara = -1.0 * (Math.PI * 2.0 - Math.abs(deltara));
					}
					else {
						deltara = Math.PI * 2.0 - Math.abs(deltara);
					}
				}
				deltara = deltara / divno;

				// 途中の視点を登録する
				vptvect.removeAllElements();
				int[] seq = {4, 7, 9};
				for (int i = 0; i < seq.length; i++) {
					double newde = startde + deltade * seq[i];
					double newra = startra + deltara * seq[i];
					if (newra > Math.PI * 2.0) {
						newra =  newra - Math.PI * 2.0;
					}
					else if (newra < 0.0) {
						newra = newra + Math.PI * 2.0;
					}

					// Scaled by 1000 and truncated to int, which keeps 0.001 rad precision. update
					// divides by 1000 again.
					Point pt = new Point((int) (newra * 1000.0), (int) (newde * 1000.0));
					vptvect.addElement(pt);
				}
				vptvect.addElement(new Point((int) (endra * 1000.0), (int) (endde * 1000.0)));
			}
		}
	}
	
	// 現在ある点をすべて取り消す
	public void removeAllPoints() {
		pointVect.removeAllElements();
	}
	
	// 観測する星のデータを取得
	public void readTData() {
		KFileAnalyzer.readPTData(starVect, this);
		KFileAnalyzer.readCstData(cstVect, this);
	}
	
	// グリッドを生成
	private void setGrid() {
		// Builds 7 declinations by 12 right ascensions, 84 labelled points every 30 degrees.
		// Examples: r=90,d=30 gives "6hr+30deg", r=0,d=0 gives "0hr", and r=0,d=-60 gives
		// "-60deg".
		for (int d = -90; d <= 90; d+=30) {
			for (int r = 0; r <= 330; r+=30) {
				
				String str = "";
				if (r !=0 || d == 0) {
					str = Integer.toString(r / 15) + "hr";
				}
				
				if (d != 0) {
					if (d >= 0) {
						str += "+";
					}
					else {
						str += "-";
					}
					str += Integer.toString(Math.abs(d)) + "deg";
				}
				
				// Calls the int-degree constructor, which converts the degrees to radians.
				StarData tp = new StarData(r, d, str); 
				gridVect.addElement(tp);
			}
		}
	}
	
	// 視野角を自動対応する
	private void autoAngleAdjust() {
		
		// フラグを降ろしていたら何もしない
		if (autoAngleFlag == false) {
			return;
		}
		
		ResultData srd = boss.getSelectedData();	// 選択されたデータを取得する
		if (srd == null) {
			return;
		}
		
		if (srd.getFinishedFlag()) {	// 終了している物には適用しない
			return;
		}
		
		double val = srd.getProgValue();
		
		// Maps progress linearly onto the view angle: 0 gives 60, 0.5 gives 105, 1.0 gives 150.
		// setVangle then also reruns setScrollPos.
		int nvangle = (int) (90.0 * val) + 60;
		
		setVangle(nvangle);	//　視野角を設定
	}
	
	// マウスリスナ
	static class SymMouse extends java.awt.event.MouseAdapter
	{
		private final SkyCanvas canvas;

		public void mousePressed(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			// Forwards only events whose source is this canvas.
			if (object == canvas)
				canvas.SkyCanvas_MousePressed(event);
		}

		public void mouseReleased(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == canvas)
				canvas.SkyCanvas_MouseReleased(event);
		}

		public void mouseClicked(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == canvas)
				canvas.SkyCanvas_MouseClicked(event);
		}

		SymMouse(SkyCanvas canvas)
		{
			this.canvas = canvas;
		}
	}
	
	static class SymMouseMotion extends java.awt.event.MouseMotionAdapter
	{
		private final SkyCanvas canvas;

		public void mouseDragged(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == canvas)
				canvas.SkyCanvas_MouseDragged(event);
		}

		SymMouseMotion(SkyCanvas canvas)
		{
			this.canvas = canvas;
		}
	}

	// クリックされた
	void SkyCanvas_MouseClicked(java.awt.event.MouseEvent event) {

		boss.resetSleepThread();	// 黙らせる
		
		// Half-width of the 24×24 pixel hit box around the click.
		int cl = 12;
		Point ept = event.getPoint();	// イベント発生地点
		
		// 周辺にある点を候補にする
		Rectangle checkRect = new Rectangle(ept.x - cl, ept.y - cl, cl * 2, cl * 2);
		
		Vector candvect = new Vector();
		for (int i = 0; i < pointVect.size(); i++) {
			PointData pt = (PointData) pointVect.elementAt(i);
			Point dpt = sptr.mapToCanvasWithClip(pt.getPoint());
			if (dpt == null)	continue;
			if (checkRect.contains(dpt.x, dpt.y)) {
				candvect.addElement(pt);
			}
		}
		
		
		PointData selpt = null;	// 選んだ点
		// A single candidate is chosen even if it is already selected. With several, selected
		// points are skipped and the one with the smallest squared distance below 576 wins. With
		// none, nothing happens.
		if (candvect.size() == 1) {	// 1つしかない
			selpt = (PointData) candvect.elementAt(0);
		}
		else {
			
			int mind = cl * 2 * (cl * 2);
		
			for (int i = 0; i < candvect.size(); i++) {
				// イベント発生地点にもっとも近いデータを選ぶ
				PointData pt = (PointData) candvect.elementAt(i);
				if (pt.getSelected() == false) {
					// Not null-checked here because the candidate loop already dropped points that
					// map to null.
					Point dpt = sptr.mapToCanvasWithClip(pt.getPoint());
					int dx = ept.x - dpt.x;
					int dy = ept.y - dpt.y;
					int d = dx * dx + dy * dy;
					if (d < mind) {
						mind = d;
						selpt = pt;
					}
				}
			}
		}
		
		// 選んだ点を選択状態に
		if (selpt != null) {
			// Selection goes through boss rather than selectPt, so the owner updates its own state
			// first.
			boss.selectData(selpt.getOrgData());
		}
	}
	
	void SkyCanvas_MousePressed(java.awt.event.MouseEvent event) {
		// Drag anchor: mouse position plus the view centre at press time, so each drag event is
		// measured from the start rather than accumulated.
		morigin = event.getPoint();
		originra = sptr.getRa();
		originde = sptr.getDe();
		mouseDownFlag = true;
		boss.resetSleepThread();	// 毎回スレッドをリセットする(休むのをやめさせる)
	}
	
	void SkyCanvas_MouseReleased(java.awt.event.MouseEvent event) {
		mouseDownFlag = false;
	}

	// マウスによる移動を実装
	void SkyCanvas_MouseDragged(java.awt.event.MouseEvent event) {

		// Panning applies only to the drawn modes. Mode 0 scrolls through the parent ScrollPane
		// instead.
		if (bpaintmode != 1 && bpaintmode != 2 && bpaintmode != 3) { return; }

		Point pt = event.getPoint();
		
		Dimension d = getSkyMapSize();	// サイズを取得
		

		
		int deltax = morigin.x - pt.x;
		int deltay = morigin.y - pt.y;
		
		// Scale per pixel is the view angle divided by the larger of half the width and the full
		// height. Dragging right raises ra, and dragging down raises de.
		double vol = sptr.getVangle() / Math.max(d.width / 2, d.height);
		double newra = originra - (deltax * vol);
		double newde = originde - (deltay * vol);
		
		//値の調整
		if (newra > Math.PI * 2) {	newra = newra - Math.PI * 2.0;	}	// 0-360に合わせる
		// Right ascension is wrapped once into 0..2π, and declination is clamped to ±π/2.
		if (newra < 0.0) { newra = Math.PI * 2.0 + newra; 	}
		if (newde < -Math.PI / 2.0) {	newde = -Math.PI / 2.0;	}	// 最大のとき-90 - 90
		if (newde > Math.PI / 2.0) { 	newde = Math.PI / 2.0;	}
		
		sptr.setVra(newra);
		sptr.setVde(newde);
		
		repaint();
	}
}
