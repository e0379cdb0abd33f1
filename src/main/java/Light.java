/*
 * A two-player light-cycle game drawn on a Swing panel, where the paint rate is the game speed. A
 * background thread asks for a repaint about every fpsdelay milliseconds, and each paint in the
 * GAME state moves both riders one pixel and then draws them. Key handlers only set turn flags in
 * pleft and pright, and paintComponent uses them up. Crashes are found by reading the colour of
 * the offscreen image at each new head before that head is drawn. The state goes from WELCOME to
 * GAME through resetgame, to OVER on any crash, and back to WELCOME on a click or space.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Light extends JPanel implements MouseListener,KeyListener {
	
	private enum States{WELCOME,GAME,OVER}

	final int swidth=640,sheight=480;		//screen dimensions
	final boolean debug=false;			//show debugging info
	/**
	 * With fps at 30, integer division gives fpsdelay 1000/30 = 33 ms, the sleep between repaint
	 * requests.
	 */
	final int fps=30,fpsdelay=1000/fps;
	
	static final String title="Light Cycles",version="Version 0.2 (17/02/20)";
	String line[];
	//components
	Selector arenaselect;
	
	Thread runner;

	//game data
	int pleft[]=new int[2],		//buttons
		 pright[]=new int[2],
		 px[]=new int[2],py[]=new int[2],		//position
		 pdir[]=new int[2],		//directions, 1=up 2=right 3=down 4=left
		 pcolor[]=new int[2];	//colours
	boolean phit[]=new boolean[2];	//crashes
	States gamestate=States.WELCOME;			//game start
	int arena=0;				//arena setting

	//colours
	final Color p0color=Color.white,p1color=Color.red;

	//optimisation with pixel data checking
	boolean gridcls;
	FontMetrics fmetric;

	//fonts
	final Font fs=new Font("Arial",Font.BOLD,14),fb=new Font("Arial",Font.BOLD,18),fm=new Font("Arial",Font.BOLD,30);

	/**
	 * Keeps the walls and every trail between frames, and serves as both the drawing surface and
	 * the collision map; it is dropped in invalidate so it is recreated at the panel's current
	 * size.
	 */
	BufferedImage offscreen;
	public void invalidate(){
		super.invalidate();
		offscreen=null;
	}
	/**
	 * Paints without clearing first.
	 */
	public void update(Graphics g){paint (g);}

	public Light(){
		line=new String[20];
		arenaselect=new Selector();
		setFocusable(true);
		requestFocus();	//for keyboard
		setPreferredSize(new Dimension(swidth,sheight));
		addMouseListener(this);
		addKeyListener(this);

		//repaint thread
		new Thread(){
			public void run(){
				// The loop never ends; an interrupt only cuts one sleep short.
				while(true){
					repaint();
					try{Thread.sleep(fpsdelay);}catch(InterruptedException e){}
				}
			}
		}.start();
	}

	public static void main(String[] args){
		JFrame frame=new JFrame(title);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new Light());	//add jpanel
		frame.pack();	//fit screen
		frame.setVisible(true);
	}

	public void resetgame(){
		// Colours are kept as ARGB ints so they can be compared directly with BufferedImage.getRGB
		// results.
		pcolor[0]=p0color.getRGB();
		pcolor[1]=p1color.getRGB();
		px[0]=420;px[1]=220;
		pdir[0]=4;pdir[1]=2;
		phit[0]=false;phit[1]=false;
		// The heads start on the middle row at x 420 and 220, facing each other.
		py[0]=sheight/2;py[1]=py[0];
		gridcls=true;
		// The arena is taken from whichever preview the selector last highlighted.
		arena=arenaselect.highlight;
	}

	public void nextstate(States current){
		// GAME has no case here, so space or a click during play leaves the state unchanged.
		switch(current){
			case WELCOME:gamestate=States.GAME;resetgame();break;
			case OVER:gamestate=States.WELCOME;break;
		}
	}
	
	public void paintComponent(Graphics g){
		int i;
		// The buffer is made lazily at the panel's size, on the first paint or after invalidate.
		if(offscreen==null){
			offscreen=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
			getDefaultConfiguration().createCompatibleImage(getSize().width,getSize().height);
		}
		Graphics bg=offscreen.getGraphics();

		switch(gamestate){
			case WELCOME:
				g.setColor(Color.black);
				g.fillRect(0,0,swidth,sheight);
				//grid
				g.setColor(new Color(30,30,128));
				for(i=0;i<swidth;i+=32)g.drawLine(i,0,i,sheight);
				for(i=0;i<sheight;i+=32)g.drawLine(0,i,swidth,i); 

				for(i=0;i<line.length;i++)line[i]="";
				line[0]=title;
				line[1]="";
				line[2]="Try and survive the grid!";
				line[3]="Avoid the walls and trails whilst trying to crash your opponent";
				line[4]="";
				line[5]="Controls";
				line[6]="Player 1 : Left, Right";
				line[7]="Player 2 : Z , X";
				line[8]="Q - Quit";
				line[9]="";
				line[10]="";
				line[11]="";
				line[12]="";
				line[13]="";
				line[14]="Select an arena:";
				
				for(i=0;i<line.length;i++){
					switch(i){
						case 0:
							g.setColor(Color.yellow);
							ctext(g,fm,line[i],60+i*18);
							break;
						case 5:    //fall through
						case 10:
						case 14:
							g.setColor(Color.cyan);
							ctext(g,fb,line[i],60+i*18);
							break;
						default:
							g.setColor(Color.white);
							ctext(g,fs,line[i],60+i*18);
					}
				}
				arenaselect.draw(g);
				break;
			case OVER:
				box(g);
				g.setColor(Color.red);
				// The three tests exclude each other; a double crash, including head to head, sets
				// both flags and reaches only the third.
				if(phit[0]&&!phit[1]){
					g.setColor(p0color);
					ctext(g,fb,"Player 1 Destroyed!",250);
					g.setColor(p1color);
					ctext(g,fb,"Player 2 Wins!",220);
				}
				if(phit[1]&&!phit[0]){
					g.setColor(p1color);
					ctext(g,fb,"Player 2 Destroyed!",250);
					g.setColor(p0color);
					ctext(g,fb,"Player 1 Wins!",220);
				}
				if(phit[1]&&phit[0]){
					g.setColor(Color.yellow);
					ctext(g,fb,"Both Players Destroyed!",250);
					ctext(g,fb,"No Winner.",220);
				}
				break;
			case GAME:
				if(gridcls){	//draw grid
					gridcls=false;
					bg.setColor(Color.black);
					bg.fillRect(0,0,swidth,sheight);
					//grid
					bg.setColor(new Color(30,30,128));
					for(i=0;i<swidth;i+=32)bg.drawLine(i,0,i,sheight);
					for(i=0;i<sheight;i+=32)bg.drawLine(0,i,swidth,i);
					//outer box
					bg.setColor(Color.cyan);
						// Two nested cyan rectangles form the outer wall; its bottom edge is at y
						// 459, just above the status bar that starts at 460.
						bg.drawRect(0,0,swidth-1,sheight-21);
						bg.drawRect(1,1,swidth-3,sheight-23);
					//inner boxes
					switch(arena){
						case 1:
							bg.setColor(Color.cyan);
							bg.drawRect(20,20,120,120);
							bg.drawRect(20,320,120,120);
							bg.drawRect(500,20,120,120);
							bg.drawRect(500,320,120,120);
							break;
						case 2:
							bg.setColor(Color.cyan);
							bg.drawRect(160,110,320,240);
							bg.drawRect(159,109,322,242);
							break;
					}
				}
				// Turns are applied before moving; keyPressed arms a flag only when both are 0, so
				// at most one of pright and pleft is 1 here.
				for(i=0;i<2;i++){
					if(pright[i]==1){
						pdir[i]++;				//rotate clock
						// Directions wrap clockwise, so a right turn from 4 (left) gives 1 (up).
						if(pdir[i]>4)pdir[i]=1;
						pright[i]=2;			//set past to future
					}
					if(pleft[i]==1){			//as above
						pdir[i]--;				//rotate anti clock
						if(pdir[i]<1)pdir[i]=4;
						pleft[i]=2;
					}
					switch(pdir[i]){			//displacement
						case 1: py[i]--;break;
						case 2: px[i]++;break;
						case 3: py[i]++;break;
						case 4: px[i]--;break;
					}
				}
	//detect hits
				
				if(px[0]==px[1]&&py[0]==py[1]){phit[0]=true;phit[1]=true;}	//head to head

				// The image is read before the new heads are drawn, so each pixel still shows what
				// lay there: either trail colour or cyan wall means a crash, while the black
				// background and blue grid are safe.
				if(offscreen.getRGB(px[0],py[0])==pcolor[1])phit[0]=true;
				if(offscreen.getRGB(px[1],py[1])==pcolor[0])phit[1]=true;

				if(offscreen.getRGB(px[0],py[0])==pcolor[0])phit[0]=true;
				if(offscreen.getRGB(px[1],py[1])==pcolor[1])phit[1]=true;
				if(offscreen.getRGB(px[0],py[0])==Color.cyan.getRGB())phit[0]=true;
				if(offscreen.getRGB(px[1],py[1])==Color.cyan.getRGB())phit[1]=true;
				
				bg.setColor(p0color);
				// A line whose two ends are the same point plots one pixel, which extends the
				// trail.
				bg.drawLine(px[0],py[0],px[0],py[0]);

				bg.setColor(p1color);
				bg.drawLine(px[1],py[1],px[1],py[1]);

				// The state changes after this frame's drawing, so the next paint shows the result
				// box.
				if(phit[0]||phit[1])gamestate=States.OVER;
				//paint buffer as old contents lost
				g.drawImage(offscreen,0,0,null);
		}
		bg.dispose();				//good to cleanup anything new in Java2D
		// The status bar is drawn in every state straight to the panel, not the buffer, so the
		// crash checks never see it.
		g.setColor(new Color(128,0,0));
		g.fillRect(0,460,swidth,20);

		g.setFont(fs);
		g.setColor(Color.yellow);
		g.drawLine(0,460,swidth,460);
		g.drawString("http://cycles.example",528,475);
		g.drawString(version,2,475);
	}

	public void mousePressed(MouseEvent e){}
	public void mouseClicked(MouseEvent e){
		int x=e.getX(),y=e.getY();
		// On the welcome screen only a click on a preview starts a round, and hit also sets
		// highlight, so resetgame picks up the clicked arena.
		if(gamestate==States.WELCOME){
			if(arenaselect.hit(x,y)!=-1){
				gamestate=States.GAME;
				resetgame();
			}
		}else{
			nextstate(gamestate);
		}
	}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseDragged(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}

	public void keyPressed(KeyEvent e){
		// The same keys steer and move the arena choice, and the turn flags are set whatever the
		// state.
		switch (e.getKeyCode()){
			case KeyEvent.VK_LEFT:
				if(pright[0]==0&&pleft[0]==0)pleft[0]=1;
				if(gamestate==States.WELCOME)arenaselect.prev();
				break;
			case KeyEvent.VK_RIGHT:
				if(pright[0]==0&&pleft[0]==0)pright[0]=1;
				if(gamestate==States.WELCOME)arenaselect.next();
				break;
			case KeyEvent.VK_Z:
				if(pright[1]==0&&pleft[1]==0)pleft[1]=1;
				if(gamestate==States.WELCOME)arenaselect.prev();
				break;
			case KeyEvent.VK_X:
				if(pright[1]==0&&pleft[1]==0)pright[1]=1;
				if(gamestate==States.WELCOME)arenaselect.next();
				break;
			case KeyEvent.VK_SPACE: nextstate(gamestate);break;
			// Q returns to the welcome screen from any state; the next start calls resetgame.
			case KeyEvent.VK_Q: gamestate=States.WELCOME;break;
		}
		e.consume();	
	}
	/**
	 * Setting the flag back to 0 lets the next press arm a turn again.
	 */
	public void keyReleased(KeyEvent e){			//note buffered keys, waits for next keypressed event
		switch (e.getKeyCode()){
			case KeyEvent.VK_LEFT:	pleft[0]=0;break;
			case KeyEvent.VK_RIGHT:	pright[0]=0;break;
			case KeyEvent.VK_Z:		pleft[1]=0;break;
			case KeyEvent.VK_X:		pright[1]=0;break;
		}
	}
	public void keyTyped(KeyEvent e){}		


	/**
	 * A 250 by 100 panel centred horizontally, since (640-250)/2 = 195; the message baselines at
	 * 220 and 250 fall inside its rows 190 to 290.
	 */
	public void box(Graphics g){
		g.setColor(Color.black);
		g.fillRect(195,190,250,100);
		g.setColor(Color.cyan);
		g.drawRect(195,190,250,100);
		g.drawRect(197,192,246,96);
	}
 
	/**
	 * The x position centres the text, for example (640-200)/2 = 220 for a 200-pixel string; y is
	 * the baseline.
	 */
	public void ctext(Graphics g,Font f,String msg,int y){
		g.setFont(f);
		fmetric=g.getFontMetrics(f);
		g.drawString(msg,(swidth-fmetric.stringWidth(msg))/2,y);
	}
	
}
